/*
 * Shows one school's details, chosen by the SCHOOL_ID extra, and links out to its contacts,
 * gallery and teachers. onCreate finds the views and starts a SchoolLoader, which shows a progress
 * dialog, fetches the school on a background thread and calls bindSchool. bindSchool fills the
 * texts, loads the cover with Glide, hides rows for missing data and finally reveals the root
 * layout. Two listeners drive the collapsing header: onOffsetChanged fades in the toolbar
 * background and tints the back button, and onScrollChanged moves the toolbar title to follow the
 * name text. The click handlers read the loaded school, so they rely on school having been set.
 */
package ir.zalredor.biamooz.modules.school_detail;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.TeacherAdapter;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.model.School;
import ir.zalredor.biamooz.modules.gallery.GalleryActivity;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;
import ir.zalredor.biamooz.modules.web_view.WebViewActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.widgets.AspectRatioImageView;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolDetailActivity extends AppCompatActivity implements View.OnClickListener,
        TeacherAdapter.TeacherClickListener, AppBarLayout.OnOffsetChangedListener,
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * schoolId comes from the intent, 0 when absent; statusBarHeight is read once in onCreate and
     * used by onScrollChanged.
     */
    private int schoolId, statusBarHeight;

    /**
     * Built once in onCreate and reused for the cover image.
     */
    private RequestOptions glideOptions;

    private School school;
    /**
     * The current load, reassigned by each SchoolLoader run; onDestroy cancels it and dismisses
     * its dialog.
     */
    private SchoolLoader loader;

    private TeacherAdapter teacherAdapter;

    private LinearLayoutCompat toolbarBackground,
            mastersLayout, galleryLayout, websiteLayout, telegramLayout, phone2Layout;
    private AppCompatTextView toolbarTitle, nameText, cityText, descText,
            addressText, phone1Text, phone2Text, instagramText, mailText, telegramText, websiteText;
    private AppCompatImageView backButton;
    private AspectRatioImageView coverImage;

    /**
     * Must run on the main thread after school is set, as onPostExecute does; the root layout is
     * made visible only as the last step.
     */
    private void bindSchool() {
        toolbarTitle.setText(school.getName());
        nameText.setText(school.getName());
        cityText.setText(school.getCity());
        descText.setText(school.getDesc());
        addressText.setText(school.getAddress());
        phone1Text.setText(school.getPhone1());
        telegramText.setText(school.getTelegram());
        websiteText.setText(school.getWebsite());

        // A null second phone hides its whole row instead of showing an empty number.
        if (school.getPhone2() != null)
            phone2Text.setText(school.getPhone2());
        else
            phone2Layout.setVisibility(View.GONE);

        instagramText.setText(school.getInstagram());
        mailText.setText(school.getMail());

        // The cover uses the shared options: resized to 500 by 300, a 5:3 placeholder while
        // loading, and fitted inside the view.
        Glide.with(this)
                .load(school.getCover_pic())
                .apply(glideOptions)
                .into(coverImage);

        // Telegram and website rows are set explicitly in both directions, so their visibility
        // always matches the current school.
        if (school.getTelegram() == null)
            telegramLayout.setVisibility(View.GONE);
        else
            telegramLayout.setVisibility(View.VISIBLE);

        if (school.getWebsite() == null)
            websiteLayout.setVisibility(View.GONE);
        else
            websiteLayout.setVisibility(View.VISIBLE);

        // An empty picture list hides the gallery entry, the only way into GalleryActivity from
        // here.
        if (school.getPics().size() > 0)
            galleryLayout.setVisibility(View.VISIBLE);
        else
            galleryLayout.setVisibility(View.GONE);

        // The teacher strip is filled only when there are masters; with none the section is hidden
        // and the adapter is left as it was.
        if (school.getMasters().size() > 0) {
            teacherAdapter.setTeachers(school.getMasters());
            teacherAdapter.notifyDataSetChanged();
            mastersLayout.setVisibility(View.VISIBLE);
        } else
            mastersLayout.setVisibility(View.GONE);

        findViewById(R.id.school_detail_ll_root).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        toolbarBackground = findViewById(R.id.school_detail_ll_toolbar_bg);
        toolbarTitle = findViewById(R.id.school_detail_txt_toolbar_title);
        backButton = findViewById(R.id.school_detail_img_back);
        nameText = findViewById(R.id.school_detail_txt_name);
        cityText = findViewById(R.id.school_detail_txt_city);
        descText = findViewById(R.id.school_detail_txt_desc);
        addressText = findViewById(R.id.school_detail_txt_address);
        phone1Text = findViewById(R.id.school_detail_txt_phone1);
        phone2Text = findViewById(R.id.school_detail_txt_phone2);
        instagramText = findViewById(R.id.school_detail_txt_instagram);
        mailText = findViewById(R.id.school_detail_txt_mail);
        coverImage = findViewById(R.id.school_detail_img_cover);
        mastersLayout = findViewById(R.id.school_detail_ll_masters);
        galleryLayout = findViewById(R.id.school_detail_ll_gallery);
        phone2Layout = findViewById(R.id.school_detail_ll_phone2);
        telegramText = findViewById(R.id.school_detail_txt_telegram);
        telegramLayout = findViewById(R.id.school_detail_ll_telegram);
        websiteText = findViewById(R.id.school_detail_txt_website);
        websiteLayout = findViewById(R.id.school_detail_ll_website);

        RecyclerView teachersRecycler = findViewById(R.id.school_detail_rcv_teachers);

        teacherAdapter = new TeacherAdapter();
        teacherAdapter.setListener(this);

        // Horizontal with reverseLayout true, so items start from the end edge of the row. Nested
        // scrolling is off, so the strip does not take part in the page's scrolling.
        teachersRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, true));
        teachersRecycler.setNestedScrollingEnabled(false);
        teachersRecycler.setAdapter(teacherAdapter);

        galleryLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        instagramText.setOnClickListener(this);
        telegramText.setOnClickListener(this);
        phone1Text.setOnClickListener(this);
        phone2Text.setOnClickListener(this);
        websiteText.setOnClickListener(this);

        ((AppBarLayout) findViewById(R.id.school_detail_appbar)).addOnOffsetChangedListener(this);
        // Together with the app bar listener above, every scroll of the root layout's view tree
        // calls onScrollChanged to move the toolbar title.
        findViewById(R.id.school_detail_ll_root).getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The collapse fraction runs from 0 when expanded to 1 when fully collapsed; for example,
        // an offset of -150 with a total range of 300 gives 0.5.
        float scrollValue = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
        // At 0.5 the toolbar background is half opaque.
        toolbarBackground.setAlpha(scrollValue);

        int startColor = ContextCompat.getColor(this, R.color.white);
        int endColor = ContextCompat.getColor(this, R.color.colorAccent);
        // The back button tint is blended by the same fraction, from white when expanded to the
        // accent color when collapsed; 0.5 gives the color halfway between.
        int animatedColor = ColorUtils.blendARGB(startColor, endColor, scrollValue);
        backButton.setColorFilter(animatedColor);
    }

    @Override
    public void onTeacherClick(CategoryData teacher) {
        // MasterDetailActivity receives only the teacher's id, under MASTER_ID.
        startActivity(new Intent(this, MasterDetailActivity.class)
                .putExtra("MASTER_ID", teacher.getId()));
    }

    @Override
    public void onMoreClick() {
        // The masters list and school name go to TeacherListActivity, which reads them back from
        // MASTER_LIST and SCHOOL_NAME. The cast requires the masters list to be an ArrayList.
        startActivity(new Intent(this, TeacherListActivity.class)
                .putExtra("MASTER_LIST", (ArrayList<? extends Serializable>) school.getMasters())
                .putExtra("SCHOOL_NAME", school.getName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_detail_img_back:
                onBackPressed();
                break;
            case R.id.school_detail_ll_gallery:
                // The pictures and school name go to GalleryActivity under SCHOOL_PICS and
                // SCHOOL_NAME; the same ArrayList cast applies.
                startActivity(new Intent(this, GalleryActivity.class)
                        .putExtra("SCHOOL_PICS", (ArrayList<? extends Serializable>) school.getPics())
                        .putExtra("SCHOOL_NAME", school.getName()));
                break;
            case R.id.school_detail_txt_instagram:
                // The stored Instagram value is appended to the profile URL exactly as stored, so
                // it must be a bare handle.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://instagram.com/" + school.getInstagram())));
                break;
            case R.id.school_detail_txt_phone1:
                // Both phone rows open the dialer with the number filled in, without placing a
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL)
                        .setData(Uri.parse("tel:" + school.getPhone1())));
                break;
            case R.id.school_detail_txt_phone2:
                startActivity(new Intent(Intent.ACTION_DIAL)
                        .setData(Uri.parse("tel:" + school.getPhone2())));
                break;
            case R.id.school_detail_txt_telegram:
                // Telegram works like Instagram: the stored value becomes the last path segment of
                // a telegram.me link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://telegram.me/" + school.getTelegram())));
                break;
            case R.id.school_detail_txt_website:
                // The website opens inside WebViewActivity, with SHOW_ZALREDOR passed as false.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("URL", school.getWebsite())
                        .putExtra("SHOW_ZALREDOR", false));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);

        // Read before initViews, so onScrollChanged has it as soon as the scroll listener is
        // attached.
        statusBarHeight = KeyboardUtils.getStatusBarHeight(this);

        glideOptions = new RequestOptions().override(500, 300)
                .placeholder(R.drawable.placeholder_5x3)
                .centerInside();

        // With no SCHOOL_ID extra, the load asks for school 0.
        schoolId = getIntent().getIntExtra("SCHOOL_ID", 0);

        initViews();

        // The loader reads schoolId in doInBackground, so the id must already be set here.
        new SchoolLoader().execute();
    }

    @Override
    protected void onDestroy() {
        // The school still loading is dropped with its progress dialog, so its result never
        // lands on this destroyed screen.
        loader.cancel(false);
        loader.loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onScrollChanged() {
        // getLocationInWindow fills x and y; only y, the top of the name text in the window, is
        // used.
        int[] titleLocation = new int[2];
        nameText.getLocationInWindow(titleLocation);

        // Subtracting half the name height and half the status bar height (integer division) lines
        // the title up with the name; for example, y 400, height 60 and status bar 48 give 400 -
        // 30 - 24 = 346.
        int currentVerticalPosition =
                titleLocation[1] - nameText.getMeasuredHeight() / 2 - statusBarHeight / 2;

        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) toolbarTitle.getLayoutParams();

        // Negative positions are clamped to 0, so the title stops at the toolbar's top once the
        // name scrolls past it.
        params.topMargin = currentVerticalPosition < 0 ? 0 : currentVerticalPosition;

        toolbarTitle.setLayoutParams(params);
    }

    /**
     * Fetches the school for schoolId with the school_data request and passes it to bindSchool.
     * Unlike the order loaders, it owns its progress dialog, which onDestroy reaches through
     * loader.
     */
    private class SchoolLoader extends AsyncTask<Object, Void, School>
            implements ErrorDialogPresenter.ErrorDialogListener {
        private CircularProgressDialog loadingDialog;
        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work, so onDestroy sees the newest run,
            // retries included.
            loader = this;

            loadingDialog = new CircularProgressDialog(SchoolDetailActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("school_data");

            // Errors from the request come back through this task's onRetry, onFailure and onExit.
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(SchoolDetailActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected School doInBackground(Object... voids) {
            // Runs off the main thread, using the request built in onPreExecute.
            return request.getSchoolInfo(schoolId);
        }

        @Override
        protected void onPostExecute(School _school) {
            super.onPostExecute(_school);

            // school must be set before bindSchool, which reads its fields, and before any click
            // handler runs.
            school = _school;
            bindSchool();

            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // An AsyncTask runs only once, so a retry builds a new loader, which replaces loader
            // and creates its own dialog.
            new SchoolLoader().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Once cancelled, this task's onPostExecute does not run, so a failed result is never
            // bound.
            cancel(true);

            // On a screen that is already finishing, no dialog is dismissed or shown.
            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            // Leaving from the error dialog closes the whole screen.
            SchoolDetailActivity.this.finish();
        }
    }
}
