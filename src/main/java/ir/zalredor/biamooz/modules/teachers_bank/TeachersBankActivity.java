/*
 * Shows the teachers of one city, loaded once from the server and then filtered on the device.
 * onCreate reads the city id, wires the views and starts LoadTeacherTask, which shows a progress
 * dialog, fetches TeacherData off the main thread, stores it in teacherData and calls
 * populateViews. From then on, picking a grade in the spinner swaps the category strip to that
 * grade's fields and lists the first field's masters. Clicking a category lists its own masters.
 * Clicking a teacher opens MasterDetailActivity. An empty teacher list is replaced by the
 * placeholder layout.
 */
package ir.zalredor.biamooz.modules.teachers_bank;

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
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.model.Category;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.model.Grade;
import ir.zalredor.biamooz.model.TeacherData;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing a list of available teachers
 */

public class TeachersBankActivity extends AppCompatActivity implements View.OnClickListener,
        CategoryAdapter.CategoryClickListener,
        CategoryDataAdapter.CategoryDataClickListener {

    private RecyclerView teachersRecycler;
    private AppCompatSpinner gradeSpinner;

    /**
     * Read from the CITY_ID extra (0 when absent) and sent with the teacher request.
     */
    private int cityId;
    private int gradeId;
    /**
     * Set after the first fill, so a later populateViews call rebuilds the spinner but does not
     * replace the initial teacher list.
     */
    private boolean initialized;

    /**
     * Null until the first load finishes. The spinner listener and populateViews read it only
     * after that point.
     */
    private TeacherData teacherData;
    private CategoryAdapter categoriesAdapter;
    private CategoryDataAdapter teachersAdapter;
    private LinearLayoutCompat placeholder;

    /**
     * Spinner item selected listener
     */
    private AdapterView.OnItemSelectedListener gradeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the prompt title added first by buildGradeNames, so it is ignored and
            // every real grade sits one place lower: position 3 maps to getGrades().get(2).
            if (position > 0) {

                gradeId = teacherData.getGrades().get(position - 1).getId();

                // The selection resets to 0 first and is set to the first field's id only when the
                // grade has fields; otherwise no category stays highlighted.
                categoriesAdapter.setSelectedId(0);
                categoriesAdapter.notifyDataSetChanged();

                // Hidden up front: if the grade has no fields, the list stays hidden and no
                // placeholder is applied.
                teachersRecycler.setVisibility(View.GONE);

                if (teacherData.getGrades().get(position - 1).getFields() != null &&
                        teacherData.getGrades().get(position - 1).getFields().size() > 0) {
                    categoriesAdapter.setSelectedId(teacherData.getGrades().get(position - 1).getFields().get(0).getId());

                    if (teacherData.getGrades().get(position - 1).getFields().get(0).getMasters().size() > 0) {

                        placeholder.setVisibility(View.GONE);
                        teachersRecycler.setVisibility(View.VISIBLE);

                        teachersAdapter.setItems(teacherData.getGrades().get(position - 1).getFields().get(0).getMasters());
                        teachersAdapter.notifyDataSetChanged();
                    } else {
                        // Hides the teachers list and shows the placeholder layout with an icon
                        // and a message.
                        PlaceholderBuilder builder = PlaceholderBuilder.create();
                        builder.setIconRes(R.drawable.ic_teachers);
                        builder.setMessage("مدرسی ثبت نشده است.");
                        builder.addHiddenViews(new View[]{teachersRecycler});
                        builder.addShownViews(findViewById(R.id.teachers_bank_ll_placeholder));
                        builder.apply();
                    }
                }

                // Categories are swapped after the selected id is set, so the single
                // notifyDataSetChanged call below redraws both changes together.
                categoriesAdapter.setCategories(teacherData.getGrades().get(position - 1).getFields());
                categoriesAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Applies the pink theme color to the status bar
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPink));
        }
    }

    /**
     * Build a list of titles for the spinner
     *
     * @return A list of titles
     */
    private List<String> buildGradeNames() {

        List<String> gradeNames = new ArrayList<>();
        // The prompt entry at index 0 keeps spinner positions one ahead of the grade indexes used
        // by gradeSelectedListener.
        gradeNames.add("انتخاب براساس مقطع...");

        for (Grade grade : teacherData.getGrades()) {
            gradeNames.add(grade.getName());
        }

        return gradeNames;
    }

    /**
     * Populates views with information
     */
    private void populateViews() {

        // A new adapter is set on every call, which returns the spinner to the prompt entry at
        // position 0.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, this.buildGradeNames());
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        gradeSpinner.setAdapter(adapter);

        if (!initialized) {
            // Before any grade is picked, the list shows teacherData.getFirst(); an empty list
            // gets the placeholder instead.
            if (teacherData.getFirst().size() > 0) {

                placeholder.setVisibility(View.GONE);
                teachersRecycler.setVisibility(View.VISIBLE);

                teachersAdapter.setItems(teacherData.getFirst());
                teachersAdapter.notifyDataSetChanged();
            } else {
                PlaceholderBuilder builder = PlaceholderBuilder.create();
                builder.setIconRes(R.drawable.ic_teachers);
                builder.setMessage("مدرسی ثبت نشده است.");
                builder.addHiddenViews(new View[]{teachersRecycler});
                builder.addShownViews(findViewById(R.id.teachers_bank_ll_placeholder));
                builder.apply();
            }

            initialized = true;
        }

        // The root layout stays hidden until the data is in the views, so the empty screen is
        // never shown.
        findViewById(R.id.teachers_bank_ll_root).setVisibility(View.VISIBLE);
    }

    /**
     * Initializes views
     */
    private void initViews() {
        RecyclerView categoriesRecycler = findViewById(R.id.teachers_bank_rcv_cats);
        teachersRecycler = findViewById(R.id.teachers_bank_rcv);
        gradeSpinner = findViewById(R.id.teachers_bank_spn_grade);
        placeholder = findViewById(R.id.teachers_bank_ll_placeholder);

        categoriesAdapter = new CategoryAdapter();
        categoriesAdapter.setListener(this);
        categoriesRecycler.setNestedScrollingEnabled(false);
        // Horizontal and reversed, so the category strip starts from the right edge.
        categoriesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        categoriesRecycler.setAdapter(categoriesAdapter);

        teachersAdapter = new CategoryDataAdapter();
        teachersAdapter.setListener(this);
        teachersRecycler.setNestedScrollingEnabled(false);
        teachersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        teachersRecycler.setAdapter(teachersAdapter);

        // The spinner has no adapter until populateViews runs, so this listener cannot fire before
        // teacherData is set.
        gradeSpinner.setOnItemSelectedListener(gradeSelectedListener);

        /* Set listeners */
        findViewById(R.id.teachers_bank_img_back).setOnClickListener(this);
    }

    @Override
    public void onCategoryClick(Category category) {
        categoriesAdapter.setSelectedId(category.getId());

        if (category.getMasters().size() > 0) {
            placeholder.setVisibility(View.GONE);
            teachersRecycler.setVisibility(View.VISIBLE);

            teachersAdapter.setItems(category.getMasters());
            teachersAdapter.notifyDataSetChanged();
        } else {
            PlaceholderBuilder builder = PlaceholderBuilder.create();
            builder.setIconRes(R.drawable.ic_teachers);
            builder.setMessage("مدرسی ثبت نشده است.");
            builder.addHiddenViews(new View[]{teachersRecycler});
            builder.addShownViews(findViewById(R.id.teachers_bank_ll_placeholder));
            builder.apply();
        }
    }

    @Override
    public void onCategoryDataClick(CategoryData categoryData) {
        // MasterDetailActivity receives the clicked item's id under the MASTER_ID extra.
        startActivity(new Intent(this, MasterDetailActivity.class).putExtra("MASTER_ID",
                categoryData.getId()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.teachers_bank_img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_bank);

        this.applyStatusBarColor();

        cityId = getIntent().getIntExtra("CITY_ID", 0);

        /* Initializes views */
        this.initViews();

        /* Starts loading teachers */
        new LoadTeacherTask().execute();
    }

    /**
     * Loads teacher data from the internet
     */
    private class LoadTeacherTask extends AsyncTask<Object, Void, TeacherData>
            implements ErrorDialogPresenter.ErrorDialogListener {

        /**
         * Created in onPreExecute and then used on the background thread. The same object is
         * handed to the error presenter so that its failures reach onFailure.
         */
        private BiamoozService request;
        private CircularProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(TeachersBankActivity.this, false);
            progressDialog.show();

            /* Initializes network request */
            request = new BiamoozService("get_teacher_data");

            /* Initializes error dialog */
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(TeachersBankActivity.this);
            // The presenter is given this request and this task as its listener; onFailure,
            // onRetry and onExit below are its callbacks.
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected TeacherData doInBackground(Object... params) {
            // Runs off the main thread; cityId is read from the activity that owns this task.
            return request.getTeacher(cityId);
        }

        @Override
        protected void onPostExecute(TeacherData data) {
            super.onPostExecute(data);
            // AsyncTask skips onPostExecute for a cancelled task, so data from a failed load never
            // reaches populateViews.
            teacherData = data;

            /* Populates views with information */
            populateViews();

            progressDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            // Retry discards this task and starts a fresh one, which creates its own progress
            // dialog and request.
            dialog.dismiss();

            /* Restarts the task */
            new LoadTeacherTask().execute();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(Exception exception, int code, String message, String errorText, CustomDialog dialog) {
            // Cancelling keeps onPostExecute from running. The isFinishing check avoids showing
            // dialogs on an activity that is closing.
            cancel(true);

            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }
}
