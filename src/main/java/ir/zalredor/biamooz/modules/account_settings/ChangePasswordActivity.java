/*
 * Changes the password of the signed-in user. The submit button requires both the current and the
 * new password fields to be non-empty, then starts a ChangePasswordTask. The task shows a blocking
 * progress dialog, reads both fields on the UI thread, registers itself with an
 * ErrorDialogPresenter for its request, and calls changePassword in the background. Reaching
 * onPostExecute counts as success: a toast is shown and the screen closes. A failure cancels the
 * task and shows the presenter's dialog, whose retry starts a new task.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.ChangePasswordResponse;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

/**
 * Changes the signed-in user's password. A wrong current password is reported by the server and
 * shown by the error dialog.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields are checked for non-empty text before a task starts. The server receives them
     * exactly as typed.
     */
    private AppCompatEditText oldPasswordInput, newPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        applyStatusBarColor();

        initViews();
    }

    /**
     * The status bar color is set only on API 21 (Lollipop) and up, where setStatusBarColor
     * exists.
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initViews() {
        oldPasswordInput = findViewById(R.id.change_password_edt_old_password);
        newPasswordInput = findViewById(R.id.change_password_edt_new_password);

        findViewById(R.id.change_password_img_back).setOnClickListener(this);
        findViewById(R.id.change_password_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password_btn_submit:
                // Both fields must hold at least one character. Otherwise a toast is shown and
                // nothing is sent.
                if (oldPasswordInput.length() > 0 && newPasswordInput.length() > 0) {
                    new ChangePasswordTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("رمز عبور فعلی و رمز عبور جدید را وارد کنید.");
                    toastBuilder.show();
                }
                break;

            case R.id.change_password_img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * A single attempt at the change. AsyncTask instances execute once, so retry creates a new
     * one.
     */
    private class ChangePasswordTask
            extends
            AsyncTask<Object, Void, ChangePasswordResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        private String oldPassword, newPassword;

        @Override
        protected ChangePasswordResponse doInBackground(Object... voids) {
            // The response is passed to onPostExecute, which does not read its contents.
            return request.changePassword(oldPassword, newPassword);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(ChangePasswordActivity.this, false);
            loadingDialog.show();

            // Captured on the UI thread, because doInBackground must not read views.
            oldPassword = oldPasswordInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();

            request = new BiamoozService("change_password");

            // The presenter is tied to this request and this task before the background call
            // starts.
            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(ChangePasswordActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(ChangePasswordResponse response) {
            super.onPostExecute(response);

            loadingDialog.dismiss();

            ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
            toastBuilder.setMessage("رمز عبور تغییر یافت.");
            toastBuilder.show();

            // Closing returns to the screen that opened this one. The new password is not stored
            // locally.
            finish();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new ChangePasswordTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // If this comes before the background step ends, cancelling makes AsyncTask skip
            // onPostExecute, so no success toast is shown.
            cancel(true);

            // Once the activity is finishing, neither dialog is touched.
            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // The form stays open, so a wrong current password can be typed again.
            dialog.dismiss();
        }
    }
}
