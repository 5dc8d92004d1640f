/*
 * Collects a mobile number and asks the server whether it is already registered. Submit accepts
 * ten or more characters and starts CheckMobileTask. The task captures the number, shows a
 * progress dialog and attaches error handling before the request runs in the background. An exist
 * value of 0 asks for the SMS receive permission and opens the activation screen in REGISTER mode.
 * A value of 1 opens the password screen. Any other value only closes the dialog.
 */
package ir.zalredor.biamooz.modules.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.github.jksiezni.permissive.Permissive;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.model.CheckMobileResponse;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

public class InsertMobileActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText mobileInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_mobile);

        applyWindowFlags();

        initViews();
    }

    private void applyWindowFlags() {
        // From KitKat on, the status bar is made translucent so the layout draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // From Marshmallow on, this clears only the light-status-bar bit, so the status bar
            // icons are drawn light. The AND with the complement keeps every other visibility
            // flag.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initViews() {
        mobileInput = findViewById(R.id.insert_mobile_edt_mobile);

        findViewById(R.id.insert_mobile_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insert_mobile_btn_submit:
                // Ten characters is the minimum: "9123456789" passes, while nine characters shows
                // the toast and sends nothing.
                if (mobileInput.length() >= 10) {
                    new CheckMobileTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("شماره موبایل خود را به طور کامل وارد کنید.");
                    toastBuilder.show();
                }
                break;
        }
    }

    private class CheckMobileTask
            extends
            AsyncTask<Object, Void, CheckMobileResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        private String mobile;

        @Override
        protected CheckMobileResponse doInBackground(Object... voids) {
            return request.checkMobile(mobile);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(InsertMobileActivity.this, false);
            loadingDialog.show();

            // The number is read on the main thread before doInBackground, and it is reused for
            // the next screen's extras.
            mobile = mobileInput.getText().toString();

            request = new BiamoozService("check_mobile");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(InsertMobileActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(CheckMobileResponse response) {
            super.onPostExecute(response);

            loadingDialog.dismiss();

            if (response.getExist() == 0) {
                // The activation screen opens whether or not the SMS permission is granted
                Permissive.Action permissionRequest = new Permissive.Request(android.Manifest.permission.RECEIVE_SMS);
                // Both the granted and the refused callbacks start the same activation intent.
                // SMS_NUMBER is the sender the activation screen's SmsReceiver will accept.
                permissionRequest.whenPermissionsGranted(result -> startActivity(new Intent(getApplicationContext(), ActivationActivity.class)
                        .putExtra("ACTIVATION_TYPE", "REGISTER")
                        .putExtra("MOBILE", mobile)
                        .putExtra("SMS_NUMBER", response.getSms_no())));
                permissionRequest.whenPermissionsRefused(result -> startActivity(new Intent(getApplicationContext(), ActivationActivity.class)
                        .putExtra("ACTIVATION_TYPE", "REGISTER")
                        .putExtra("MOBILE", mobile)
                        .putExtra("SMS_NUMBER", response.getSms_no())));

                // The request, and so the activation screen, starts only when execute is called
                // after both callbacks are set.
                permissionRequest.execute(InsertMobileActivity.this);
            } else if (response.getExist() == 1) {
                // A registered number skips activation and goes straight to the password screen
                // with the mobile.
                startActivity(new Intent(getBaseContext(), InsertPasswordActivity.class)
                        .putExtra("MOBILE", mobile));
            }
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            // A retry starts a new task, which reads the input field again.
            new CheckMobileTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // Cancelling means AsyncTask skips onPostExecute, so a failed response is never
            // routed.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // Exiting only closes the dialog and leaves the user on this screen to try again.
            dialog.dismiss();
        }
    }
}
