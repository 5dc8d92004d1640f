/*
 * Collects the registration form and creates the account in two network steps. onCreate starts
 * SplashDataTask, which fills cities and grades; taps on the city or grade rows open
 * CityPickerSheet or GradePickerSheet with those lists, and their callbacks store the chosen ids
 * and names. Submit checks that name, password, city and grade are all set and then runs
 * RegisterTask, which sends them with mobile, activationCode and the user type. On success the
 * token is stored and the app restarts from SplashActivity in a cleared task. Each task shows a
 * loading dialog and cancels itself on failure.
 */
package ir.zalredor.biamooz.modules.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.City;
import ir.zalredor.biamooz.model.Grade;
import ir.zalredor.biamooz.model.RegisterResponse;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the account for the MOBILE verified with ACTIVATION_CODE: name, password, city, grade
 * and user type (0 student, 1 teacher). The city and grade lists come from the splash data.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,
        CityPickerSheet.CityPickerListener, GradePickerSheet.GradePickerListener {

    private AppCompatEditText nameInput, passwordInput;
    private AppCompatTextView cityText, gradeText;
    private RadioGroup typeGroup;

    /**
     * Both come from the intent and are sent unchanged with the registration; null if absent.
     */
    private String mobile;
    private String activationCode;

    // 0 means not chosen yet
    private int cityId;
    /**
     * Same rule as cityId: 0 means no grade picked, which blocks submit.
     */
    private int gradeId;

    /**
     * Null until SplashDataTask succeeds; the row taps check for that before opening a picker.
     */
    private List<City> cities;
    private List<Grade> grades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mobile = getIntent().getStringExtra("MOBILE");
        activationCode = getIntent().getStringExtra("ACTIVATION_CODE");

        applyStatusBarColor();

        initViews();

        // Started at once so the pickers have lists to show; a failed load can be repeated by
        // tapping a row.
        new SplashDataTask().execute();
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initViews() {
        nameInput = findViewById(R.id.register_edt_name);
        passwordInput = findViewById(R.id.register_edt_password);
        cityText = findViewById(R.id.register_txt_city);
        gradeText = findViewById(R.id.register_txt_grade);
        typeGroup = findViewById(R.id.register_rdg_type);

        findViewById(R.id.register_ll_city).setOnClickListener(this);
        findViewById(R.id.register_ll_grade).setOnClickListener(this);
        findViewById(R.id.register_btn_submit).setOnClickListener(this);
    }

    private void showCityPicker() {
        Bundle args = new Bundle();
        args.putInt("CITY_ID", cityId);
        // The cast needs the splash data's list to be an ArrayList, which is Serializable and can
        // go into the Bundle.
        args.putSerializable("CITIES", (ArrayList<City>) cities);

        CityPickerSheet picker = new CityPickerSheet();
        picker.setArguments(args);
        picker.setCityListener(this);
        // getTag is still null before the fragment is added, so the sheet is shown without a tag.
        picker.show(getSupportFragmentManager(), picker.getTag());
    }

    private void showGradePicker() {
        Bundle args = new Bundle();
        // Passed as GRADE_TITLE because the sheet reads its header from the arguments.
        args.putString("GRADE_TITLE", "انتخاب مقطع تحصیلی");
        args.putInt("GRADE_ID", gradeId);
        args.putSerializable("GRADES", (ArrayList<Grade>) grades);

        GradePickerSheet picker = new GradePickerSheet();
        picker.setArguments(args);
        picker.setGradeListener(this);
        picker.show(getSupportFragmentManager(), picker.getTag());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_ll_city:
                // Before the lists arrive a tap only requests them again.
                if (cities != null && cities.size() > 0)
                    showCityPicker();
                else
                    new SplashDataTask().execute();
                break;

            case R.id.register_ll_grade:
                if (grades != null && grades.size() > 0)
                    showGradePicker();
                else
                    new SplashDataTask().execute();
                break;

            case R.id.register_btn_submit:
                // Example: name and password filled, city chosen but gradeId still 0 shows the
                // toast instead of sending.
                if (nameInput.length() > 0 && passwordInput.length() > 0 && cityId != 0 && gradeId != 0) {
                    new RegisterTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("لطفا همه موارد را تکمیل کنید.");
                    toastBuilder.show();
                }
                break;
        }
    }

    @Override
    public void onCityChanged(City city) {
        // Only leaf cities arrive here, as the sheet opens groups instead of reporting them.
        cityId = city.getId();
        cityText.setText(city.getName());
    }

    @Override
    public void onGradeSelected(Grade grade) {
        // Overwrites any earlier pick; the next grade picker opens with this id.
        gradeId = grade.getId();
        gradeText.setText(grade.getName());
    }

    private class SplashDataTask
            extends
            AsyncTask<Object, Void, SplashData>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        @Override
        protected SplashData doInBackground(Object... voids) {
            // Runs on a worker thread; the SplashData result holds both picker lists.
            return request.getSplash();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(RegisterActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("splash");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(RegisterActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(SplashData data) {
            super.onPostExecute(data);

            // A finishing activity skips both the list update and the dialog dismissal.
            if (isFinishing())
                return;

            // Replacing the lists lets a later tap open the pickers; an empty list keeps taps
            // reloading.
            cities = data.getCities();
            grades = data.getGrades();

            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new SplashDataTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // Cancelling keeps onPostExecute from reading lists after a failed request.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // The form stays open; tapping city or grade loads the lists again.
            dialog.dismiss();
        }
    }

    private class RegisterTask
            extends
            AsyncTask<Object, Void, RegisterResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        /**
         * Read from the views in onPreExecute, since doInBackground runs off the UI thread.
         */
        private String name, password;
        private int userType;

        @Override
        protected RegisterResponse doInBackground(Object... voids) {
            // cityId and gradeId are read from the activity fields when this runs, not copied in
            // onPreExecute.
            return request.register(name, password, mobile, activationCode, cityId, gradeId, userType);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(RegisterActivity.this, false);
            loadingDialog.show();

            name = nameInput.getText().toString();
            password = passwordInput.getText().toString();
            // Example: the teacher button checked gives 1; any other checked id, or none (-1),
            // gives 0.
            userType = typeGroup.getCheckedRadioButtonId() == R.id.register_rdb_teacher ? 1 : 0;

            request = new BiamoozService("register");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(RegisterActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(RegisterResponse response) {
            super.onPostExecute(response);

            loadingDialog.dismiss();

            // Stored through the application context before the splash starts, since this activity
            // finishes right after.
            CredentialStore.saveToken(getApplicationContext(), response.getToken());

            // The splash loads the new profile and then opens the main screen.
            startActivity(new Intent(RegisterActivity.this, SplashActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            // A retry builds a new task, which reads name, password and type from the form again.
            new RegisterTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // The form keeps its entries, so the user can submit again.
            dialog.dismiss();
        }
    }
}
