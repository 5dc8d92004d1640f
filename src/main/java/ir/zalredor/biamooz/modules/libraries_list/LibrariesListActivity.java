/*
 * Lists the libraries of the city given by the CITY_ID extra, or a placeholder when there are
 * none, and opens SchoolDetailActivity with a tapped item's id. getData stores the city id and
 * prepares an empty list before LibrariesListTask runs; the task shows a progress dialog, loads
 * the items in the background and hands them to showLibraries. An error dialog presenter tied to
 * the same request lets a failure be retried with a new task or end the screen.
 */
package ir.zalredor.biamooz.modules.libraries_list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.CategoryDataAdapter;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.List;

public class LibrariesListActivity extends AppCompatActivity implements View.OnClickListener ,
        CategoryDataAdapter.CategoryDataClickListener {

    private LinearLayoutCompat placeholderLayout;
    private RecyclerView recyclerView;

    /**
     * Reads as 0 when the extra is absent; the background task sends it with the request.
     */
    private int cityId;
    private CategoryDataAdapter adapter;
    private List<CategoryData> libraries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libraries_list);
        applyStatusBarColor();
        getData();
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPink));
        }
    }

    private void getData() {
        cityId = getIntent().getIntExtra("CITY_ID", 0);
        // The adapter and views are set up first, since the task's onPostExecute fills them
        // through showLibraries.
        setupViews();
        new LibrariesListTask().execute();
    }

    private void setupViews() {
        placeholderLayout = findViewById(R.id.libraries_list_ll_placeholder);
        recyclerView = findViewById(R.id.libraries_list_rcv);
        adapter = new CategoryDataAdapter();
        adapter.setListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.libraries_list_img_back).setOnClickListener(this);
    }

    private void showLibraries() {
        // An empty result goes to the placeholder builder, which hides the list and shows an icon
        // and message instead.
        if (libraries.size() > 0) {
            placeholderLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(libraries);
            adapter.notifyDataSetChanged();
        } else {
            PlaceholderBuilder placeholderBuilder = PlaceholderBuilder.create();
            placeholderBuilder.setIconRes(R.drawable.ic_schools);
            placeholderBuilder.setMessage("\u06a9\u062a\u0627\u0628\u062e\u0627\u0646\u0647 \u0627\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
            placeholderBuilder.addHiddenViews(new View[]{recyclerView});
            placeholderBuilder.addShownViews(placeholderLayout);
            placeholderBuilder.apply();
        }
        // The root becomes visible only after a result is shown, whichever branch ran.
        findViewById(R.id.libraries_list_ll_root).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCategoryDataClick(CategoryData categoryData) {
        startActivity(new Intent(this, SchoolDetailActivity.class)
                .putExtra("SCHOOL_ID", categoryData.getId()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.libraries_list_img_back) {
            onBackPressed();
        }
    }

    private class LibrariesListTask extends AsyncTask<Object, Void, List<CategoryData>>
            implements ErrorDialogPresenter.ErrorDialogListener {

        /**
         * Created anew in each task's onPreExecute, so a retry never reuses the previous dialog or
         * request.
         */
        private CircularProgressDialog loadingDialog;
        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new CircularProgressDialog(LibrariesListActivity.this, false);
            loadingDialog.show();
            request = new BiamoozService("get_libraries");
            // The presenter watches the same request as doInBackground, and reports its failures
            // to the methods below.
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(LibrariesListActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected List<CategoryData> doInBackground(Object... objects) {
            // Executes on a background thread; its list reaches onPostExecute.
            return request.getLibraries(cityId);
        }

        @Override
        protected void onPostExecute(List<CategoryData> data) {
            super.onPostExecute(data);
            libraries = data;
            showLibraries();
            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            // Retrying needs a fresh task, as an AsyncTask instance can only execute once.
            dialog.dismiss();
            new LibrariesListTask().execute();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(Exception exception, int errorCode, String message, String errorText,
                              CustomDialog errorDialog) {
            // After cancel, onPostExecute does not run for this task; the dialogs are touched only
            // while the activity is still open.
            cancel(true);
            if (!isFinishing()) {
                loadingDialog.dismiss();
                errorDialog.show();
            }
        }
    }
}
