/*
 * Lets the user choose one lesson from a server-loaded list by typing into a search field that
 * filters it, and returns that Lesson. onCreate wires the views and starts LoadLessonsTask, which
 * shows a progress dialog, fetches splash data off the main thread and refreshes the list with its
 * lessons. Tapping the field opens the list panel, and tapping a row stores it as selectedLesson,
 * writes its name into the field and closes the panel. Submit returns the selection under "LESSON"
 * only while the field text is still part of that lesson's name. isSearchOpen lets back close the
 * panel before leaving the screen.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.LessonSearchAdapter;
import ir.zalredor.biamooz.model.Lesson;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class LessonListActivity extends AppCompatActivity
    implements View.OnClickListener, LessonSearchAdapter.OnLessonClickListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private Lesson selectedLesson;
    /**
     * True while the lesson panel is open. openSearch and closeSearch keep it in step with the
     * panel's visibility.
     */
    private boolean isSearchOpen = false;

    /**
     * Full list from the latest successful load. The watcher filters it and falls back to it when
     * the text is cleared.
     */
    private List<Lesson> lessons;
    private LessonSearchAdapter adapter;

    private AppCompatEditText searchEditText;

    private RecyclerView lessonsRecycler;

    private LinearLayoutCompat allLessonsLayout, searchPlaceholder;

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every text change, including the setText performed by onLessonClick.
            List<Lesson> matchingLessons;

            String text = s.toString();

            // The match is a case-sensitive substring test. For example, "ma" matches any name
            // containing "ma" but not one containing only "Ma".
            if (text.length() > 0) {
                matchingLessons = new ArrayList<>();

                for (Lesson lesson : lessons)
                    if (lesson.getName().contains(text))
                        matchingLessons.add(lesson);

                // When nothing matches, the list is hidden and the placeholder shown. The early
                // return leaves the adapter holding its previous, now unseen, rows.
                if (matchingLessons.size() <= 0) {
                    lessonsRecycler.setVisibility(View.GONE);
                    searchPlaceholder.setVisibility(View.VISIBLE);
                    return;
                } else
                    adapter.setLessons(matchingLessons);
            } else
                adapter.setLessons(lessons);

            adapter.notifyDataSetChanged();

            // Shows the list again in case an earlier search with no matches hid it.
            lessonsRecycler.setVisibility(View.VISIBLE);
            searchPlaceholder.setVisibility(View.GONE);
        }
    };

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void closeSearch() {
        // Hides only the panel. The field text and selectedLesson stay as they are.
        allLessonsLayout.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(searchEditText);
        isSearchOpen = false;
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void openSearch() {
        allLessonsLayout.setVisibility(View.VISIBLE);
        isSearchOpen = true;
    }

    private void refreshLessonList() {
        // With no lessons, the whole panel is hidden and the placeholder is shown. Otherwise the
        // adapter receives the full list.
        if (lessons == null || lessons.size() <= 0) {
            allLessonsLayout.setVisibility(View.GONE);
            searchPlaceholder.setVisibility(View.VISIBLE);
        } else {
            adapter.setLessons(lessons);
            adapter.notifyDataSetChanged();
            searchPlaceholder.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        searchEditText = findViewById(R.id.lesson_list_edt_value);
        AppCompatButton submitButton = findViewById(R.id.lesson_list_btn_submit);
        allLessonsLayout = findViewById(R.id.lesson_list_ll_all_lessons);
        lessonsRecycler = findViewById(R.id.lesson_list_rcv_all_lessons);
        searchPlaceholder = findViewById(R.id.lesson_ll_search_placeholder);

        // The adapter starts empty and gets its rows only after the load task finishes.
        adapter = new LessonSearchAdapter();
        adapter.setListener(this);

        lessonsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        lessonsRecycler.setHasFixedSize(true);
        lessonsRecycler.setAdapter(adapter);

        submitButton.setOnClickListener(this);
        findViewById(R.id.lesson_list_img_back).setOnClickListener(this);
        // Clicking the field opens the panel, handled in onClick by the field's id.
        searchEditText.setOnClickListener(this);

        searchEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onLessonClick(Lesson data, int position) {
        selectedLesson = data;

        // This setText also fires the watcher, which narrows the list to names containing the
        // chosen name before the panel closes.
        searchEditText.setText(data.getName());
        searchEditText.setSelection(searchEditText.length());
        closeSearch();
    }

    /**
     **********************************************************************************************
     * CALLBACKS
     **********************************************************************************************
     */

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel, and the next one leaves the activity.
        if (isSearchOpen)
            closeSearch();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.lesson_list_img_back:
                onBackPressed();
                break;

            case R.id.lesson_list_btn_submit:
                // Rejects submission when nothing is chosen or the field no longer fits the chosen
                // name. For example, with a chosen name "Algebra", "Alg" passes, "Geo" fails, and
                // an empty field passes because every string contains "".
                if (selectedLesson == null
                        || !selectedLesson.getName().contains(searchEditText.getText().toString())) {
                    ToastBuilder toast = ToastBuilder.create(this);
                    toast.setMessage("درس وارد شده موجود نمی باشد.");
                    toast.show();
                    return;
                }

                // putExtra accepts the whole Lesson object, so Lesson must be Parcelable or
                // Serializable.
                Intent intent = new Intent()
                        .putExtra("LESSON", selectedLesson);

                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.lesson_list_edt_value:
                // A tap while the panel is already showing does nothing. Otherwise the panel
                // opens.
                if (isSearchOpen && allLessonsLayout.getVisibility() == View.VISIBLE)
                    return;

                openSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);

        applyStatusBarColor();
        initViews();

        // Started after initViews because onPostExecute writes into the adapter and the views set
        // up there.
        new LoadLessonsTask().execute();
    }

    /**
     **********************************************************************************************
     * ASYNC TASK
     **********************************************************************************************
     */

    private class LoadLessonsTask extends AsyncTask<Object, Void, SplashData> implements ErrorDialogPresenter.ErrorDialogListener {
        /**
         * The same request object is run in doInBackground and handed to the error presenter, so
         * both refer to one request.
         */
        private BiamoozService splashRequest;
        private CircularProgressDialog progressDialog;

        @Override
        protected SplashData doInBackground(Object... params) {
            // Runs off the main thread. Its result is passed to onPostExecute unless the task has
            // been cancelled.
            return splashRequest.getSplash();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown before the request starts and is dismissed on success or on
            // failure.
            progressDialog = new CircularProgressDialog(LessonListActivity.this, false);
            progressDialog.show();

            splashRequest = new BiamoozService("splash");

            // Runs before doInBackground. This task is the presenter's listener, so retry, failure
            // and exit come back through the methods below.
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(LessonListActivity.this);
            errorDialogPresenter.setRequest(splashRequest);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(SplashData result) {
            super.onPostExecute(result);

            // Skips all view updates once the activity is closing.
            if (isFinishing())
                return;

            // Replaces any earlier list, for example one from before a retry.
            lessons = result.getLessons();

            refreshLessonList();
            progressDialog.dismiss();
        }

        /**
         ******************************************************************************************
         * ERROR DIALOG LISTENER METHODS
         ******************************************************************************************
         */

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();

            // A fresh task is needed because an AsyncTask instance can be executed only once.
            new LoadLessonsTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog customDialog) {
            // Cancelling means AsyncTask will not call onPostExecute for this run.
            cancel(true);

            if (isFinishing())
                return;

            // The progress dialog is removed before the error dialog appears, so they are not
            // shown together.
            progressDialog.dismiss();
            customDialog.show();
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            // Closes the error dialog and then the activity, without setting a result.
            customDialog.dismiss();
            finish();
        }
    }
}
