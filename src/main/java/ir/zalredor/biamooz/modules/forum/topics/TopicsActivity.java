/*
 * Lists the topics of one forum subcategory page by page and lets the user post a new topic from a
 * bottom sheet. onCreate reads the subcategory from the intent, wires the views and starts the
 * first LoadTopicsTask. Scrolling near the end starts more loads, and each one asks the service
 * for the page held in currentPage. Through showTopics, each load appends its results and advances
 * that counter. Submitting runs CreateTopicTask after a confirmation dialog; on success it clears
 * the list, resets currentPage to 1 and reloads from the first page. Both tasks register an
 * ErrorDialogPresenter that reports failures back through the task's listener methods, which offer
 * retry or exit.
 */
package ir.zalredor.biamooz.modules.forum.topics;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.TopicAdapter;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.model.forum.SubCategory;
import ir.zalredor.biamooz.model.forum.Topic;
import ir.zalredor.biamooz.model.forum.TopicData;
import ir.zalredor.biamooz.modules.forum.topic_detail.TopicDetailActivity;
import ir.zalredor.biamooz.utils.EndlessScrollListener;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TopicsActivity extends AppCompatActivity implements View.OnClickListener , TopicAdapter.TopicClickListener {

    /**
     * Read from the SUB_CAT extra in onCreate. Its id picks which topics are loaded and where new
     * topics are posted, so it must be set before initViews or any task runs.
     */
    private SubCategory subCategory;
    /**
     * Next page to request, starting at 1. Only showTopics moves it forward, and only when a page
     * comes back non-empty, so an empty page leaves the counter where it was. CreateTopicTask puts
     * it back to 1 after a post.
     */
    private int currentPage = 1;

    private BottomSheetBehavior bottomSheet;
    private AppCompatEditText titleInput;
    private AppCompatEditText textInput;
    private MaterialProgressBar progressBar;
    private RecyclerView recyclerView;

    private TopicAdapter adapter;
    /**
     * Set by CreateTopicTask.onPreExecute to the most recent send so that onDestroy can cancel it
     * and close its dialog. It is not cleared when the task ends.
     */
    private CreateTopicTask createTask;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View view, float slideOffset) {

        }

        @Override
        public void onStateChanged(View view, int newState) {

            // Collapsing throws away any draft: both inputs are emptied and the keyboard hidden.
            // Because of this, a back press and a successful post both leave a blank form.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                titleInput.setText(null);
                textInput.setText(null);
                KeyboardUtils.hideKeyboard(titleInput);
            }
            else if (newState == BottomSheetBehavior.STATE_EXPANDED){
                KeyboardUtils.showKeyboard(getApplicationContext());
            }

        }
    };

    /**
     * Showing topics form received response
     * */
    private void showTopics(final TopicData data) {

        // A locked subcategory shows the locked notice instead of the bottom sheet, so no new
        // topic can be written. Both views are only ever made visible here and are never hidden
        // again.
        if (data.getIs_locked() == 0) {
            findViewById(R.id.topics_ll_bottom_sheet).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.topics_ll_locked).setVisibility(View.VISIBLE);
        }

        // A non-empty page is appended to the adapter and moves currentPage on. For example, once
        // page 1 arrives with topics, the next load requests page 2.
        if (data.getTopics().size() > 0) {
            // Undoes an earlier empty first page, whose placeholder hid the list.
            findViewById(R.id.topics_ll_placeholder).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.addTopics(data.getTopics());
            adapter.notifyDataSetChanged();
            currentPage++;
        }
        else {
            // An empty later page adds nothing and changes nothing. Only an empty first page means
            // the subcategory has no topics, so the placeholder takes the list's place.
            if (currentPage == 1) {
                PlaceholderBuilder placeholderBuilder = PlaceholderBuilder.create();
                placeholderBuilder.setIconRes(R.drawable.ic_comment);
                placeholderBuilder.setMessage("هیچ موضوعی در این دسته بندی ارسال نشده است.");
                placeholderBuilder.addShownViews(findViewById(R.id.topics_ll_placeholder));
                placeholderBuilder.addHiddenViews(recyclerView);
                placeholderBuilder.apply();
            }
        }

    }

    private void initViews() {
        AppCompatTextView txtTitle = findViewById(R.id.topics_txt_title);
        recyclerView = findViewById(R.id.topics_rcv);
        progressBar = findViewById(R.id.topics_pgb);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.topics_ll_bottom_sheet));
        titleInput = findViewById(R.id.topics_edt_title);
        textInput = findViewById(R.id.topics_edt_text);

        txtTitle.setText(subCategory.getTitle());

        adapter = new TopicAdapter();
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The listener's own page argument is not used. LoadTopicsTask reads the activity's
        // currentPage field instead, so only showTopics and CreateTopicTask decide which page
        // comes next.
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
                new LoadTopicsTask().execute();
            }
        });

        // The callback uses titleInput and textInput, which are both assigned above before it is
        // attached.
        bottomSheet.setBottomSheetCallback(bottomSheetCallback);

        findViewById(R.id.topics_btn_submit_topic).setOnClickListener(this);
        findViewById(R.id.topics_img_back).setOnClickListener(this);
        findViewById(R.id.topics_ll_bottom_sheet_header).setOnClickListener(this);
    }

    @Override
    public void onTopicClick(Topic topic) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        // TopicDetailActivity receives only the topic id, under the TOPIC_ID key.
        intent.putExtra("TOPIC_ID", topic.getId());
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open bottom sheet, and the callback then also clears its draft.
        // Only when the sheet is already collapsed does normal back handling run.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            super.onBackPressed();
        }
        else
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.topics_img_back:
                onBackPressed();
                break;

            case R.id.topics_ll_bottom_sheet_header:
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            case R.id.topics_btn_submit_topic:

                // The title is checked before the text, so an empty title is reported even when
                // the text is empty too. The task starts only after the user confirms the dialog.
                if (titleInput.length() > 0) {
                    if (textInput.length() > 0) {

                        CustomDialog customDialog = CustomDialog.create(this);
                        customDialog.setTitle("ارسال موضوع");
                        customDialog.setMessage("آیا از ارسال این موضوع مطمئن هستید؟");
                        customDialog.setPositiveButton("بله", dialog -> {
                            dialog.dismiss();
                            new CreateTopicTask().execute();
                        });
                        customDialog.setNegativeButton("بازگشت", Dialog::dismiss);
                        customDialog.show();

                    }
                    else {

                        ToastBuilder toastBuilder = ToastBuilder.create(this);
                        toastBuilder.setMessage("متن موضوع را بنویسید.");
                        toastBuilder.show();

                    }
                }
                else {

                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("عنوان موضوع را بنویسید.");
                    toastBuilder.show();

                }

                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);

        // This must run before initViews, which reads the subcategory title.
        subCategory = (SubCategory) getIntent().getSerializableExtra("SUB_CAT");

        initViews();

        //Load topics
        new LoadTopicsTask().execute();

    }

    @Override
    protected void onDestroy() {
        // A topic still being sent is dropped with its progress dialog, so its result never lands
        // on this destroyed screen.
        if (createTask != null) {
            createTask.cancel(false);
            createTask.loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Posts the form's title and text to the create_topic service on a background thread, then
     * reloads the list from page 1.
     */
    private class CreateTopicTask extends AsyncTask<Object , Void , Void> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;
        private String topicTitle;
        private String topicText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Registers itself as the current send so that onDestroy can reach it.
            createTask = this;

            loadingDialog = new CircularProgressDialog(TopicsActivity.this, false);
            loadingDialog.show();

            // The input text is copied here on the UI thread so that doInBackground works only
            // with these strings and never reads the views.
            topicTitle = titleInput.getText().toString();
            topicText = textInput.getText().toString();

            request = new BiamoozService("create_topic");

            // The presenter gets this task as its listener, so failures of this request arrive at
            // onFailure below.
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(TopicsActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // The response is not kept. Reaching onPostExecute counts as success, because
            // onFailure cancels the task and a cancelled AsyncTask skips onPostExecute.
            request.createThread(subCategory.getId(), topicTitle, topicText);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();

            ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
            toastBuilder.setMessage("موضوع با موفقیت ارسال شد.");
            toastBuilder.show();

            titleInput.setText(null);
            textInput.setText(null);
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

            // The list is emptied and paging restarted so that the reload of page 1 includes the
            // new topic.
            adapter.clearTopics();
            currentPage = 1;

            new LoadTopicsTask().execute();

        }

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();
            // A retry starts a new task because an AsyncTask runs only once. The new task reads
            // the inputs again, and they still hold the draft.
            new CreateTopicTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog customDialog) {
            // Cancelling stops onPostExecute from reporting success. The dialogs are only touched
            // while the activity is not finishing.
            cancel(true);
            if (!isFinishing()) {
                loadingDialog.dismiss();
                customDialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            // Exit only closes the error dialog. The user stays on the list and the inputs are
            // left as they were.
            customDialog.dismiss();
        }

    }


    /**
     * Fetches the page held in currentPage for the subcategory and passes it to showTopics, hiding
     * the progress bar afterwards.
     */
    private class LoadTopicsTask extends AsyncTask<Object, Void, TopicData> implements ErrorDialogPresenter.ErrorDialogListener{

        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

            request = new BiamoozService("topics");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(TopicsActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected TopicData doInBackground(Object... objects) {
            // currentPage is read when this runs, so the page requested is whatever the counter
            // holds at that moment.
            return request.getForumCategory(subCategory.getId(), currentPage);
        }

        @Override
        protected void onPostExecute(TopicData data) {
            super.onPostExecute(data);
            showTopics(data);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();
            // Retries with a new task for the same page, since currentPage did not advance on
            // failure.
            new LoadTopicsTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog customDialog) {
            cancel(true);

            if (!isFinishing()) {
                progressBar.setVisibility(View.GONE);
                customDialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            customDialog.dismiss();
            // Unlike CreateTopicTask, exiting after a failed load closes the whole screen.
            finish();
        }

    }

}
