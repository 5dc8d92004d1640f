/*
 * Shows the schools of one city, narrowed either by grade or by a category within the chosen
 * grade. onCreate reads the city id, wires the views, then starts LoadSchoolsTask, which fetches
 * SchoolData in the background and hands it to displayData on the UI thread. displayData fills the
 * grade spinner and, on its first run, shows the city's initial school list. After that, picking a
 * grade swaps the category row to that grade's areas and lists all its schools, and tapping a
 * category lists that category's schools. All three paths feed the same schoolAdapter, and
 * choosing a school opens the detail screen with that school's id.
 */
package ir.zalredor.biamooz.modules.schools_list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import ir.zalredor.biamooz.model.Category;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.model.Grade;
import ir.zalredor.biamooz.model.SchoolData;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SchoolsListActivity extends AppCompatActivity implements View.OnClickListener, CategoryAdapter.CategoryClickListener, CategoryDataAdapter.CategoryDataClickListener {

    /**
     * Assigned only in LoadSchoolsTask.onPostExecute, and read by getGradeNames and the grade
     * listener, so neither may run before the fetch completes.
     */
    private SchoolData schoolData;

    /**
     * Falls back to 0 when the launching intent has no CITY_ID extra.
     */
    private int cityId;
    /**
     * Limits the first-load block of displayData to one run, so a later call rebuilds only the
     * spinner and leaves the current list untouched.
     */
    private boolean dataLoaded;
    /**
     * Backs the horizontal category row; its contents are replaced each time a grade is picked.
     */
    private CategoryAdapter categoryAdapter;
    private CategoryDataAdapter schoolAdapter;

    private RecyclerView schoolsList;
    private LinearLayoutCompat placeholderLayout;
    private AppCompatSpinner spinnerGrade;

    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPink));
        }
    }

    /**
     * The prompt sits at index 0, so spinner position p maps to grade p - 1; with 3 grades the
     * list has 4 entries and position 2 selects getSchools().get(1).
     */
    private List<String> getGradeNames() {
        List<String> names = new ArrayList<>();
        names.add("انتخاب براساس مقطع...");
        for (Grade grade : schoolData.getSchools()) {
            names.add(grade.getName());
        }
        return names;
    }

    private void displayData() {
        // A fresh adapter is built on each call, which puts the spinner back on the prompt entry.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, getGradeNames());
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinnerGrade.setAdapter(adapter);

        if (!dataLoaded) {
            // An empty initial list falls through to the placeholder instead of showing an empty
            // list.
            if (schoolData.getFirst().size() > 0) {
                placeholderLayout.setVisibility(View.GONE);
                schoolsList.setVisibility(View.VISIBLE);
                schoolAdapter.setItems(schoolData.getFirst());
                schoolAdapter.notifyDataSetChanged();
            } else {
                PlaceholderBuilder builder = PlaceholderBuilder.create();
                builder.setIconRes(R.drawable.ic_schools);
                builder.setMessage("مدرسه ای ثبت نشده است.");
                // The builder is set to hide the school list and show the placeholder layout, with
                // the schools icon and the empty message.
                builder.addHiddenViews(new View[]{schoolsList});
                builder.addShownViews(placeholderLayout);
                builder.apply();
            }
            dataLoaded = true;
        }

        // The root layout is made visible only here, after the spinner and list have been bound.
        findViewById(R.id.schools_list_ll_root).setVisibility(View.VISIBLE);
    }

    /**
     * Must run before LoadSchoolsTask starts, because displayData and every click callback use the
     * fields assigned here.
     */
    private void initViews() {
        spinnerGrade = findViewById(R.id.schools_list_spn_grade);
        RecyclerView categoryList = findViewById(R.id.schools_list_rcv_cats);
        schoolsList = findViewById(R.id.schools_list_rcv);
        placeholderLayout = findViewById(R.id.schools_list_ll_placeholder);

        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setListener(this);

        categoryList.setNestedScrollingEnabled(false);
        // reverseLayout is true, so categories are laid out from the opposite end to the default
        // for this horizontal direction.
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        categoryList.setAdapter(categoryAdapter);

        schoolAdapter = new CategoryDataAdapter();
        schoolAdapter.setListener(this);

        schoolsList.setNestedScrollingEnabled(false);
        schoolsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        schoolsList.setAdapter(schoolAdapter);

        findViewById(R.id.schools_list_img_back).setOnClickListener(this);
        spinnerGrade.setOnItemSelectedListener(gradeSelectedListener);
    }

    /**
     * Marks the tapped category as selected, then shows its schools or the placeholder. The
     * spinner is left as it is, so the grade stays chosen.
     */
    @Override
    public void onCategoryClick(Category category) {
        categoryAdapter.setSelectedId(category.getId());

        if (category.getSchools().size() > 0) {
            placeholderLayout.setVisibility(View.GONE);
            schoolsList.setVisibility(View.VISIBLE);
            schoolAdapter.setItems(category.getSchools());
            schoolAdapter.notifyDataSetChanged();
        } else {
            PlaceholderBuilder builder = PlaceholderBuilder.create();
            builder.setIconRes(R.drawable.ic_schools);
            builder.setMessage("مدرسه ای ثبت نشده است.");
            builder.addHiddenViews(new View[]{schoolsList});
            builder.addShownViews(findViewById(R.id.schools_list_ll_placeholder));
            builder.apply();
        }
    }

    @Override
    public void onCategoryDataClick(CategoryData data) {
        // The id travels under the SCHOOL_ID key, which the detail screen has to read with the
        // same key.
        startActivity(new Intent(this, SchoolDetailActivity.class).putExtra("SCHOOL_ID", data.getId()));
    }

    /**
     * Handles a grade pick by clearing the category selection, showing all of that grade's
     * schools, and then loading the grade's areas into the category row.
     */
    private AdapterView.OnItemSelectedListener gradeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // position 0 is the prompt entry, grades start at 1
            if (position > 0) {
                // Resets the selected category id to 0 before the new grade's areas arrive, so a
                // category tapped under the previous grade is no longer marked.
                categoryAdapter.setSelectedId(0);
                categoryAdapter.notifyDataSetChanged();
                if (schoolData.getSchools().get(position - 1).getAll().size() > 0) {
                    placeholderLayout.setVisibility(View.GONE);
                    schoolsList.setVisibility(View.VISIBLE);
                    schoolAdapter.setItems(schoolData.getSchools().get(position - 1).getAll());
                    schoolAdapter.notifyDataSetChanged();
                } else {
                    PlaceholderBuilder builder = PlaceholderBuilder.create();
                    builder.setIconRes(R.drawable.ic_schools);
                    builder.setMessage("مدرسه ای ثبت نشده است.");
                    builder.addHiddenViews(new View[]{schoolsList});
                    builder.addShownViews(findViewById(R.id.schools_list_ll_placeholder));
                    builder.apply();
                }
                // The category row is replaced only after the school list has been updated from
                // the same grade entry.
                categoryAdapter.setCategories(schoolData.getSchools().get(position - 1).getAreas());
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener, so that is the only id handled.
        switch (view.getId()) {
            case R.id.schools_list_img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs one fetch of the city's schools. onPreExecute and onPostExecute run on the UI thread
     * and doInBackground runs off it, while ErrorDialogPresenter reports failures back through the
     * listener methods below.
     */
    private class LoadSchoolsTask extends AsyncTask<Object, Void, SchoolData> implements ErrorDialogPresenter.ErrorDialogListener {

        private CircularProgressDialog progressDialog;
        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(SchoolsListActivity.this, false);
            progressDialog.show();

            // Created here so that doInBackground and the error presenter share one request
            // instance.
            request = new BiamoozService("get_school_list");

            // The presenter is attached to the request before the background call, so a failing
            // call reaches onFailure along with a ready-made dialog.
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(SchoolsListActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected SchoolData doInBackground(Object... objects) {
            // Reads cityId, which onCreate sets before the task is executed.
            return request.getSchool(cityId);
        }

        @Override
        protected void onPostExecute(SchoolData schoolData) {
            super.onPostExecute(schoolData);

            // Qualified with the outer class because the parameter shadows the activity's field of
            // the same name.
            SchoolsListActivity.this.schoolData = schoolData;
            displayData();

            progressDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // A new task is created because an AsyncTask instance can be executed only once.
            new LoadSchoolsTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Cancelling makes AsyncTask skip onPostExecute, so displayData never runs with a
            // failed result.
            cancel(true);
            // The error dialog is shown only while the activity is not finishing.
            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            // Leaving from the error dialog closes the whole screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_list);

        setStatusBarColor();

        // Read before the task starts, since doInBackground uses it.
        cityId = getIntent().getIntExtra("CITY_ID", 0);

        initViews();

        // Started on every onCreate, so a recreated activity fetches its data again.
        new LoadSchoolsTask().execute();
    }
}
