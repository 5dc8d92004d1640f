/*
 * Edits the stored profile name, grade and city. onCreate copies the stored grade and city into
 * fields and fills the form from ProfileStorage. It then starts SplashDataTask, which loads the
 * grade and city lists the two picker sheets need. Picker callbacks update the id/name fields and
 * their labels. Submit runs UpdateProfileTask, which sends the name, grade id and city id. The
 * stored profile is rewritten only after a successful save. Both tasks report failures through an
 * ErrorDialogPresenter dialog with retry and exit; exit closes the screen only for the list load.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.City;
import ir.zalredor.biamooz.model.Grade;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.account.CityPickerSheet;
import ir.zalredor.biamooz.modules.account.GradePickerSheet;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the stored name, grade and city. The form starts from ProfileStorage, the picker lists
 * come from the splash data, and a successful save writes the new values back to ProfileStorage.
 */
public class EditAccountInfoActivity extends AppCompatActivity implements View.OnClickListener,
        CityPickerSheet.CityPickerListener, GradePickerSheet.GradePickerListener {

    private AppCompatEditText nameInput;
    private AppCompatTextView gradeText, cityText;

    private ProfileStorage profileStorage;

    /**
     * These hold the pending choice. They start from ProfileStorage, change through the picker
     * callbacks, go to the server, and are saved back only after success.
     */
    private int gradeId, cityId;
    private String gradeName, cityName;

    /**
     * Null until SplashDataTask succeeds. The grade and city taps check them before opening a
     * picker.
     */
    private List<City> cities;
    private List<Grade> grades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_info);

        // The stored values must be read before initViews, which shows gradeName and cityName in
        // the labels.
        profileStorage = new ProfileStorage(getApplicationContext());
        gradeId = profileStorage.getGradeId();
        gradeName = profileStorage.getGradeName();
        cityId = profileStorage.getCityId();
        cityName = profileStorage.getCityName();

        applyStatusBarColor();

        initViews();

        new SplashDataTask().execute();
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initViews() {
        nameInput = findViewById(R.id.edit_account_info_edt_name);
        gradeText = findViewById(R.id.edit_account_info_txt_grade);
        cityText = findViewById(R.id.edit_account_info_txt_city);

        nameInput.setText(profileStorage.getName());
        // Places the cursor after the prefilled name rather than at its start.
        nameInput.setSelection(nameInput.length());
        gradeText.setText(gradeName);
        cityText.setText(cityName);

        findViewById(R.id.edit_account_info_img_back).setOnClickListener(this);
        findViewById(R.id.edit_account_info_ll_grade).setOnClickListener(this);
        findViewById(R.id.edit_account_info_ll_city).setOnClickListener(this);
        findViewById(R.id.edit_account_info_btn_submit).setOnClickListener(this);
    }

    private void showCityPicker() {
        Bundle args = new Bundle();
        args.putInt("CITY_ID", cityId);
        // The cast holds only when the splash data's list is an ArrayList. The picker receives the
        // current cityId so it can show the present choice.
        args.putSerializable("CITIES", (ArrayList<City>) cities);

        CityPickerSheet picker = new CityPickerSheet();
        picker.setArguments(args);
        picker.setCityListener(this);
        picker.show(getSupportFragmentManager(), picker.getTag());
    }

    private void showGradePicker() {
        Bundle args = new Bundle();
        // A fixed title string for the sheet, passed with the current grade id and the full grade
        // list.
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
            case R.id.edit_account_info_ll_grade:
                // Before the lists arrive a tap only requests them again.
                if (grades != null && grades.size() > 0)
                    showGradePicker();
                else
                    new SplashDataTask().execute();
                break;

            case R.id.edit_account_info_ll_city:
                if (cities != null && cities.size() > 0)
                    showCityPicker();
                else
                    new SplashDataTask().execute();
                break;

            case R.id.edit_account_info_btn_submit:
                // Only the name is checked here. Grade and city are sent as currently held, which
                // is the stored values if no picker changed them.
                if (nameInput.length() > 0) {
                    new UpdateProfileTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("نام خود را وارد کنید.");
                    toastBuilder.show();
                }
                break;

            case R.id.edit_account_info_img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCityChanged(City city) {
        // Only the fields and label change here. ProfileStorage keeps the old city until a save
        // succeeds.
        cityId = city.getId();
        cityName = city.getName();
        cityText.setText(cityName);
    }

    @Override
    public void onGradeSelected(Grade grade) {
        // Same pattern as the city: the pending grade changes, and storage is untouched until
        // UpdateProfileTask succeeds.
        gradeId = grade.getId();
        gradeName = grade.getName();
        gradeText.setText(gradeName);
    }

    /**
     * Loads the picker lists. A new instance is used for each request, including retries and taps
     * made before the lists arrive.
     */
    private class SplashDataTask
            extends
            AsyncTask<Object, Void, SplashData>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        @Override
        protected SplashData doInBackground(Object... voids) {
            return request.getSplash();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(EditAccountInfoActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("splash");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(EditAccountInfoActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(SplashData data) {
            super.onPostExecute(data);

            // When the activity is finishing, the lists are not stored and the dialog is not
            // touched.
            if (isFinishing())
                return;

            // Both lists come from the same response, so the grade and city pickers become
            // available together.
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
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();

            // Without the lists neither picker can open, so exit leaves the screen.
            finish();
        }
    }

    /**
     * Saves the form. Each attempt, including retries, is a new instance because an AsyncTask runs
     * once.
     */
    private class UpdateProfileTask
            extends
            AsyncTask<Object, Void, Void>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        private String name;

        @Override
        protected Void doInBackground(Object... voids) {
            // gradeId and cityId are read from the activity's fields when this background step
            // runs. name was copied earlier, in onPreExecute.
            request.updateProfile(name, gradeId, cityId);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(EditAccountInfoActivity.this, false);
            loadingDialog.show();

            // The name is read on the UI thread, because doInBackground must not touch views.
            name = nameInput.getText().toString();

            request = new BiamoozService("update_profile");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(EditAccountInfoActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();

            // The stored profile follows the server only after a successful save.
            profileStorage.setName(name);
            profileStorage.setGradeId(gradeId);
            profileStorage.setGradeName(gradeName);
            profileStorage.setCityId(cityId);
            profileStorage.setCityName(cityName);

            ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
            toastBuilder.setMessage("اطلاعات کاربری تغییر یافت.");
            toastBuilder.show();

            // Closes the editor after the toast. The stored profile already holds the new values.
            finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new UpdateProfileTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // If this comes before the background step ends, cancelling makes AsyncTask skip
            // onPostExecute, so storage keeps the old profile.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // The edits stay in the form.
            dialog.dismiss();
        }
    }
}
