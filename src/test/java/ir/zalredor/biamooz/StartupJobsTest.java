/*
 * Checks what the splash does at start against ApiServer: where it sends a user with and without a
 * stored token, what it stores, the two kinds of update dialog, and the connection dialog's retry.
 * The last two tests work below the screens, on BiamoozService and ErrorDialogPresenter. They show
 * which requests carry the token, and that a failed call returns null while the presenter receives
 * the HTTP code.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.account.InsertMobileActivity;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.PrefsWrapper;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.widgets.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

/** J01, J02, the splash's connection error, and the network layer's rules they rest on. */
public class StartupJobsTest extends AppTestCase {

    /**
     * Returns null for a hidden view, so a test can tell a missing button from one with empty
     * text.
     */
    private static String dialogText(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Launches the splash and runs its 3-second timer. */
    private SplashActivity splash() {
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(3);
        // Checked right after the timer, before any outcome is awaited.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_pgb).getVisibility());
        return splash;
    }

    @Test
    public void j01_withoutTokenStoresStartDataAndOpensMobileScreen() {
        SplashActivity splash = splash();
        Intent next = nextStarted(splash);
        assertEquals(InsertMobileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        PrefsWrapper prefs = new PrefsWrapper(splash);
        // Start data is stored even without an account: the support handle and two clocks, which
        // are only checked to be positive.
        assertEquals("biamooz_support", prefs.getString("SUPP_TELEGRAM", null));
        assertTrue(prefs.getLong("SERVER_TIME", 0L) > 0);
        assertTrue(prefs.getLong("LOCAL_TIME", 0L) > 0);
    }

    @Test
    public void j01_withTokenStoresProfileAndOpensMain() {
        signIn("09351234567", "654321");
        SplashActivity splash = splash();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        ProfileStorage profile = new ProfileStorage(splash);
        assertEquals("علی رضایی", profile.getName());
        // This account has user type 1, and SettingsJobsTest uses it as the teacher.
        assertEquals(1, profile.getUserType());
    }

    @Test
    public void j02_updateDialogIsMandatoryOrOptional() {
        // With setVersion(19, 18), the dialog's negative button exits and no next screen starts.
        // With (18, 19), the same button lets the splash go on to the next screen.
        server.setVersion(19, 18);
        SplashActivity splash = splash();
        Dialog dialog = waitForDialog();
        assertEquals("بروزرسانی", dialogText(dialog, R.id.dialog_txt_title));
        assertEquals("خروج", dialogText(dialog, R.id.dialog_btn_negative));
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A new splash is launched; the wait is on the button text itself, since this splash's
        // dialog becomes the latest only after its request returns.
        server.setVersion(18, 19);
        splash = splash();
        waitFor(() -> "بازگشت".equals(dialogText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.dialog_btn_negative)));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative).performClick();
        assertEquals(InsertMobileActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void serverDownShowsConnectionDialogAndRetryTriesAgain() {
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop();
        SplashActivity splash = splash();
        Dialog dialog = waitForDialog();
        assertEquals("خطای اتصال", dialogText(dialog, R.id.dialog_txt_title));
        // The connection dialog offers a negative button as well as retry.
        assertNotNull(dialogText(dialog, R.id.dialog_btn_negative));

        server = ApiServer.start(port);
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        // One second of idling lets the retried request reach the new server and the splash move
        // on.
        idleFor(1);
        assertEquals(InsertMobileActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void requestsCarryTheAuthorizationThatTheirAuthTypeAsks() {
        // Type 3 (no token): splash answers without a profile; type 2 carries the stored token.
        SplashData anonymous = new BiamoozService("t").getSplash();
        assertNull(anonymous.getName());
        // At least three cities come back even without a token.
        assertTrue(anonymous.getCities().size() >= 3);
        signIn("09121111111", "123456");
        // The same call, now with the stored token, answers with the profile.
        assertEquals("رضا حسینی", new BiamoozService("t").getSplash().getName());
    }

    @Test
    public void failedCallReturnsNullAndReportsCodeToPresenter() {
        // A token the server never issued, so the orders call is refused with 401.
        CredentialStore.saveToken(RuntimeEnvironment.getApplication(), "not-issued");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BiamoozService request = new BiamoozService("t");
        // One-element arrays let the anonymous listener hand values back, since locals it captures
        // must be effectively final.
        int[] code = new int[1];
        CustomDialog[] shown = new CustomDialog[1];
        ErrorDialogPresenter.create(activity).setRequest(request).setListener(new ErrorDialogPresenter.ErrorDialogListener() {
            @Override
            public void onRetry(CustomDialog dialog) {
            }

            @Override
            public void onFailure(Exception e, int c, String message, String title, CustomDialog dialog) {
                code[0] = c;
                shown[0] = dialog;
                // The listener decides whether the dialog shows; showing it here lets the test
                // read its texts.
                dialog.show();
            }

            @Override
            public void onExit(CustomDialog dialog) {
            }
        }).execute();
        // The call itself returns null. The presenter's report arrives later, hence the wait.
        assertNull(request.getOrders());
        waitFor(() -> shown[0] != null);
        assertEquals(401, code[0]);
        // The title carries the code, and the message is the app's client_problem string.
        assertEquals("خطا (کد 401)", dialogText(shown[0], R.id.dialog_txt_title));
        assertEquals(activity.getString(R.string.client_problem), dialogText(shown[0], R.id.dialog_txt_message));
    }
}
