/*
 * Lets a user set a new password after activation. onCreate reads the MOBILE and ACTIVATION_CODE
 * strings from the launching intent. The submit button starts a ResetPasswordTask only when the
 * password field is not empty. The task shows a blocking progress dialog, reads the typed password
 * on the UI thread, registers itself with an ErrorDialogPresenter, and then sends mobile, password
 * and code in the background. On success it shows a toast and reopens InsertPasswordActivity with
 * the same mobile. On failure the presenter's dialog is shown, and retry runs a fresh task.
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
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

/**
 * Sets a new password for MOBILE with the ACTIVATION_CODE verified by ActivationActivity, then
 * returns to password entry.
 */
public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText passwordInput;

    /**
     * Both come from the launching intent and are passed to the server unchanged. getStringExtra
     * gives null when a key is absent.
     */
    private String mobile;
    private String activationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        mobile = getIntent().getStringExtra("MOBILE");
        activationCode = getIntent().getStringExtra("ACTIVATION_CODE");

        applyStatusBarColor();

        initViews();
    }

    /**
     * setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
     * status bar color.
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initViews() {
        passwordInput = findViewById(R.id.reset_password_edt_password);

        findViewById(R.id.reset_password_img_back).setOnClickListener(this);
        findViewById(R.id.reset_password_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_password_btn_submit:
                // length() counts every character, so any non-empty text is accepted, even spaces
                // only. For an empty field the toast is the only response.
                if (passwordInput.length() > 0) {
                    new ResetPasswordTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("رمز عبور جدید را وارد کنید.");
                    toastBuilder.show();
                }
                break;

            case R.id.reset_password_img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * One run of the reset request. An AsyncTask instance can execute only once, so retry builds a
     * new task instead of re-running this one.
     */
    private class ResetPasswordTask
            extends
            AsyncTask<Object, Void, Void>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        private String password;

        @Override
        protected Void doInBackground(Object... voids) {
            request.confirmPasswordReset(mobile, password, activationCode);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(ResetPasswordActivity.this, false);
            loadingDialog.show();

            // Read on the UI thread before the background step, because doInBackground must not
            // touch views.
            password = passwordInput.getText().toString();

            request = new BiamoozService("reset_password");

            // The presenter gets the same request and this task as its listener before the
            // background call starts, so the callbacks below belong to this run.
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(ResetPasswordActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingDialog.dismiss();

            ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
            toastBuilder.setMessage("رمز عبور تغییر یافت. با رمز جدید وارد شوید.");
            toastBuilder.show();

            // CLEAR_TOP closes this screen and reopens the password entry that started the reset.
            startActivity(new Intent(getApplicationContext(), InsertPasswordActivity.class)
                    .putExtra("MOBILE", mobile)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new ResetPasswordTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // If this happens before the background step finishes, AsyncTask then skips
            // onPostExecute. A failed request therefore neither shows the success toast nor leaves
            // the screen.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // Only the error dialog closes. The screen stays open with the typed password, and the
            // progress dialog was already dismissed when this dialog was shown.
            dialog.dismiss();
        }
    }
}
