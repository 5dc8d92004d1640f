/*
 * Shows the profile of one master, fetched from the server by the id in the MASTER_ID intent
 * extra, and lets the user send an order for that master or download its booklet file. onCreate
 * builds the shared state (session, Glide options, views) and then starts LoadMasterTask, whose
 * onPostExecute stores the Master and calls populateViews to fill or hide each section. Both
 * background tasks record themselves in task and open loadingDialog in onPreExecute, so onDestroy
 * can cancel whichever is current. Offset and scroll callbacks fade the toolbar and move its
 * title.
 */
package ir.zalredor.biamooz.modules.master_detail;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.github.jksiezni.permissive.PermissionsGrantedListener;
import com.github.jksiezni.permissive.Permissive;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.FieldAdapter;
import ir.zalredor.biamooz.model.Master;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.AspectRatioImageView;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

/**
 * Handles its own clicks, app bar offset changes and scroll changes of the nested view; findViews
 * registers all three.
 */
public class MasterDetailActivity extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, ViewTreeObserver.OnScrollChangedListener {

    private LinearLayoutCompat toolbarBackground;
    private AppCompatTextView nameText, descText, descListText, educationText, experienceText, cityText, fieldText, honorText;
    private LinearLayoutCompat bioLayout, fieldsLayout, educationLayout, experienceLayout, honorLayout, bookletLayout;
    private CircleImageView picView;
    private AspectRatioImageView coverPicView;
    private AppCompatTextView toolbarTitle;
    private AppCompatImageView backButton;
    private FieldAdapter fieldsAdapter;
    /**
     * Read from the MASTER_ID extra and sent with both the load request and the order request.
     */
    private int masterId;
    private ProfileStorage session;
    /**
     * Null until LoadMasterTask finishes; populateViews, the list builders and the booklet
     * download all read it.
     */
    private Master master;
    /** The request under way, LoadMasterTask or SubmitOrderTask, and its progress dialog. */
    private AsyncTask<?, ?, ?> task;
    private CircularProgressDialog loadingDialog;
    /**
     * Measured once in onCreate; onScrollChanged subtracts half of it when placing the title.
     */
    private int statusBarHeight;
    /**
     * picOptions is for the profile picture and coverOptions for the cover image; both size to 300
     * by 300 and differ only in placeholder.
     */
    private RequestOptions picOptions, coverOptions;
    private WebView webView;

    /**
     * Must run only after master is set: it fills the header, picks video or cover image, hides
     * each optional section whose data is null or empty, and finally makes the root layout
     * visible.
     */
    private void populateViews() {
        toolbarTitle.setText(master.getName());
        nameText.setText(master.getName());
        descText.setText(master.getDesc());
        fieldText.setText(master.getField());

        Glide.with(this).load(master.getPic()).apply(picOptions).into(picView);

        // A video URL fills the header in the web view and hides the cover picture; without one
        // the cover is loaded and the web view is hidden.
        if (master.getVideo() != null) {
            loadWebPage(master.getVideo());
            webView.setVisibility(View.VISIBLE);
            coverPicView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(master.getCover_pic()).apply(coverOptions).into(coverPicView);
            coverPicView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        cityText.setText(joinCities());
        // The bio section stays visible when either the bullet list or the plain description
        // exists; it is hidden only when the list is null or empty and getDesc is also null.
        if (master.getDesc_list() != null && master.getDesc_list().size() > 0)
            descListText.setText(buildDescList());
        else
            if (master.getDesc() == null)
                bioLayout.setVisibility(View.GONE);

        if (master.getEducation() != null && master.getEducation().size() > 0) {
            educationText.setText(buildEducationList());
        } else
            educationLayout.setVisibility(View.GONE);

        if (master.getExperience() != null && master.getExperience().size() > 0) {
            experienceText.setText(buildExperienceList());
        } else
            experienceLayout.setVisibility(View.GONE);

        if (master.getHonors() != null && master.getHonors().size() > 0) {
            honorText.setText(buildHonorsList());
        } else
            honorLayout.setVisibility(View.GONE);

        if (master.getFields() != null && master.getFields().size() > 0) {
            fieldsAdapter.setItems(master.getFields());
            fieldsAdapter.notifyDataSetChanged();
        } else
            fieldsLayout.setVisibility(View.GONE);

        // The booklet card appears only when a booklet URL exists, because its click handler
        // downloads from that URL.
        if (master.getBooklet() != null)
            bookletLayout.setVisibility(View.VISIBLE);
        else
            bookletLayout.setVisibility(View.GONE);

        findViewById(R.id.master_detail_ll_root).setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view used later, so it must follow setContentView; it also reads session,
     * which onCreate therefore creates first.
     */
    private void findViews() {
        webView = findViewById(R.id.master_detail_web_view);
        toolbarBackground = findViewById(R.id.master_detail_ll_toolbar_bg);
        toolbarTitle = findViewById(R.id.master_detail_txt_toolbar_title);
        backButton = findViewById(R.id.master_detail_img_back);
        nameText = findViewById(R.id.master_detail_txt_name);
        descText = findViewById(R.id.master_detail_txt_desc);
        cityText = findViewById(R.id.master_detail_txt_city);
        educationText = findViewById(R.id.master_detail_txt_education_list);
        experienceText = findViewById(R.id.master_detail_txt_experience_list);
        descListText = findViewById(R.id.master_detail_txt_desc_list);
        fieldText = findViewById(R.id.master_detail_txt_field);
        picView = findViewById(R.id.master_detail_img_pic);
        honorText = findViewById(R.id.master_detail_txt_honor);
        bioLayout = findViewById(R.id.master_detail_ll_bio);
        fieldsLayout = findViewById(R.id.master_detail_ll_fields);
        educationLayout = findViewById(R.id.master_detail_l_education_list);
        experienceLayout = findViewById(R.id.master_detail_ll_experience_list);
        honorLayout = findViewById(R.id.master_Detail_ll_honor_list);
        bookletLayout = findViewById(R.id.master_detail_ll_booklet);
        coverPicView = findViewById(R.id.master_detail_img_cover_pic);

        AppCompatButton submitButton = findViewById(R.id.master_detail_btn_submit);
        RecyclerView fieldsList = findViewById(R.id.master_detail_rcv_fields);

        int submitBg;
        // User type 1 gets a disabled grey submit button; any other type gets an enabled
        // accent-coloured one.
        if (session.getUserType() == 1) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.grey600));
            submitBg = R.drawable.btn_solid_grey_more_round;
        } else {
            submitButton.setEnabled(true);
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            submitBg = R.drawable.btn_solid_accent_more_round;
        }
        submitButton.setBackgroundDrawable(ContextCompat.getDrawable(this, submitBg));

        fieldsAdapter = new FieldAdapter();
        // The third argument reverses the layout, so items fill the horizontal axis from the
        // opposite end.
        fieldsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        // Nested scrolling is off, so scrolling the list is not passed on to the parent scroll
        // view.
        fieldsList.setNestedScrollingEnabled(false);
        fieldsList.setAdapter(fieldsAdapter);

        ((AppBarLayout) findViewById(R.id.master_detail_appbar)).addOnOffsetChangedListener(this);
        findViewById(R.id.master_detail_nested).getViewTreeObserver().addOnScrollChangedListener(this);
        findViewById(R.id.master_detail_crd_booklet).setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Enables JavaScript and sets a client whose shouldOverrideUrlLoading loads each followed link
     * in this same web view and returns true, so links stay on this screen.
     */
    private void loadWebPage(String webUrl) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(webUrl);
    }

    /**
     * Adds the Arabic comma and a space only between names: [A, B, C] gives "A، B، C", and an
     * empty list gives an empty string.
     */
    private String joinCities() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < master.getCities().size(); i++) {
            sb.append(master.getCities().get(i));
            if (i < master.getCities().size() - 1)
                sb.append("، ");
        }
        return sb.toString();
    }

    /**
     * Prefixes each item with "- " and puts a newline only between items, so [x, y] gives "- x\n-
     * y"; the three builders below follow the same pattern.
     */
    private String buildDescList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < master.getDesc_list().size(); i++) {
            sb.append("- ").append(master.getDesc_list().get(i));
            if (i < master.getDesc_list().size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Same format as buildDescList, for the education list.
     */
    private String buildEducationList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < master.getEducation().size(); i++) {
            sb.append("- ").append(master.getEducation().get(i));
            if (i < master.getEducation().size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Same format, for the experience list.
     */
    private String buildExperienceList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < master.getExperience().size(); i++) {
            sb.append("- ").append(master.getExperience().get(i));
            if (i < master.getExperience().size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Same format, for the honors list.
     */
    private String buildHonorsList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < master.getHonors().size(); i++) {
            sb.append("- ").append(master.getHonors().get(i));
            if (i < master.getHonors().size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // ratio runs from 0 when the app bar is fully expanded to 1 when fully collapsed: with a
        // total scroll range of 400 and an offset of -100 it is 0.25.
        float ratio = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

        // Fade in the toolbar background and tint the back icon as the app bar collapses
        toolbarBackground.setAlpha(ratio);

        // The back icon moves from white toward the accent colour by the same ratio, so at 0.25 it
        // is a quarter of the way to accent.
        int color = ColorUtils.blendARGB(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorAccent), ratio);
        backButton.setColorFilter(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.master_detail_img_back:
                onBackPressed();
                break;
            case R.id.master_detail_btn_submit:
                // Asks for confirmation first; only the positive button starts SubmitOrderTask,
                // after closing the dialog, while the negative one just closes it.
                CustomDialog dialog = CustomDialog.create(this);
                dialog.setTitle("ثبت درخواست");
                dialog.setMessage("زمانی که درخواست ثبت کنید، شماره شما برای هماهنگی در اختیار مدرس قرار میگیرد. در صورت رضایت درخواست خود را ثبت کنید.");
                dialog.setPositiveButton("بله", d -> {
                    d.dismiss();
                    new SubmitOrderTask().execute();
                });
                dialog.setNegativeButton("خیر", Dialog::dismiss);
                dialog.show();
                break;
            case R.id.master_detail_crd_booklet:
                // Write access to storage is requested before downloading; the granted callback
                // enqueues the download and the refused callback shows a toast instead.
                Permissive.Action downloadRequest = new Permissive.Request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                downloadRequest.whenPermissionsGranted(new PermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(String[] permissions) {
                        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // The file name is cut from the booklet URL starting at its last slash,
                        // slash included, so a URL ending in /notes.pdf is saved as notes.pdf in
                        // the public Downloads folder.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(master.getBooklet()));
                        request.setTitle("دانلود جزوه درسی");
                        request.setDescription("در حال دانلود");
                        // The system notification stays visible during the download and after it
                        // completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + master.getBooklet().substring(master.getBooklet().lastIndexOf("/"))));
                        downloadManager.enqueue(request);
                    }
                });
                downloadRequest.whenPermissionsRefused(permissions -> {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage(getString(R.string.storage_permission_denied));
                    toastBuilder.show();
                });
                // Nothing is requested until execute is called with this activity.
                downloadRequest.execute(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_detail);

        statusBarHeight = KeyboardUtils.getStatusBarHeight(this);

        // Created before findViews, which reads the user type from it.
        session = new ProfileStorage(this);

        picOptions = new RequestOptions().override(300, 300).placeholder(R.drawable.placeholder_1x1).centerInside();
        coverOptions = new RequestOptions().override(300, 300).placeholder(R.drawable.placeholder_5x3).centerInside();

        // Falls back to 0 when the extra is missing.
        masterId = getIntent().getIntExtra("MASTER_ID", 0);

        findViews();

        // Started only after the views exist, because onPostExecute writes into them.
        new LoadMasterTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The request still running is dropped with its progress dialog, so its result never
        // lands on this destroyed screen.
        task.cancel(false);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    // Keeps the toolbar title vertically aligned with the name text while scrolling
    @Override
    public void onScrollChanged() {
        int[] position = new int[2];
        nameText.getLocationInWindow(position);
        // For a name at window y 300 with height 60 and a status bar of 24, top is 300 - 30 - 12 =
        // 258; negative values are clamped to 0 below.
        int top = position[1] - (nameText.getMeasuredHeight() / 2) - (statusBarHeight / 2);

        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) toolbarTitle.getLayoutParams();
        params.topMargin = top < 0 ? 0 : top;
        toolbarTitle.setLayoutParams(params);
    }

    /**
     * Fetches the master for masterId off the main thread; onPreExecute links an
     * ErrorDialogPresenter to the request, with this task as its listener for the failure, retry
     * and exit callbacks.
     */
    private class LoadMasterTask extends AsyncTask<Object, Void, Master> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        @Override
        protected void onPostExecute(Master master) {
            super.onPostExecute(master);
            // Stored on the activity before populateViews, which reads that field.
            MasterDetailActivity.this.master = master;
            populateViews();
            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // A fresh task is needed because an AsyncTask runs only once; the new one replaces
            // task and loadingDialog when it starts.
            new LoadMasterTask().execute();
        }

        @Override
        public void onFailure(Exception ex, int errorCode, String message, String errorText, CustomDialog dialog) {
            // Cancelling keeps onPostExecute from running; the dialogs are touched only while the
            // activity is not finishing.
            cancel(true);
            if (!MasterDetailActivity.this.isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            // Leaving after an error closes the whole screen.
            finish();
        }

        @Override
        protected Master doInBackground(Object... voids) {
            return request.getMaster(masterId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recorded so onDestroy can cancel whichever task is current.
            task = this;
            loadingDialog = new CircularProgressDialog(MasterDetailActivity.this, false);
            loadingDialog.show();
            request = new BiamoozService("maser_data");
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(MasterDetailActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            // Set up before doInBackground sends the request, so its failures reach onFailure.
            errorDialogPresenter.execute();
        }
    }

    /**
     * Sends an order for masterId with the same setup and error handling as LoadMasterTask, but
     * returns nothing and ends with a success toast.
     */
    private class SubmitOrderTask extends AsyncTask<Object, Void, Void> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // A new instance again, since this one cannot be executed twice.
            new SubmitOrderTask().execute();
        }

        @Override
        public void onFailure(Exception ex, int errorCode, String message, String errorText, CustomDialog dialog) {
            cancel(true);
            if (!MasterDetailActivity.this.isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The toast is built on the application context rather than the activity.
            ToastBuilder toastBuilder = ToastBuilder.create(MasterDetailActivity.this.getApplicationContext());
            toastBuilder.setMessage("درخواست شما با موفقیت ثبت شد.");
            toastBuilder.show();
            loadingDialog.dismiss();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            // Leaving after an error closes the screen, as in LoadMasterTask.
            finish();
        }

        @Override
        protected Void doInBackground(Object... voids) {
            // The result is not read; reaching onPostExecute is taken as success.
            request.createOrder(masterId);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any earlier task and progress dialog so onDestroy acts on this one.
            task = this;
            loadingDialog = new CircularProgressDialog(MasterDetailActivity.this, false);
            loadingDialog.show();
            request = new BiamoozService("submit_order");
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(MasterDetailActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }
    }
}
