/*
 * Forum home screen. One request loads the sliders, categories, top users and profile state. The
 * screen then lets the user search topics and jump to topic lists, user profiles, topic details or
 * slider targets. onCreate sets up the four adapters in initViews before ForumTask starts, so
 * showForum can fill them when the data arrives. ForumTask and SearchTask follow one pattern: a
 * progress dialog and an ErrorDialogPresenter set up in onPreExecute, the network call in
 * doInBackground, and UI updates in onPostExecute. On failure each task cancels itself and shows
 * the presenter's dialog, and retry starts a new task.
 */
package ir.zalredor.biamooz.modules.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.ForumCategoryAdapter;
import ir.zalredor.biamooz.adapter.ForumSearchResultAdapter;
import ir.zalredor.biamooz.adapter.SliderPagerAdapter;
import ir.zalredor.biamooz.adapter.TopUserAdapter;
import ir.zalredor.biamooz.model.Slider;
import ir.zalredor.biamooz.model.forum.ForumData;
import ir.zalredor.biamooz.model.forum.SearchResult;
import ir.zalredor.biamooz.model.forum.SubCategory;
import ir.zalredor.biamooz.model.forum.TopUser;
import ir.zalredor.biamooz.modules.forum.edit_profile.EditProfileActivity;
import ir.zalredor.biamooz.modules.forum.profile.ProfileActivity;
import ir.zalredor.biamooz.modules.forum.topic_detail.TopicDetailActivity;
import ir.zalredor.biamooz.modules.forum.topics.TopicsActivity;
import ir.zalredor.biamooz.modules.forum.username.SetUsernameDialog;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.List;

/**
 * Forum home: sliders, categories with their sub-categories, top users and a topic search. A user
 * without a forum username is asked for one first.
 */
public class ForumActivity extends AppCompatActivity implements View.OnClickListener,
        ForumCategoryAdapter.ForumCategoryListener, SliderPagerAdapter.SliderClickListener,
        TopUserAdapter.TopUserClickListener, ForumSearchResultAdapter.ForumSearchResultListener {

    private AppCompatEditText searchInput;
    private RecyclerView searchResultList;
    private ViewPager sliderPager;

    private ForumCategoryAdapter categoryAdapter;
    private SliderPagerAdapter sliderAdapter;
    private TopUserAdapter topUserAdapter;
    private ForumSearchResultAdapter searchResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);

        // Must run before the task, because onPostExecute fills the adapters and pager assigned
        // here.
        initViews();

        new ForumTask().execute();
    }

    private void initViews() {
        searchInput = findViewById(R.id.forum_edt_search);
        searchResultList = findViewById(R.id.forum_rcv_search_results);
        sliderPager = findViewById(R.id.forum_vpg_slider);
        RecyclerView categoryList = findViewById(R.id.forum_rcv_cats);
        RecyclerView topUserList = findViewById(R.id.forum_rcv_top_users);

        searchResultAdapter = new ForumSearchResultAdapter();
        searchResultAdapter.setListener(this);
        searchResultList.setNestedScrollingEnabled(false);
        searchResultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        searchResultList.setAdapter(searchResultAdapter);

        // The slider adapter is built now but attached to the pager only in showForum, and only
        // when there are slides.
        sliderAdapter = new SliderPagerAdapter(this);
        sliderAdapter.setListener(this);

        categoryAdapter = new ForumCategoryAdapter();
        categoryAdapter.setListener(this);
        categoryList.setNestedScrollingEnabled(false);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        categoryList.setAdapter(categoryAdapter);

        topUserAdapter = new TopUserAdapter();
        topUserAdapter.setListener(this);
        topUserList.setNestedScrollingEnabled(false);
        topUserList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        topUserList.setAdapter(topUserAdapter);

        findViewById(R.id.forum_img_back).setOnClickListener(this);
        findViewById(R.id.forum_txt_edit_profile).setOnClickListener(this);
        findViewById(R.id.forum_btn_search).setOnClickListener(this);
    }

    /**
     * Requires data to be non-null. The root stays hidden until the first successful load.
     */
    private void showForum(ForumData data) {
        // With no slides the pager is hidden and never receives an adapter, so it shows nothing.
        if (data.getSliders().size() > 0) {
            sliderAdapter.setSlides(data.getSliders());
            sliderPager.setAdapter(sliderAdapter);
        } else {
            sliderPager.setVisibility(View.GONE);
        }

        // Categories and top users are replaced wholesale, and each list is redrawn with
        // notifyDataSetChanged.
        categoryAdapter.setCategories(data.getCats());
        categoryAdapter.notifyDataSetChanged();

        topUserAdapter.setUsers(data.getTop_users());
        topUserAdapter.notifyDataSetChanged();

        // The root is shown only after every list has its data, so a partly filled screen is never
        // visible.
        findViewById(R.id.forum_ll_root).setVisibility(View.VISIBLE);

        // Without a forum username the user is asked for one. Leaving that dialog leaves the forum.
        if (!data.isProfile_status()) {
            // The anonymous subclass overrides onExit to close the whole forum, so the forum
            // cannot be used without a username.
            new SetUsernameDialog(this) {
                @Override
                public void onExit() {
                    finish();
                }
            }.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_img_back:
                onBackPressed();
                break;

            case R.id.forum_txt_edit_profile:
                startActivity(new Intent(this, EditProfileActivity.class));
                break;

            case R.id.forum_btn_search:
                // An empty field sends nothing.
                if (searchInput.length() > 0) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    // The word is captured at click time; later edits to the field do not change
                    // this search or its retries.
                    new SearchTask(searchInput.getText().toString()).execute();
                }
                break;
        }
    }

    @Override
    public void onSubCategoryClick(SubCategory subCategory) {
        // "SUB_CAT" must match the key TopicsActivity reads in onCreate.
        startActivity(new Intent(this, TopicsActivity.class).putExtra("SUB_CAT", subCategory));
    }

    @Override
    public void onTopUserClick(TopUser user) {
        // The profile screen receives the top user's id as USER_ID.
        startActivity(new Intent(this, ProfileActivity.class).putExtra("USER_ID", user.getUser_id()));
    }

    @Override
    public void onResultClick(SearchResult result) {
        startActivity(new Intent(this, TopicDetailActivity.class).putExtra("TOPIC_ID", result.getId()));
    }

    @Override
    public void onSliderClick(Slider slider) {
        // Slider taps reuse MainActivity's handling, so a slide opens the same way here as on the
        // main screen.
        MainActivity.openSlider(this, slider);
    }

    /**
     * Loads the forum home behind a modal progress dialog. Choosing exit in the error dialog
     * closes the activity.
     */
    private class ForumTask extends AsyncTask<Object, Void, ForumData> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(ForumActivity.this, false);
            progressDialog.show();

            request = new BiamoozService("forum");
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(ForumActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected ForumData doInBackground(Object... objects) {
            // The returned data goes to onPostExecute, which passes it straight to showForum.
            return request.getForum();
        }

        @Override
        protected void onPostExecute(ForumData data) {
            super.onPostExecute(data);

            // The screen is filled before the progress dialog is dismissed, so the user never sees
            // it empty without a spinner.
            showForum(data);

            progressDialog.dismiss();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            // Unlike SearchTask, exit here closes the activity, since without the first load the
            // root is still hidden and the screen has nothing to show.
            finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // A new task is needed because an AsyncTask instance runs only once.
            new ForumTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so showForum
            // is not reached after a failure.
            cancel(true);

            // When the activity is closing, the dialogs are left alone.
            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }

    /**
     * Choosing exit after a failed search only closes the error dialog.
     */
    private class SearchTask extends AsyncTask<Object, Void, List<SearchResult>> implements ErrorDialogPresenter.ErrorDialogListener {

        /**
         * Kept so that onRetry can repeat exactly the same search.
         */
        private String word;
        private BiamoozService request;
        private CircularProgressDialog progressDialog;

        private SearchTask(String word) {
            this.word = word;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(ForumActivity.this, false);
            progressDialog.show();

            request = new BiamoozService("forum_search");
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(ForumActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected List<SearchResult> doInBackground(Object... objects) {
            return request.searchForum(word);
        }

        @Override
        protected void onPostExecute(List<SearchResult> results) {
            super.onPostExecute(results);

            // New results replace the old ones. With zero results the list is hidden, so earlier
            // results do not stay on screen.
            searchResultAdapter.setResults(results);
            searchResultAdapter.notifyDataSetChanged();
            searchResultList.setVisibility(results.size() > 0 ? View.VISIBLE : View.GONE);

            progressDialog.dismiss();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // The forum already loaded stays usable, so exit only closes the dialog.
            dialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // Retries the stored word, even if the search field has changed since the click.
            new SearchTask(word).execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Cancelling skips onPostExecute, so the result list keeps its previous contents.
            cancel(true);

            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }
}
