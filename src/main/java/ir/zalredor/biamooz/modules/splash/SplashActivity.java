/*
 * Runs the launch screen: a 3-second CountDownTimer delays SplashTask, which fetches SplashData
 * from the server. On success the profile fields go into ProfileStorage, and the server and device
 * clock readings plus support contacts go into PrefsWrapper. The task then compares the server's
 * version numbers, showing a mandatory or an optional update dialog or moving straight on. Moving
 * on opens MainActivity when CredentialStore holds a token, otherwise InsertMobileActivity, and
 * finishes the splash. Request failures come back through ErrorDialogPresenter, which offers retry
 * or exit.
 */
package ir.zalredor.biamooz.modules.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.account.InsertMobileActivity;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.PrefsWrapper;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.widgets.CustomDialog;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SplashActivity extends AppCompatActivity {

    private PrefsWrapper prefsStore;
    private ProfileStorage appPrefs;
    private MaterialProgressBar progressBar;

    private SplashData splashData;
    private CountDownTimer splashTimer;

    /**
     * The dialog cannot be cancelled, so the user must press a button. The positive button opens
     * the store page for this package, and the negative button depends on isMandatory: false
     * continues to the next screen, true finishes the activity.
     */
    private void showUpdateDialog(boolean isMandatory) {
        CustomDialog customDialog = CustomDialog.create(this);
        customDialog.setCancelable(false);
        customDialog.setTitle("بروزرسانی");
        customDialog.setMessage("نسخه ی جدیدی از نرم افزار منتشر شده است. برای استفاده از امکانات جدید بروزرسانی کنید.");
        customDialog.setPositiveButton("بروزرسانی", dialog -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())), "بروزرسانی از")));

        CustomDialog.ButtonClickListener buttonClickListener;
        String buttonText;

        if (!isMandatory) {
            buttonClickListener = dialog -> {
                dialog.dismiss();
                openNextScreen();
            };
            buttonText = "بازگشت";
        } else {
            buttonClickListener = dialog -> {
                dialog.dismiss();
                finish();
            };
            buttonText = "خروج";
        }

        customDialog.setNegativeButton(buttonText, buttonClickListener);
        customDialog.show();
    }

    /**
     * On KitKat and later the status bar is made translucent. On M and later only the
     * light-status-bar bit is cleared with & ~, which leaves the other UI flags as they were.
     */
    private void setWindowStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The choice rests only on whether a token is stored, and finish removes the splash so Back
     * does not return to it.
     */
    private void openNextScreen() {
        startActivity(CredentialStore.hasToken(SplashActivity.this) ?
                new Intent(SplashActivity.this, MainActivity.class) :
                new Intent(SplashActivity.this, InsertMobileActivity.class));
        finish();
    }

    private void initViews() {
        progressBar = findViewById(R.id.splash_pgb);
    }

    private class SplashTask extends AsyncTask<Object, Void, SplashData> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            request = new BiamoozService("splash");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(SplashActivity.this);
            errorDialogPresenter.setRequest(request);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected SplashData doInBackground(Object... objects) {
            return request.getSplash();
        }

        @Override
        protected void onPostExecute(SplashData splashData) {
            super.onPostExecute(splashData);

            // Skips all storing and navigation if the user has already left the screen during the
            // request.
            if (!SplashActivity.this.isFinishing()) {
                SplashActivity.this.splashData = splashData;
                appPrefs.setName(splashData.getName());
                appPrefs.setCityName(splashData.getCity_name());
                appPrefs.setGradeName(splashData.getGrade_name());
                appPrefs.setCityId(splashData.getCity_id());
                appPrefs.setGradeId(splashData.getGrade_id());
                appPrefs.setUserType(splashData.getType());

                // getTs is multiplied by 1000, treating it as seconds, to match the milliseconds
                // of currentTimeMillis; a ts of 5 becomes 5000.
                long serverTime = splashData.getTs() * 1000L;
                long localTime = System.currentTimeMillis();

                // Both values are captured at the same moment, so their difference gives the
                // offset between the server and device clocks at fetch time.
                prefsStore.putLong("SERVER_TIME", serverTime);
                prefsStore.putLong("LOCAL_TIME", localTime);

                prefsStore.putString("SUPP_PHONE", splashData.getSupp_phone());
                prefsStore.putString("SUPP_EMAIL", splashData.getSupp_email());
                prefsStore.putString("SUPP_TELEGRAM", splashData.getSupp_telegram());

                // 18 is the version this build compares against
                if (splashData.getVer().getEss() > 18)
                    showUpdateDialog(true);
                else if (splashData.getVer().getNot_ess() > 18)
                    showUpdateDialog(false);
                else
                    openNextScreen();

                // Hidden after the branch, so the progress bar is gone while an update dialog is
                // open.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // Retry builds a new task, since an executed AsyncTask cannot be started again.
            new SplashTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Cancelling keeps onPostExecute from running with the failed result.
            cancel(true);
            if (!SplashActivity.this.isFinishing()) {
                progressBar.setVisibility(View.GONE);
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            SplashActivity.this.finish();
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one SplashTask is scheduled. onTick does
     * nothing, and the request starts once the 3000 ms have elapsed.
     */
    private void startSplashTimer() {
        if (splashTimer != null) {
            splashTimer.cancel();
        }

        splashTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                new SplashTask().execute();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setWindowStatusBarColor();

        prefsStore = new PrefsWrapper(this);
        appPrefs = new ProfileStorage(this);

        initViews();

        // Started last, after the stores and views exist, because SplashTask uses them.
        startSplashTimer();
    }

    @Override
    protected void onDestroy() {
        // A screen left before the timer ends fetches nothing.
        splashTimer.cancel();
        // The timer is stopped before the activity is torn down.
        super.onDestroy();
    }
}
