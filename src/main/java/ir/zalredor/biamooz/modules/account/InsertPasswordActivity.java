/*
 * Runs the password step of sign-in for the phone number passed as MOBILE. Each tap starts a fresh
 * AsyncTask: onPreExecute shows a loading dialog, reads any input on the UI thread and wires a
 * BiamoozService request to an ErrorDialogPresenter, doInBackground calls the service, and
 * onPostExecute acts on the response. A successful login stores the token and restarts from
 * SplashActivity in a new task, while a successful reset request opens ActivationActivity on top.
 * Failures cancel the task, so onPostExecute is skipped, and the error dialog drives onRetry and
 * onExit.
 */
package ir.zalredor.biamooz.modules.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.ForgetPasswordResponse;
import ir.zalredor.biamooz.model.LoginResponse;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

/**
 * Signs a known MOBILE in with its password. The forgot-password link sends a reset code by SMS
 * and continues to ActivationActivity with FORGET_PASSWORD.
 */
public class InsertPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText passwordInput;

    /**
     * Read once in onCreate and sent to both the login and reset requests; null if the extra is
     * missing.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_password);

        mobile = getIntent().getStringExtra("MOBILE");

        applyStatusBarColor();

        initViews();
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initViews() {
        passwordInput = findViewById(R.id.insert_password_edt_password);

        findViewById(R.id.insert_password_img_back).setOnClickListener(this);
        findViewById(R.id.insert_password_btn_submit).setOnClickListener(this);
        findViewById(R.id.insert_password_txt_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insert_password_btn_submit:
                // length counts every character, so a password of spaces passes this check.
                if (passwordInput.length() > 0) {
                    new LoginTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("رمز عبور خود را وارد کنید.");
                    toastBuilder.show();
                }
                break;

            case R.id.insert_password_txt_forget_password:
                // No input is needed: the reset request uses only the stored mobile.
                new ForgetPasswordTask().execute();
                break;

            case R.id.insert_password_img_back:
                onBackPressed();
                break;
        }
    }

    private class LoginTask
            extends
            AsyncTask<Object, Void, LoginResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        /**
         * Copied from the field in onPreExecute, because doInBackground runs off the UI thread and
         * must not touch views.
         */
        private String password;

        @Override
        protected LoginResponse doInBackground(Object... voids) {
            // Runs on a worker thread; its result goes to onPostExecute unless the task was
            // cancelled.
            return request.login(mobile, password);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(InsertPasswordActivity.this, false);
            loadingDialog.show();

            password = passwordInput.getText().toString();

            request = new BiamoozService("login");

            // The presenter is set up before doInBackground starts, so failures of this request
            // come back to this task's onFailure.
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(InsertPasswordActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(LoginResponse response) {
            super.onPostExecute(response);

            loadingDialog.dismiss();

            // Uses the application context, since this activity finishes right after.
            CredentialStore.saveToken(getApplicationContext(), response.getToken());

            // The splash loads the profile with the new token and then opens the main screen.
            // The cleared task keeps the account screens out of the back stack.
            startActivity(new Intent(InsertPasswordActivity.this, SplashActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            finish();
        }

        /**
         * An AsyncTask instance can run only once, so a retry starts a new LoginTask, which reads
         * the password field again.
         */
        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new LoginTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // Cancelling makes AsyncTask skip onPostExecute, which would otherwise run after the
            // failure.
            cancel(true);

            // Once the activity is finishing its window is going away, so neither dialog is
            // touched.
            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // A wrong password only closes the dialog, so the user can type it again.
            dialog.dismiss();
        }
    }

    private class ForgetPasswordTask
            extends
            AsyncTask<Object, Void, ForgetPasswordResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        @Override
        protected ForgetPasswordResponse doInBackground(Object... voids) {
            // The response's getSms_no value is forwarded as SMS_NUMBER to the activation screen.
            return request.requestPasswordReset(mobile);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(InsertPasswordActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("forget_password");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(InsertPasswordActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(ForgetPasswordResponse response) {
            super.onPostExecute(response);

            loadingDialog.dismiss();

            // This screen stays open, so the reset screen can return to it.
            startActivity(new Intent(getApplicationContext(), ActivationActivity.class)
                    .putExtra("ACTIVATION_TYPE", "FORGET_PASSWORD")
                    .putExtra("MOBILE", mobile)
                    .putExtra("SMS_NUMBER", response.getSms_no()));
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            // A new instance is needed because this one has already been executed.
            new ForgetPasswordTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // As in LoginTask, cancelling keeps onPostExecute from opening the activation screen.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        /**
         * Closing the dialog leaves the user on the password screen to try again or type a
         * password.
         */
        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
        }
    }
}
