/*
 * Lists the institutes of the city given by the CITY_ID extra, or a placeholder when there are
 * none, and opens SchoolDetailActivity with a tapped item's id. getData stores the city id and
 * builds the empty list before starting InstitutesListTask, which shows a progress dialog, fetches
 * the items in the background and passes them to showInstitutes. The task also listens to an error
 * dialog presenter, so a failed request offers retry, which starts a fresh task, or exit, which
 * closes the screen.
 */
package ir.zalredor.biamooz.modules.institutes_list;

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

public class InstitutesListActivity extends AppCompatActivity implements View.OnClickListener ,
        CategoryDataAdapter.CategoryDataClickListener {

    private LinearLayoutCompat placeholderLayout;
    private RecyclerView recyclerView;

    /**
     * Defaults to 0 when the extra is missing; it is read by the background task.
     */
    private int cityId;
    private CategoryDataAdapter adapter;
    private List<CategoryData> institutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institutes_list);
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
        // Views and adapter must exist before the task starts, because onPostExecute calls
        // showInstitutes on them.
        setupViews();
        new InstitutesListTask().execute();
    }

    private void setupViews() {
        placeholderLayout = findViewById(R.id.institutes_list_ll_placeholder);
        recyclerView = findViewById(R.id.institutes_list_rcv);
        adapter = new CategoryDataAdapter();
        adapter.setListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.institutes_list_img_back).setOnClickListener(this);
    }

    private void showInstitutes() {
        // For an empty result the placeholder builder hides the list and shows the placeholder
        // with an icon and message.
        if (institutes.size() > 0) {
            placeholderLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(institutes);
            adapter.notifyDataSetChanged();
        } else {
            PlaceholderBuilder placeholderBuilder = PlaceholderBuilder.create();
            placeholderBuilder.setIconRes(R.drawable.ic_schools);
            placeholderBuilder.setMessage("\u0645\u0648\u0633\u0633\u0647 \u0627\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
            placeholderBuilder.addHiddenViews(new View[]{recyclerView});
            placeholderBuilder.addShownViews(placeholderLayout);
            placeholderBuilder.apply();
        }
        // The root is made visible only once a result is shown, for items and placeholder alike.
        findViewById(R.id.institutes_list_ll_root).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCategoryDataClick(CategoryData categoryData) {
        startActivity(new Intent(this, SchoolDetailActivity.class)
                .putExtra("SCHOOL_ID", categoryData.getId()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.institutes_list_img_back) {
            onBackPressed();
        }
    }

    private class InstitutesListTask extends AsyncTask<Object, Void, List<CategoryData>>
            implements ErrorDialogPresenter.ErrorDialogListener {

        /**
         * Both fields are created per run in onPreExecute, so each retry gets its own dialog and
         * request.
         */
        private CircularProgressDialog loadingDialog;
        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new CircularProgressDialog(InstitutesListActivity.this, false);
            loadingDialog.show();
            request = new BiamoozService("get_libraries");
            // The presenter is bound to the same request that doInBackground uses, so the listener
            // methods below report this request's failures.
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(InstitutesListActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected List<CategoryData> doInBackground(Object... objects) {
            // Runs off the main thread; the returned list is delivered to onPostExecute.
            return request.getInstitutes(cityId);
        }

        @Override
        protected void onPostExecute(List<CategoryData> data) {
            super.onPostExecute(data);
            institutes = data;
            showInstitutes();
            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            // A new task is started because an AsyncTask instance can execute only once.
            dialog.dismiss();
            new InstitutesListTask().execute();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(Exception exception, int errorCode, String message, String errorText,
                              CustomDialog errorDialog) {
            // Cancelling keeps onPostExecute from running for this task; the dialogs are touched
            // only while the activity is not finishing.
            cancel(true);
            if (!isFinishing()) {
                loadingDialog.dismiss();
                errorDialog.show();
            }
        }
    }
}
