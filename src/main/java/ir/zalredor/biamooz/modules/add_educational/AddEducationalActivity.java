/*
 * Collects a name and an optional description for a new educational place, shows the stored city,
 * and submits them through a background task. The submit click checks the name and then starts
 * RequestSchoolTask. The task reads both fields on the UI thread and registers an
 * ErrorDialogPresenter on its BiamoozService before the call runs. It performs the call off the UI
 * thread and, on success, shows a toast and closes the screen. On failure the presenter calls back
 * onFailure, which cancels the task and shows the error dialog. Retry from that dialog starts a
 * fresh task that reads the current field contents again.
 */
package ir.zalredor.biamooz.modules.add_educational;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

/**
 * Sends a request to add an educational place (name and description) in the user's stored city.
 */
public class AddEducationalActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText nameInput;
    private AppCompatEditText descInput;

    /**
     * The stored profile city; the request always goes to this city.
     */
    private int cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_educational);

        // The city is read once here, so the id sent with every request from this screen is the
        // one stored when the screen opened.
        ProfileStorage prefs = new ProfileStorage(this);
        cityId = prefs.getCityId();

        nameInput = findViewById(R.id.add_educational_edt_name);
        descInput = findViewById(R.id.add_educational_edt_desc);
        AppCompatTextView cityText = findViewById(R.id.add_educational_txt_city);
        // The label and the sent id come from the same storage, so the city the user sees is the
        // one the request uses.
        cityText.setText(prefs.getCityName());

        findViewById(R.id.add_educational_img_back).setOnClickListener(this);
        findViewById(R.id.add_educational_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_educational_img_back:
                onBackPressed();
                break;

            case R.id.add_educational_btn_submit:
                // An empty name never reaches the network. The description may be empty.
                if (nameInput.length() > 0) {
                    // Each accepted click starts a separate task with its own progress dialog and
                    // request.
                    new RequestSchoolTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("نام فضای آموزشی را بنویسید.");
                    toastBuilder.show();
                }
                break;
        }
    }

    /**
     * Choosing exit after a failed request only closes the error dialog, so the typed text stays.
     */
    private class RequestSchoolTask extends AsyncTask<Object, Void, Void> implements ErrorDialogPresenter.ErrorDialogListener {

        /**
         * Created in onPreExecute and used in doInBackground; the presenter is given the same
         * object so it can report this call's errors.
         */
        private BiamoozService request;
        private CircularProgressDialog progressDialog;
        private String name;
        private String desc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(AddEducationalActivity.this, false);
            progressDialog.show();

            // The inputs are read here on the UI thread, because doInBackground cannot touch
            // views.
            name = nameInput.getText().toString();
            desc = descInput.getText().toString();

            // The presenter must be wired to the request and listener before doInBackground runs,
            // or a failure of the call would have no dialog to report it.
            request = new BiamoozService("school_request");
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(AddEducationalActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // The call returns nothing that is checked here; whether the success path runs depends
            // only on whether onFailure cancelled the task.
            request.requestSchool(name, cityId, desc);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            // The application context lets the toast outlive this activity, which finish() closes
            // on the next line.
            ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
            toastBuilder.setMessage("درخواست شما ثبت شد.");
            toastBuilder.show();

            finish();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // An AsyncTask instance can be executed only once, so retrying needs a new task; it
            // re-reads the fields in its onPreExecute.
            new RequestSchoolTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the success
            // toast and finish() are skipped after a failure.
            cancel(true);

            // When the activity is already closing, neither dialog is touched.
            if (!isFinishing()) {
                progressDialog.dismiss();
                dialog.show();
            }
        }
    }
}
