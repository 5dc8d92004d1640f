/*
 * Shows the academies of one city, loaded once in the background and then filtered on screen.
 * onCreate reads the city id, wires the views and starts LoadSchoolsTask, whose onPostExecute
 * stores the result in schoolData and calls showSchools to fill the grade spinner and, on the
 * first load, the list. Picking a grade puts that grade's items in the list and its areas in the
 * horizontal category row. Tapping a category puts that category's academies in the list, and
 * tapping an academy opens its detail screen. Each list change either shows the list and hides the
 * placeholder or builds a placeholder in its place.
 */
package ir.zalredor.biamooz.modules.academies_list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.CategoryAdapter;
import ir.zalredor.biamooz.adapter.CategoryDataAdapter;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.model.Category;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.model.Grade;
import ir.zalredor.biamooz.model.SchoolData;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AcademiesListActivity extends AppCompatActivity implements View.OnClickListener, CategoryAdapter.CategoryClickListener, CategoryDataAdapter.CategoryDataClickListener {

    private AppCompatSpinner gradeSpinner;
    private RecyclerView academiesList;
    private LinearLayoutCompat placeholderLayout;

    private CategoryAdapter categoryAdapter;
    private CategoryDataAdapter schoolAdapter;

    /**
     * Null until LoadSchoolsTask finishes. The spinner gets its adapter only in showSchools, after
     * this is set, so the grade listener and getGradeNames only read it once it holds data.
     */
    private SchoolData schoolData;
    /**
     * Taken from the CITY_ID extra, 0 when the extra is missing, and sent as the only argument of
     * the academy request.
     */
    private int cityId;

    /**
     * Set by the first showSchools call, so a later call rebuilds the spinner without replacing
     * the list already on screen.
     */
    private boolean dataLoaded;

    private AdapterView.OnItemSelectedListener gradeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // Position 0 is the hint entry, grades start at 1
            if (position > 0) {
                // Resets the category selection to 0 because the category row is about to be
                // refilled with the newly picked grade's areas.
                categoryAdapter.setSelectedId(0);
                categoryAdapter.notifyDataSetChanged();

                // Spinner position maps to grade position - 1 because getGradeNames puts the hint
                // first. For example, position 2 reads grade index 1.
                if (schoolData.getAcademies().get(position - 1).getAll().size() > 0) {
                    placeholderLayout.setVisibility(View.GONE);
                    academiesList.setVisibility(View.VISIBLE);

                    schoolAdapter.setItems(schoolData.getAcademies().get(position - 1).getAll());
                    schoolAdapter.notifyDataSetChanged();
                } else {
                    // The grade has no items, so the builder hides academiesList and shows
                    // placeholderLayout with the schools icon and message.
                    PlaceholderBuilder placeholderBuilder =  PlaceholderBuilder.create();
                    placeholderBuilder.setIconRes(R.drawable.ic_schools);
                    placeholderBuilder.setMessage("آموزشگاهی ثبت نشده است.");
                    placeholderBuilder.addHiddenViews(new View[]{academiesList});
                    placeholderBuilder.addShownViews(placeholderLayout);
                    placeholderBuilder.apply();
                }

                // Runs whether or not the grade has items, so a grade with an empty list still
                // shows its areas in the category row.
                categoryAdapter.setCategories(schoolData.getAcademies().get(position - 1).getAreas());
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academies_list);

        applyStatusBarColor();

        // Read before the task starts because doInBackground uses it.
        cityId = getIntent().getIntExtra("CITY_ID", 0);

        initViews();

        // Started after initViews because onPostExecute reaches the adapters, spinner and layouts
        // that initViews looks up.
        new LoadSchoolsTask().execute();
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPink));
    }

    /**
     * Index 0 is the hint and index k + 1 is grade k, which keeps the position - 1 lookup in the
     * spinner listener aligned. Three grades give four entries.
     */
    private List<String> getGradeNames() {
        List<String> response = new ArrayList<>();
        response.add("انتخاب براساس مقطع...");

        for (Grade grade : schoolData.getAcademies()) {
            response.add(grade.getName());
        }

        return response;
    }

    private void showSchools() {
        // Built from schoolData on every call, so the spinner order follows getAcademies and stays
        // aligned with the position - 1 lookup.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, getGradeNames());
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        gradeSpinner.setAdapter(adapter);

        if (!dataLoaded) {
            // Before any grade is picked, the list shows getFirst. An empty getFirst gives the
            // same placeholder as an empty grade.
            if (schoolData.getFirst().size() > 0) {
                placeholderLayout.setVisibility(View.GONE);
                academiesList.setVisibility(View.VISIBLE);

                schoolAdapter.setItems(schoolData.getFirst());
                schoolAdapter.notifyDataSetChanged();
            } else {
                PlaceholderBuilder placeholderBuilder =  PlaceholderBuilder.create();
                placeholderBuilder.setIconRes(R.drawable.ic_schools);
                placeholderBuilder.setMessage("آموزشگاهی ثبت نشده است.");
                placeholderBuilder.addHiddenViews(new View[]{academiesList});
                placeholderBuilder.addShownViews(placeholderLayout);
                placeholderBuilder.apply();
            }

            dataLoaded = true;
        }

        // The root layout is made visible here, only once data has been shown.
        findViewById(R.id.academies_list_ll_root).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        gradeSpinner = findViewById(R.id.academies_list_spn_grade);
        RecyclerView categoryList = findViewById(R.id.academies_list_rcv_cats);
        academiesList = findViewById(R.id.academies_list_rcv);
        placeholderLayout = findViewById(R.id.academies_list_ll_placeholder);

        // The category adapter reports taps back to onCategoryClick, and the school adapter
        // reports taps to onCategoryDataClick.
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setListener(this);
        categoryList.setNestedScrollingEnabled(false);
        // The third argument turns on reverse layout, so the first category sits at the right end
        // of the horizontal row.
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        categoryList.setAdapter(categoryAdapter);

        schoolAdapter = new CategoryDataAdapter();
        schoolAdapter.setListener(this);
        academiesList.setNestedScrollingEnabled(false);
        academiesList.setLayoutManager(new LinearLayoutManager(this));
        academiesList.setAdapter(schoolAdapter);

        findViewById(R.id.academies_list_img_back).setOnClickListener(this);

        gradeSpinner.setOnItemSelectedListener(gradeSelectedListener);
    }

    @Override
    public void onCategoryClick(Category category) {
        // A category's academies replace the list directly, independent of which grade the spinner
        // shows.
        categoryAdapter.setSelectedId(category.getId());

        if (category.getAcademies().size() > 0) {
            placeholderLayout.setVisibility(View.GONE);
            academiesList.setVisibility(View.VISIBLE);

            schoolAdapter.setItems(category.getAcademies());
            schoolAdapter.notifyDataSetChanged();
        } else {
            PlaceholderBuilder placeholderBuilder =  PlaceholderBuilder.create();
            placeholderBuilder.setIconRes(R.drawable.ic_schools);
            placeholderBuilder.setMessage("آموزشگاهی ثبت نشده است.");
            placeholderBuilder.addHiddenViews(new View[]{academiesList});
            placeholderBuilder.addShownViews(placeholderLayout);
            placeholderBuilder.apply();
        }
    }

    @Override
    public void onCategoryDataClick(CategoryData data) {
        // Passes the tapped academy's id as SCHOOL_ID to the detail screen.
        startActivity(new Intent(this, SchoolDetailActivity.class).putExtra("SCHOOL_ID", data.getId()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.academies_list_img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Fetches the city's academies once. onPreExecute runs on the main thread and shows the
     * progress dialog. It then builds the request and gives it to ErrorDialogPresenter with this
     * task as the listener, all before doInBackground runs the request on a worker thread.
     */
    private class LoadSchoolsTask
            extends
            AsyncTask<Object, Void, SchoolData>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        @Override
        protected SchoolData doInBackground(Object... voids) {
            // Runs off the main thread and reads only cityId, so it touches no views.
            return request.getAcademy(cityId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(AcademiesListActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("get_academy_list");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(AcademiesListActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(SchoolData data) {
            super.onPostExecute(data);

            // Runs on the main thread. schoolData must be set before showSchools, which reads it
            // to build the spinner and the first list.
            schoolData = data;

            showSchools();

            // The dialog is dismissed only after the views have been filled.
            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            // A new task is created because an AsyncTask instance can be executed only once.
            new LoadSchoolsTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // Cancelling means AsyncTask skips onPostExecute for this task, so showSchools is not
            // called with a failed result.
            cancel(true);

            // Dialogs are shown only while the activity is not finishing.
            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();

            // With no data to show, exiting the error dialog closes this screen as well.
            finish();
        }
    }
}
