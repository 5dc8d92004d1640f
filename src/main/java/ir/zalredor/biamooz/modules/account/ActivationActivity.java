/*
 * Verifies the SMS code sent to a mobile number, then moves on to registration or password reset.
 * onCreate reads MOBILE and SMS_NUMBER, builds an SmsReceiver for that sender and starts a
 * 30-second countdown before the resend link appears. The receiver is registered in onResume and
 * removed in onPause. When it reports a message, five characters are copied into the input, and
 * the text watcher starts CheckCodeTask as soon as the input holds five characters. ResendCodeTask
 * requests a new code, updates the expected sender and restarts the countdown. A correct code
 * leads to the screen named by ACTIVATION_TYPE, carrying the mobile and the code.
 */
package ir.zalredor.biamooz.modules.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.model.CheckCodeResponse;
import ir.zalredor.biamooz.model.ResendCodeResponse;
import ir.zalredor.biamooz.receiver.SmsReceiver;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

public class ActivationActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, SmsReceiver.SmsListener {

    /**
     * At most one timer runs at a time: startCountdown cancels the previous one, and onDestroy
     * cancels it so no tick updates views after destruction.
     */
    private android.os.CountDownTimer countDownTimer;

    private androidx.appcompat.widget.AppCompatEditText codeInput;
    private androidx.appcompat.widget.AppCompatTextView timerText, resendText;

    private SmsReceiver smsReceiver;
    /**
     * Matches the SMS_RECEIVED broadcast action and is used each time the receiver is registered
     * in onResume.
     */
    private IntentFilter smsFilter;

    /**
     * Taken from the MOBILE extra and used in the hint text, the resend request, the check request
     * and the next screen's extras.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        mobile = getIntent().getStringExtra("MOBILE");

        // Created before initViews, which sets this activity as the receiver's listener.
        smsReceiver = new SmsReceiver(getIntent().getStringExtra("SMS_NUMBER"));
        smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        applyStatusBarColor();

        initViews();
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null only if startCountdown never ran.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initViews() {
        codeInput = findViewById(R.id.activation_edt_code);
        timerText = findViewById(R.id.activation_txt_timer);
        resendText = findViewById(R.id.activation_txt_resend);

        androidx.appcompat.widget.AppCompatTextView hintText = findViewById(R.id.activation_txt_hint);
        hintText.setText("کد ارسال شده به شماره " + mobile + " را وارد کنید.");

        smsReceiver.setListener(this);

        codeInput.addTextChangedListener(codeWatcher);

        resendText.setOnClickListener(this);
        findViewById(R.id.activation_img_back).setOnClickListener(this);
        findViewById(R.id.activation_btn_submit).setOnClickListener(this);
    }

    private void startCountdown() {
        // Sets the starting text right away because the first onTick arrives only after the timer
        // starts.
        timerText.setText("30 ثانیه تا ارسال مجدد");
        timerText.setVisibility(View.VISIBLE);
        resendText.setVisibility(View.GONE);

        // Cancelling first stops an earlier timer from writing to the same text views after a
        // resend.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Runs 30000 ms with a tick every 1000 ms. The label uses integer division, so 12800 ms
        // left shows 12.
        countDownTimer = new android.os.CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(millisUntilFinished / 1000 + " ثانیه تا ارسال مجدد");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timer text is hidden and the resend link appears.
                timerText.setVisibility(View.GONE);
                resendText.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Only a length of exactly five starts the check. Typing a sixth character does not,
            // and deleting back to five starts it again. Text placed by onSmsReceived goes through
            // here too.
            if (editable.length() == 5)
                new CheckCodeTask().execute();
        }
    };

    @Override
    public void onSmsReceived(String sender, String message) {
        // The five-digit code follows ": " in the message text
        int codeStartIndex = message.indexOf(": ") + 2;

        // For a message "Code: 12345", indexOf returns 4, so the code is read from index 6 to 11.
        // Without ": ", indexOf returns -1 and reading starts at index 1.
        codeInput.setText(message.substring(codeStartIndex, codeStartIndex + 5));
        // Moves the cursor to the end of the filled code.
        codeInput.setSelection(codeInput.length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activation_btn_submit:
                // The submit button accepts any code longer than one character. Shorter input
                // shows the wrong-code toast instead of sending a request.
                if (codeInput.length() > 1) {
                    new CheckCodeTask().execute();
                } else {
                    ToastBuilder toastBuilder = ToastBuilder.create(this);
                    toastBuilder.setMessage("کد وارد شده اشتباه است.");
                    toastBuilder.show();
                }
                break;

            case R.id.activation_img_back:
                onBackPressed();
                break;

            case R.id.activation_txt_resend:
                new ResendCodeTask().execute();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Registers on every resume, paired with the unregister in onPause. Any exception is
            // printed and not rethrown.
            registerReceiver(smsReceiver, smsFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // unregisterReceiver throws when the receiver is not registered, for example after a
            // failed register. The catch keeps that from ending the activity.
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new code for mobile, using the same dialog and error handling pattern as
     * CheckCodeTask.
     */
    private class ResendCodeTask
            extends
            AsyncTask<Object, Void, ResendCodeResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        private CircularProgressDialog loadingDialog;

        @Override
        protected ResendCodeResponse doInBackground(Object... voids) {
            return request.resendCode(mobile);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(ActivationActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("resend_code");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(ActivationActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(ResendCodeResponse response) {
            super.onPostExecute(response);

            // From now on, messages are accepted from the number in the resend response.
            smsReceiver.setSender(response.getSms_no());

            // Restarting the countdown hides the resend link again for 30 seconds.
            startCountdown();

            loadingDialog.dismiss();

            // Uses the application context for the confirmation toast.
            ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
            toastBuilder.setMessage("کد تایید ارسال شد.");
            toastBuilder.show();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            new ResendCodeTask().execute();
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
            // Exiting only closes the dialog, so the user stays on this screen and can still type
            // or resend.
            dialog.dismiss();
        }
    }

    /**
     * Sends the typed code with the mobile and routes to the next screen on success.
     */
    private class CheckCodeTask
            extends
            AsyncTask<Object, Void, CheckCodeResponse>
            implements
            ErrorDialogPresenter.ErrorDialogListener {

        private CircularProgressDialog loadingDialog;
        private BiamoozService request;
        private String code;

        @Override
        protected CheckCodeResponse doInBackground(Object... voids) {
            return request.checkCode(mobile, code);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(ActivationActivity.this, false);
            loadingDialog.show();

            // The code is read on the main thread before the background request. A retry creates a
            // new task, which reads the input again.
            code = codeInput.getText().toString();

            request = new BiamoozService("check_code");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(ActivationActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(CheckCodeResponse response) {
            super.onPostExecute(response);

            loadingDialog.dismiss();

            if (response.isChk()) {
                // REGISTER opens RegisterActivity and FORGET_PASSWORD opens ResetPasswordActivity,
                // each with the mobile and the verified code. Both call finish so going back skips
                // this screen. Other values leave this screen open.
                switch (getIntent().getStringExtra("ACTIVATION_TYPE")) {
                    case "REGISTER":
                        startActivity(new Intent(getApplicationContext(), RegisterActivity.class)
                                .putExtra("MOBILE", mobile)
                                .putExtra("ACTIVATION_CODE", code));

                        finish();
                        break;

                    case "FORGET_PASSWORD":
                        startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class)
                                .putExtra("MOBILE", mobile)
                                .putExtra("ACTIVATION_CODE", code));

                        finish();
                        break;
                }
            } else {
                // The code was rejected. The input keeps the code, so editing it back to five
                // characters checks again.
                ToastBuilder toastBuilder = ToastBuilder.create(getApplicationContext());
                toastBuilder.setMessage("کد وارد شده اشتباه است.");
                toastBuilder.show();
            }
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();

            // A fresh task is needed because an AsyncTask runs once, and it picks up the current
            // input.
            new CheckCodeTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog dialog) {
            // Cancelling means AsyncTask skips onPostExecute for this failed request.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
        }
    }
}
