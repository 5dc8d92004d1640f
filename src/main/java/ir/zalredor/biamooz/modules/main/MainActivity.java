/*
 * Runs the home screen. On creation it reads the saved city, wires up the views, then loads the
 * home content for that city in a background task; when that content arrives it fills a slider, a
 * banner list and a list of latest forum replies, and then starts a second task that loads the
 * city list. A search bar replaces the toolbar while open, and it queries the server one second
 * after typing stops, or at once on the keyboard's search action. Each network task registers
 * itself with an ErrorDialogPresenter before it runs. On failure the task cancels itself and shows
 * the presenter's dialog, whose retry starts a fresh task. The fields cityId, cities, searchOpen
 * and mainData are state shared by the tasks and the click handlers.
 */
package ir.zalredor.biamooz.modules.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rd.PageIndicatorView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.BannerAdapter;
import ir.zalredor.biamooz.adapter.DrawerAdapter;
import ir.zalredor.biamooz.adapter.LatestReplyAdapter;
import ir.zalredor.biamooz.adapter.SearchSuggestionAdapter;
import ir.zalredor.biamooz.adapter.SliderPagerAdapter;
import ir.zalredor.biamooz.model.City;
import ir.zalredor.biamooz.model.DrawerLayoutItem;
import ir.zalredor.biamooz.model.MainData;
import ir.zalredor.biamooz.model.SearchResponse;
import ir.zalredor.biamooz.model.Slider;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.model.forum.LatestReply;
import ir.zalredor.biamooz.modules.account.CityPickerSheet;
import ir.zalredor.biamooz.modules.account_settings.ChangePasswordActivity;
import ir.zalredor.biamooz.modules.account_settings.EditAccountInfoActivity;
import ir.zalredor.biamooz.modules.account_settings.EditMasterProfileActivity;
import ir.zalredor.biamooz.modules.add_educational.AddEducationalActivity;
import ir.zalredor.biamooz.modules.category.CategoryActivity;
import ir.zalredor.biamooz.modules.forum.ForumActivity;
import ir.zalredor.biamooz.modules.forum.topic_detail.TopicDetailActivity;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;
import ir.zalredor.biamooz.modules.orders.OrdersActivity;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.modules.teachers_bank.TeachersBankActivity;
import ir.zalredor.biamooz.modules.web_view.WebViewActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.GuideBuilder;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;
import ir.zalredor.biamooz.widgets.SliderViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Serves as the listener for its own views, the slider, the banner, suggestion, reply and drawer
 * adapters, and the city picker sheet, so every click on this screen is routed back into this one
 * instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        SliderPagerAdapter.SliderClickListener, CityPickerSheet.CityPickerListener,
        DrawerAdapter.DrawerListener, BannerAdapter.BannerClickListener,
        SearchSuggestionAdapter.SuggestionClickListener, LatestReplyAdapter.OnReplyClickListener {

    private CardView suggestionCard;

    private AppCompatTextView cityText;

    private AppCompatEditText searchInput;

    private PageIndicatorView sliderIndicator;

    private SliderViewPager sliderPager;

    private SliderPagerAdapter sliderAdapter;

    private RecyclerView suggestionList;

    private BannerAdapter bannerAdapter;

    private LatestReplyAdapter forumRepliesAdapter;

    /**
     * Holds the pending debounce timer so that the next keystroke can cancel it; it is null until
     * the first non-empty edit.
     */
    private CountDownTimer searchDebounceTimer;

    private SearchSuggestionAdapter searchAdapter;

    /**
     * Becomes true in showSearch and false in resetSearch; back presses and the search and menu
     * clicks branch on it.
     */
    private boolean searchOpen = false;

    /**
     * Stays null until a SplashTask finishes, so the city click handler must check it before
     * opening the picker.
     */
    private List<City> cities;

    private DrawerLayout drawerLayout;

    private LinearLayoutCompat toolbarLayout;

    private LinearLayoutCompat searchPlaceholder;

    private LinearLayoutCompat searchLayout;

    private MaterialProgressBar searchProgress;

    private ProfileStorage prefs;

    /**
     * Starts as the saved city and is replaced in memory by onCityChanged; the search and
     * home-content requests and the category and teachers-bank intents all read it.
     */
    private int cityId;

    /**
     * Set by MainDataTask just before bindMainData, which reads it without a null check.
     */
    private MainData mainData;

    private String sessionKey;

    private View searchBackground;

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box clears and hides every suggestion view at once; no request is made for
            // empty text.
            if (s.length() == 0) {
                searchAdapter.setSuggestions(new ArrayList<>());
                searchAdapter.notifyDataSetChanged();
                searchPlaceholder.setVisibility(View.GONE);
                suggestionList.setVisibility(View.GONE);
                suggestionCard.setVisibility(View.GONE);
            } else {
                // Each keystroke cancels the previous timer and starts a new one, so only the last
                // edit fires. For example, keys typed at 0 ms and 300 ms produce one search at
                // about 1300 ms.
                if (searchDebounceTimer != null)
                    searchDebounceTimer.cancel();

                // Run the search one second after typing stops
                searchDebounceTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Rechecks the length because the box may have been cleared after the
                        // timer started, and clearing does not cancel the timer.
                        if (searchInput.length() > 0) {
                            new SearchTask(searchInput.getText().toString()).execute();
                        }
                    }
                }.start();
            }
        }
    };

    /**
     * The keyboard's search key skips the debounce and searches at once, but only when there is
     * text; returning true consumes the action, and false lets other keys behave normally.
     */
    private TextView.OnEditorActionListener searchEditorListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                searchInput.length() > 0) {
            KeyboardUtils.hideKeyboard(searchInput);
            new SearchTask(searchInput.getText().toString()).execute();

            return true;
        }

        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The storage must exist before initViews, which reads the saved city name from it.
        prefs = new ProfileStorage(this);
        cityId = prefs.getCityId();

        initViews();

        sessionKey = "1";
        // Starts the chain that loads the home content; its onPostExecute then loads the city
        // list.
        new MainDataTask().execute();
    }

    @Override
    public void onBackPressed() {
        // A back press closes, in this order, the right-side drawer, then the open search, and
        // only then leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (searchOpen) {
            resetSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.main_img_search:
                // When the search is already open and showing results, the tap is ignored so that
                // the open search is not reset.
                if (searchOpen && suggestionCard.getVisibility() == View.VISIBLE) {
                    return;
                }

                showSearch();
                break;

            case R.id.main_img_close_search:
                resetSearch();
                break;

            case R.id.main_v_search_background:
                resetSearch();
                break;

            case R.id.main_ll_city:
                // The picker opens only after the city list has loaded. Otherwise the tap starts
                // SplashTask, which only fills cities, so the user must tap again to see the
                // picker.
                if (cities != null && cities.size() > 0) {
                    showCityPicker();
                    return;
                }

                new SplashTask().execute();
                break;

            case R.id.main_frl_list_of_schools:
                Intent intent = new Intent(this, CategoryActivity.class);
                // The category and teachers-bank screens receive the current cityId, including a
                // city picked during this session.
                intent.putExtra("CITY_ID", cityId);
                startActivity(intent);
                break;

            case R.id.main_frl_teachers_bank:
                Intent teacherBankIntent = new Intent(this, TeachersBankActivity.class);
                teacherBankIntent.putExtra("CITY_ID", cityId);
                startActivity(teacherBankIntent);
                break;

            case R.id.main_btn_enter_forum:
                startActivity(new Intent(this, ForumActivity.class));
                break;

            case R.id.main_img_menu:
                // Hides the keyboard first so that it does not stay over the drawer while the
                // search is open.
                if (searchOpen) {
                    KeyboardUtils.hideKeyboard(searchInput);
                }

                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            case R.id.drawer_layout_ll_logout:
                // Logging out goes through a confirmation dialog; only the positive button starts
                // LogoutTask, and the negative button just dismisses it.
                CustomDialog logoutDialog = CustomDialog.create(this);
                logoutDialog.setTitle("خروج از حساب کابری");
                logoutDialog.setMessage("آیا مطمئن هستید؟");
                logoutDialog.setPositiveButton("بله", dialog -> {
                    dialog.dismiss();

                    new LogoutTask().execute();
                });

                logoutDialog.setNegativeButton("خیر", Dialog::dismiss);
                logoutDialog.show();
                break;
        }
    }

    /**
     * Binds every view and attaches the search, drawer, banner and reply adapters with empty
     * content. The slider adapter is attached only later, in bindMainData, once the slides are
     * known.
     */
    private void initViews() {
        AppCompatTextView drawerVersionText = findViewById(R.id.drawer_txt_version);
        RecyclerView rcvBanners = findViewById(R.id.main_rcv_banner);
        RecyclerView rcvForumReplies = findViewById(R.id.main_rcv_forum_replies);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        sliderPager = findViewById(R.id.main_vpg_slider);
        sliderIndicator = findViewById(R.id.main_slider_indicator);
        cityText = findViewById(R.id.main_txt_city);
        searchProgress = findViewById(R.id.main_pgb_search);
        suggestionList = findViewById(R.id.main_rcv_search_suggestion);
        searchInput = findViewById(R.id.main_edt_search);
        searchPlaceholder = findViewById(R.id.main_ll_search_placeholder);
        searchLayout = findViewById(R.id.main_ll_search);
        searchBackground = findViewById(R.id.main_v_search_background);
        suggestionCard = findViewById(R.id.main_crd_search_suggestion);
        toolbarLayout = findViewById(R.id.main_ll_toolbar);

        searchAdapter = new SearchSuggestionAdapter();
        searchAdapter.setSuggestionClickListener(this);

        suggestionList.setHasFixedSize(true);
        suggestionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        suggestionList.setAdapter(searchAdapter);

        cityText.setText(prefs.getCityName());

        RecyclerView drawerRecycler = findViewById(R.id.drawer_rcv_items);
        DrawerAdapter drawerAdapter = new DrawerAdapter();
        drawerAdapter.setListener(this);
        // The drawer items are built once here, so the user type is read only when the screen is
        // created.
        drawerAdapter.setItems(buildDrawerItems());
        drawerAdapter.notifyDataSetChanged();

        drawerRecycler.setHasFixedSize(true);
        drawerRecycler.setNestedScrollingEnabled(false);
        drawerRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        drawerRecycler.setAdapter(drawerAdapter);

        drawerVersionText.setText("نسخه 1.6.2");

        sliderAdapter = new SliderPagerAdapter(this);
        sliderAdapter.setListener(this);

        // Configures the pager's auto-scroll; scrolling starts only in bindMainData, after slides
        // exist.
        sliderPager.setDirection(0);
        sliderPager.setScrollDurationFactor(2.0);
        sliderPager.setInterval(8000);

        bannerAdapter = new BannerAdapter();
        bannerAdapter.setClickListener(this);

        rcvBanners.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rcvBanners.setAdapter(bannerAdapter);

        forumRepliesAdapter = new LatestReplyAdapter();
        forumRepliesAdapter.setOnReplyClickListener(this);

        rcvForumReplies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvForumReplies.setAdapter(forumRepliesAdapter);

        // Both search listeners are attached after the adapter and list exist, because the watcher
        // touches them on the first edit.
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(searchEditorListener);

        searchBackground.setOnClickListener(this);
        findViewById(R.id.main_frl_list_of_schools).setOnClickListener(this);
        findViewById(R.id.main_frl_teachers_bank).setOnClickListener(this);
        findViewById(R.id.main_ll_city).setOnClickListener(this);
        findViewById(R.id.main_img_menu).setOnClickListener(this);
        findViewById(R.id.drawer_layout_ll_logout).setOnClickListener(this);
        findViewById(R.id.main_img_close_search).setOnClickListener(this);
        findViewById(R.id.main_img_search).setOnClickListener(this);
        findViewById(R.id.main_btn_enter_forum).setOnClickListener(this);
    }

    private void showCityPicker() {
        Bundle args = new Bundle();
        args.putInt("CITY_ID", cityId);
        // The cast requires cities to be an ArrayList at runtime, since the Bundle stores the list
        // as a Serializable.
        args.putSerializable("CITIES", (ArrayList<City>) cities);

        CityPickerSheet picker = new CityPickerSheet();
        picker.setArguments(args);
        picker.setCityListener(this);
        picker.show(getSupportFragmentManager(), picker.getTag());
    }

    /**
     * Restores the toolbar and hides the search. Setting null text fires the watcher's empty
     * branch, which also clears and hides the suggestions.
     */
    private void resetSearch() {
        toolbarLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchBackground.setVisibility(View.GONE);
        searchInput.setText(null);
        KeyboardUtils.hideKeyboard(searchInput);

        searchOpen = false;
    }

    /**
     * Each item's view id is the key that onItemClick switches on, so a new item needs a matching
     * case there.
     */
    private List<DrawerLayoutItem> buildDrawerItems() {
        List<DrawerLayoutItem> items = new ArrayList<>();

        items.add(new DrawerLayoutItem(R.id.drawer_btn_edit_name, R.drawable.ic_user, "تغییر اطلاعات کاربری"));
        items.add(new DrawerLayoutItem(R.id.drawer_btn_edit_password, R.drawable.ic_password, "تغییر رمز عبور"));

        // Only users of type 1 get the extra profile item; the other entries are added for
        // everyone.
        if (prefs.getUserType() == 1) {
            items.add(new DrawerLayoutItem(R.id.drawer_btn_edit_profile, R.drawable.ic_user, "ویرایش پروفایل اساتید"));
        }

        items.add(new DrawerLayoutItem(R.id.drawer_btn_orders, R.drawable.ic_order, "سفارشات"));
        items.add(new DrawerLayoutItem(R.id.drawer_btn_educational, R.drawable.ic_education, "ایجاد فضای آموزشی"));
        items.add(new DrawerLayoutItem(R.id.drawer_btn_support, R.drawable.ic_support, "ارتباط با ما"));
        items.add(new DrawerLayoutItem(R.id.drawer_btn_terms, R.drawable.ic_terms, "قوانین و مقررات"));
        items.add(new DrawerLayoutItem(R.id.drawer_btn_share, R.drawable.ic_share, "معرفی به دوستان"));

        return items;
    }

    /**
     * Focus is requested before the keyboard is shown, so that typing goes into the search box.
     */
    private void showSearch() {
        toolbarLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchBackground.setVisibility(View.VISIBLE);
        searchInput.requestFocus();

        KeyboardUtils.showKeyboard(this);

        searchOpen = true;
    }

    /**
     * Requires mainData to be set; MainDataTask calls it again after each city change, so it
     * refreshes every section. The guide is marked to show only once.
     */
    private void bindMainData() {
        GuideBuilder guideBuilder = GuideBuilder.create(this);
        guideBuilder.setOnlyOnce();
        guideBuilder.setPrimaryText("انجمن بیاموز");
        guideBuilder.setSecondaryText("از این قسمت میتونید وارد انجمن بیاموز بشید و با سایر کاربران به گفتگو و تبادل نظر بپردازید.");
        guideBuilder.setAccentColor(Color.parseColor("#0fffffff"));
        guideBuilder.show(findViewById(R.id.main_btn_enter_forum));

        forumRepliesAdapter.setReplies(mainData.getLast_forum_replies());
        forumRepliesAdapter.notifyDataSetChanged();

        // getSliders() is read without a null check, so it must not be null. The banner list below
        // may be null or empty, in which case the banner adapter is given an empty list.
        if (mainData.getSliders().size() > 0) {
            findViewById(R.id.main_crd_slider).setVisibility(View.VISIBLE);

            // Reverses the served slide list in place and then selects the adapter's last page. If
            // the count equals the list size, slides A, B, C become C, B, A, and the pager opens
            // on A.
            Collections.reverse(mainData.getSliders());

            sliderAdapter.setSlides(mainData.getSliders());
            sliderPager.setAdapter(sliderAdapter);
            sliderPager.setCurrentItem(sliderPager.getAdapter().getCount() - 1);

            // A page indicator is attached only when there is more than one slide to move between.
            if (mainData.getSliders().size() > 1) {
                sliderIndicator.setViewPager(sliderPager);
                sliderIndicator.setVisibility(View.VISIBLE);
            }

            sliderPager.startAutoScroll();
        } else {
            findViewById(R.id.main_crd_slider).setVisibility(View.GONE);
        }

        if (mainData.getBanners() != null && mainData.getBanners().size() > 0) {
            bannerAdapter.setSlides(mainData.getBanners());
            bannerAdapter.notifyDataSetChanged();
        } else {
            bannerAdapter.setSlides(new ArrayList<>());
            bannerAdapter.notifyDataSetChanged();
        }

        // The root layout is revealed only here, so the screen stays hidden until the first home
        // content has been bound.
        findViewById(R.id.main_ll_root).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSliderClick(Slider slider) {
        openSlider(this, slider);
    }

    /**
     * Opens what a slide or banner points to. The forum's slider opens its slides the same way.
     */
    public static void openSlider(Activity activity, Slider slider) {
        Intent intent;

        // Type 1 opens a web view with the slide's URL, type 2 shows its text in a dialog and
        // returns without starting a screen, type 3 opens a school, and type 4 opens a master. Any
        // other type does nothing.
        switch (slider.getType()) {
            case 1:
                intent = new Intent(activity, WebViewActivity.class)
                        .putExtra("URL", slider.getUrl());
                break;

            case 2:
                new TextDialog(activity, slider.getText()).show();
                return;

            case 3:
                intent = new Intent(activity, SchoolDetailActivity.class);
                intent.putExtra("SCHOOL_ID", slider.getSchool_id());
                break;

            case 4:
                intent = new Intent(activity, MasterDetailActivity.class);
                intent.putExtra("MASTER_ID", slider.getMaster_id());
                break;

            default:
                return;
        }

        activity.startActivity(intent);
    }

    @Override
    public void onCityChanged(City city) {

        // Only this activity's field and label change; reloading the home content then uses the
        // new id.
        cityId = city.getId();

        cityText.setText(city.getName());

        new MainDataTask().execute();
    }

    @Override
    public void onSuggestionClick(SearchResponse suggestion) {
        // A type of 1 means a master; every other type is treated as a school.
        if (suggestion.getType() == 1) {
            Intent intent = new Intent(this, MasterDetailActivity.class);
            intent.putExtra("MASTER_ID", suggestion.getId());

            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SchoolDetailActivity.class);
            intent.putExtra("SCHOOL_ID", suggestion.getId());

            startActivity(intent);
        }
    }

    @Override
    public void onBannerClick(Slider banner) {
        openSlider(this, banner);
    }

    @Override
    public void onItemClick(DrawerLayoutItem drawerItem) {
        Intent intent;

        // Share and support are handled in place and return early, and unknown ids return without
        // starting anything; every other case falls through to the single startActivity call
        // below.
        switch (drawerItem.getId()) {
            case R.id.drawer_btn_edit_name:
                intent = new Intent(this, EditAccountInfoActivity.class);
                break;

            case R.id.drawer_btn_edit_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                break;

            case R.id.drawer_btn_edit_profile:
                intent = new Intent(this, EditMasterProfileActivity.class);
                break;

            case R.id.drawer_btn_educational:
                intent = new Intent(this, AddEducationalActivity.class);
                break;

            case R.id.drawer_btn_orders:
                intent = new Intent(this, OrdersActivity.class);
                break;

            case R.id.drawer_btn_share:
                // Builds a plain-text share through the system chooser; the message appends this
                // app's package name to the store link.
                ShareCompat.IntentBuilder share = ShareCompat.IntentBuilder.from(this);
                share.setChooserTitle("معرفی بیاموز به دوستان");
                share.setType("text/plain");
                share.setSubject(null);
                share.setText("اپلیکیشن بیاموز را نصب کنید و به آسانی به اطلاعات مدرسین و مدارس دسترسی پیدا نمایید." +
                        "\nدانلود از :\nhttps://cafebazaar.ir/app/" + getPackageName());
                share.startChooser();
                return;

            case R.id.drawer_btn_support:
                new SupportDialog(this).show();
                return;

            case R.id.drawer_btn_terms:
                intent = new Intent(this, WebViewActivity.class)
                        .putExtra("URL", "http://edu.example/wv/terms")
                        .putExtra("SHOW_ZALREDOR", false);
                break;

            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onReplyClick(LatestReply reply) {
        Intent intent = new Intent(this, TopicDetailActivity.class)
                .putExtra("TOPIC_ID", reply.getThread_id());

        startActivity(intent);
    }

    /**
     * Runs one search for a fixed query. A retry builds a new instance with the same query,
     * because an AsyncTask instance can run only once.
     */
    private class SearchTask extends AsyncTask<Object, Void, List<SearchResponse>> implements ErrorDialogPresenter.ErrorDialogListener {

        private String query;

        private BiamoozService request;

        private SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchProgress.setVisibility(View.VISIBLE);

            // The presenter is given the request and this listener before the background work
            // starts, so that it can report failures through onFailure.
            request = new BiamoozService("search");
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(MainActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected List<SearchResponse> doInBackground(Object... objects) {
            // cityId is read on the background thread when the task runs, not when the task was
            // created.
            return request.search(query, cityId);
        }

        @Override
        protected void onPostExecute(List<SearchResponse> searchResponses) {
            super.onPostExecute(searchResponses);

            // Skips UI updates when the activity is finishing. The card is always shown, and the
            // list or the placeholder is visible depending on whether any results came back.
            if (!isFinishing()) {
                searchAdapter.setSuggestions(searchResponses);
                searchAdapter.notifyDataSetChanged();
                suggestionList.setVisibility(searchResponses.size() > 0 ? View.VISIBLE : View.GONE);
                searchPlaceholder.setVisibility(searchResponses.size() > 0 ? View.GONE : View.VISIBLE);
                suggestionCard.setVisibility(View.VISIBLE);
                searchProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            new SearchTask(query).execute();
        }

        /**
         * Cancelling with true keeps onPostExecute from running for this task, so the progress bar
         * is hidden here instead.
         */
        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            cancel(true);

            if (!isFinishing()) {
                searchProgress.setVisibility(View.GONE);
                dialog.show();
            }
        }
    }

    /**
     * Loads the home content for the current cityId behind a non-cancelable progress dialog. If it
     * fails and the user chooses exit, the whole screen closes, because nothing can be shown
     * without this data.
     */
    private class MainDataTask extends AsyncTask<Object, Void, MainData> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        private CircularProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(MainActivity.this, false);
            progressDialog.show();

            request = new BiamoozService("main");
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(MainActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected MainData doInBackground(Object... objects) {
            return request.getMain(cityId);
        }

        @Override
        protected void onPostExecute(MainData mainData) {
            super.onPostExecute(mainData);

            // The field must be assigned before bindMainData, which reads it rather than taking a
            // parameter.
            MainActivity.this.mainData = mainData;
            bindMainData();

            progressDialog.dismiss();

            // The city list is fetched only after the home content, so each city change also
            // reloads the city list.
            new SplashTask().execute();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();

            MainActivity.this.finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            new MainDataTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            cancel(true);

            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }

    /**
     * Fetches the list used by the city picker. Like the home task, choosing exit on failure
     * finishes the activity.
     */
    private class SplashTask extends AsyncTask<Object, Void, SplashData> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        private CircularProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(MainActivity.this, false);
            progressDialog.show();

            request = new BiamoozService("splash");
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(MainActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected SplashData doInBackground(Object... objects) {
            return request.getSplash();
        }

        @Override
        protected void onPostExecute(SplashData data) {
            super.onPostExecute(data);

            // Filling cities is all this task does; the picker is not opened automatically, so the
            // next city tap finds the list ready.
            cities = data.getCities();

            progressDialog.dismiss();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();

            MainActivity.this.finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            new SplashTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            cancel(true);

            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }

    /**
     * Logs the session out on the server; the local data is cleared only after the request returns
     * without a failure report.
     */
    private class LogoutTask extends AsyncTask<Object, Void, Void> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService logoutRequest;

        private CircularProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(MainActivity.this, false);
            progressDialog.show();

            logoutRequest = new BiamoozService("logout");

            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(MainActivity.this);
            presenter.setRequest(logoutRequest);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected Void doInBackground(Object... voids) {
            logoutRequest.logout(sessionKey);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Clears the stored credentials and profile data before leaving, so the next screen
            // starts without a logged-in user.
            CredentialStore.clear(getApplicationContext());
            new ProfileStorage(getApplicationContext()).clear();

            ToastBuilder toastBuilder = ToastBuilder.create(MainActivity.this);
            toastBuilder.setMessage("خارج شدید.");
            toastBuilder.show();

            progressDialog.dismiss();

            // The flags clear the whole task, so back cannot return to this screen after logout.
            startActivity(new Intent(MainActivity.this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            MainActivity.this.finish();
        }

        /**
         * On exit only the dialog closes, and the user stays logged in on this screen.
         */
        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new LogoutTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            cancel(true);

            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }
}
