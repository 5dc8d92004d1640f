/*
 * Robolectric tests that drive the account screens end to end through AppTestCase helpers such as
 * launch, click, nextStarted, waitFor, idleFor and the server field. Each test types into fields
 * and clicks buttons. It then checks the target and extras of the next started Intent, the toasts
 * and dialogs shown, and what the server recorded: SMS codes, accounts and passwords. toActivation
 * reaches the activation screen with the SMS permission granted. receiveSms fakes a delivered SMS
 * broadcast. pick taps a row of the list in the bottom sheet that is showing.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.account.ActivationActivity;
import ir.zalredor.biamooz.modules.account.InsertMobileActivity;
import ir.zalredor.biamooz.modules.account.InsertPasswordActivity;
import ir.zalredor.biamooz.modules.account.RegisterActivity;
import ir.zalredor.biamooz.modules.account.ResetPasswordActivity;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J03–J08: the mobile number, the SMS code and its resend, sign-in, registration, password reset. */
public class AccountJobsTest extends AppTestCase {

    /**
     * A number the tests treat as unregistered: j03 expects it to lead to registration, and j07
     * then expects checkMobile to report that it exists.
     */
    private static final String NEW_PHONE = "09129876543";
    /**
     * The sender number expected as SMS_NUMBER; j04 shows that only an SMS from this sender fills
     * in the code.
     */
    private static final String SMS_NO = "30004505";

    /**
     * Setting the text fires the field's text watchers, which j04 and j05 rely on: typing the code
     * alone moves on, with no click.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only explicit intents have a component; every intent checked here names its target class.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Tests compare this count before and after an action to prove that no dialog, such as an
     * error dialog, was opened.
     */
    private static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** The text of the next toast, after the ones shown so far. */
    private String nextToast(Runnable action) {
        // Resetting first means waitForToast cannot return a toast from an earlier step.
        ShadowToast.reset();
        action.run();
        return waitForToast();
    }

    private CustomDialog waitForErrorDialog() {
        // Waits past any other dialog shown last until a CustomDialog is on screen, which is the
        // form the error dialogs take here.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    /** J03 with the permission already granted: the intent that opens the activation screen. */
    private Intent toActivation(String phone) {
        // With the permission already granted, the click skips the permission request seen in j03
        // and leads straight to the activation intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        InsertMobileActivity screen = launch(InsertMobileActivity.class);
        type(screen, R.id.insert_mobile_edt_mobile, phone);
        click(screen, R.id.insert_mobile_btn_submit);
        return nextStarted(screen);
    }

    private Intent toPassword(String phone) {
        // Builds the password screen's intent directly with MOBILE, bypassing the mobile number
        // screen.
        return new Intent(RuntimeEnvironment.getApplication(), InsertPasswordActivity.class).putExtra("MOBILE", phone);
    }

    /** An SMS as the platform broadcasts it: one SMS-DELIVER PDU (3GPP, UCS-2 text) from the sender. */
    private void receiveSms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes; for SMS_NO that is 8.
        pdu.write(sender.length());
        pdu.write(0x81); // national number
        // Digits are packed two per byte, so an odd count is padded with F to make a full pair.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x52, 0x10, 0x12, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // UTF-16BE writes two bytes per character and no byte-order mark, which is the UCS-2
        // layout the data coding byte above declares.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length is a byte count, so a 10-character body is written as 20.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][] {pdu.toByteArray()})
                .putExtra("format", "3gpp"));
        // Running the main looper delivers the broadcast, so the app's receiver has acted before
        // the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out the list of the bottom sheet that shows now and taps its row. */
    private void pick(int listId, int position) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // Measuring at a fixed width of 1080 and a height of at most 1920, then laying out, makes
        // the RecyclerView bind its rows; without layout there is no view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The position must be a row that fits in the laid-out height, or the lookup returns null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j03_mobileNumberOpensActivationOrPassword() {
        // Denying the permission forces the screen to ask for it, which this test then answers.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECEIVE_SMS);
        InsertMobileActivity screen = launch(InsertMobileActivity.class);

        // Nine digits are too short: only a toast appears, with no dialog and no SMS sent.
        type(screen, R.id.insert_mobile_edt_mobile, "091298765");
        assertEquals("شماره موبایل خود را به طور کامل وارد کنید.",
                nextToast(() -> click(screen, R.id.insert_mobile_btn_submit)));
        assertEquals(0, dialogsShown());
        assertNull(server.lastSms("091298765"));

        type(screen, R.id.insert_mobile_edt_mobile, NEW_PHONE);
        click(screen, R.id.insert_mobile_btn_submit);
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECEIVE_SMS, asked.requestedPermissions[0]);
        // The platform's permission dialog opens first; the activation screen waits for its answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The answer is a denial, and the activation screen still opens afterwards.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Intent activation = nextStarted(screen);
        assertEquals(ActivationActivity.class.getName(), target(activation));
        assertEquals("REGISTER", activation.getStringExtra("ACTIVATION_TYPE"));
        assertEquals(NEW_PHONE, activation.getStringExtra("MOBILE"));
        assertEquals(SMS_NO, activation.getStringExtra("SMS_NUMBER"));
        // Reaching activation means the server really sent a code to the new number.
        assertNotNull(server.lastSms(NEW_PHONE));

        // This number already has an account, so it goes to the password screen instead of
        // activation.
        type(screen, R.id.insert_mobile_edt_mobile, "09121111111");
        click(screen, R.id.insert_mobile_btn_submit);
        Intent password = nextStarted(screen);
        assertEquals(InsertPasswordActivity.class.getName(), target(password));
        assertEquals("09121111111", password.getStringExtra("MOBILE"));
    }

    @Test
    public void j04_codeFromSmsOrTypedOpensRegistration() {
        Intent intent = toActivation(NEW_PHONE);
        String code = server.lastSms(NEW_PHONE);

        ActivationActivity bySms = launch(ActivationActivity.class, intent);
        assertEquals("کد ارسال شده به شماره " + NEW_PHONE + " را وارد کنید.", text(bySms, R.id.activation_txt_hint));
        // An SMS from another sender leaves the field empty, even though it carries the right
        // code.
        receiveSms("30001111", "کد فعال سازی بیاموز: " + code);
        assertEquals("", text(bySms, R.id.activation_edt_code));
        receiveSms(SMS_NO, "کد فعال سازی بیاموز: " + code);
        assertEquals(code, text(bySms, R.id.activation_edt_code));
        Intent register = nextStarted(bySms);
        assertEquals(RegisterActivity.class.getName(), target(register));
        assertEquals(NEW_PHONE, register.getStringExtra("MOBILE"));
        assertEquals(code, register.getStringExtra("ACTIVATION_CODE"));
        // Reading the code from an SMS also closes the activation screen.
        assertTrue(bySms.isFinishing());

        ActivationActivity typed = launch(ActivationActivity.class, intent);
        // Picks a wrong code that differs from the real one, whatever the server generated.
        String wrong = code.equals("11111") ? "22222" : "11111";
        // A wrong code only shows a toast, and the screen stays open for another try.
        assertEquals("کد وارد شده اشتباه است.", nextToast(() -> type(typed, R.id.activation_edt_code, wrong)));
        assertFalse(typed.isFinishing());
        type(typed, R.id.activation_edt_code, code);
        register = nextStarted(typed);
        assertEquals(RegisterActivity.class.getName(), target(register));
        assertEquals(code, register.getStringExtra("ACTIVATION_CODE"));
    }

    @Test
    public void j05_resendAfterCountdownSendsANewCode() {
        ActivationActivity screen = launch(ActivationActivity.class, toActivation(NEW_PHONE));
        String first = server.lastSms(NEW_PHONE);
        assertEquals(View.GONE, view(screen, R.id.activation_txt_resend).getVisibility());
        // 31 seconds is one more than the 30 the timer text starts from, so the countdown has
        // ended and resend is offered.
        idleFor(31);
        assertEquals(View.GONE, view(screen, R.id.activation_txt_timer).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.activation_txt_resend).getVisibility());

        assertEquals("کد تایید ارسال شد.", nextToast(() -> click(screen, R.id.activation_txt_resend)));
        assertEquals(View.GONE, view(screen, R.id.activation_txt_resend).getVisibility());
        assertEquals("30 ثانیه تا ارسال مجدد", text(screen, R.id.activation_txt_timer));
        String second = server.lastSms(NEW_PHONE);
        // A resend issues a fresh code, and that new code is the one accepted below.
        assertNotEquals(first, second);

        type(screen, R.id.activation_edt_code, second);
        assertEquals(second, nextStarted(screen).getStringExtra("ACTIVATION_CODE"));
    }

    @Test
    public void j06_passwordSignsInOrShowsTheServersMessage() {
        InsertPasswordActivity screen = launch(InsertPasswordActivity.class, toPassword("09121111111"));

        // A wrong password for this account brings the server's error dialog with code 461, and no
        // token is stored.
        type(screen, R.id.insert_password_edt_password, "111111");
        click(screen, R.id.insert_password_btn_submit);
        Dialog dialog = waitForErrorDialog();
        assertEquals("خطا (کد 461)\nرمز عبور اشتباه است.\nخروج\n", texts(dialog.getWindow().getDecorView()));
        assertFalse(CredentialStore.hasToken(screen));
        // The negative button closes the dialog and leaves the screen ready for another attempt.
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(dialog.isShowing());

        // The right password stores a token and restarts at the splash screen.
        type(screen, R.id.insert_password_edt_password, "123456");
        click(screen, R.id.insert_password_btn_submit);
        Intent splash = nextStarted(screen);
        assertEquals(SplashActivity.class.getName(), target(splash));
        assertFalse(CredentialStore.getToken(screen).isEmpty());

        SplashActivity start = launch(SplashActivity.class, splash);
        // After 3 seconds the splash opens MainActivity and has saved the profile, whose name is
        // checked.
        idleFor(3);
        assertEquals(MainActivity.class.getName(), target(nextStarted(start)));
        assertEquals("رضا حسینی", new ProfileStorage(start).getName());
    }

    @Test
    public void j07_registrationCreatesTheAccountAndSignsIn() {
        ActivationActivity activation = launch(ActivationActivity.class, toActivation(NEW_PHONE));
        type(activation, R.id.activation_edt_code, server.lastSms(NEW_PHONE));
        RegisterActivity screen = launch(RegisterActivity.class, nextStarted(activation));
        // Waits until the dialog shown when the screen opens has closed before filling the form.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Counted before submitting, so the incomplete form is shown to be refused with a toast
        // and no new dialog.
        int shown = dialogsShown();
        type(screen, R.id.register_edt_name, "مریم احمدی");
        assertEquals("لطفا همه موارد را تکمیل کنید.", nextToast(() -> click(screen, R.id.register_btn_submit)));
        assertEquals(shown, dialogsShown());

        type(screen, R.id.register_edt_password, "555555");
        click(screen, R.id.register_ll_city);
        // The city list is tapped twice, row 2 and then row 0; the second tap sets the city
        // checked below.
        pick(R.id.city_picker_rcv, 2);
        pick(R.id.city_picker_rcv, 0);
        assertEquals("شیراز", text(screen, R.id.register_txt_city));
        click(screen, R.id.register_ll_grade);
        pick(R.id.grade_picker_rcv, 2);
        assertEquals("متوسطه دوم", text(screen, R.id.register_txt_grade));
        // Choosing teacher is what the server later reports as type 1.
        click(screen, R.id.register_rdb_teacher);
        click(screen, R.id.register_btn_submit);

        assertEquals(SplashActivity.class.getName(), target(nextStarted(screen)));
        assertTrue(CredentialStore.hasToken(screen));
        // Reads the new account back from the server to check that every form field was sent.
        SplashData me = new BiamoozService("t").getSplash();
        assertEquals("مریم احمدی", me.getName());
        assertEquals("شیراز", me.getCity_name());
        assertEquals("متوسطه دوم", me.getGrade_name());
        assertEquals(1, me.getType());
        // The number that counted as new in j03 now exists.
        assertEquals(1, new BiamoozService("t").checkMobile(NEW_PHONE).getExist());
    }

    @Test
    public void j08_forgottenPasswordIsResetWithTheSmsCode() {
        // An existing account whose old password, 444444, is rejected at the end.
        String phone = "09124444444";
        InsertPasswordActivity login = launch(InsertPasswordActivity.class, toPassword(phone));
        click(login, R.id.insert_password_txt_forget_password);
        Intent toCode = nextStarted(login);
        assertEquals(ActivationActivity.class.getName(), target(toCode));
        assertEquals("FORGET_PASSWORD", toCode.getStringExtra("ACTIVATION_TYPE"));
        assertEquals(phone, toCode.getStringExtra("MOBILE"));
        assertEquals(SMS_NO, toCode.getStringExtra("SMS_NUMBER"));

        ActivationActivity activation = launch(ActivationActivity.class, toCode);
        type(activation, R.id.activation_edt_code, server.lastSms(phone));
        Intent toReset = nextStarted(activation);
        assertEquals(ResetPasswordActivity.class.getName(), target(toReset));
        assertEquals(phone, toReset.getStringExtra("MOBILE"));

        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, toReset);
        type(reset, R.id.reset_password_edt_password, "777777");
        click(reset, R.id.reset_password_btn_submit);
        // A successful reset returns to the password screen with a toast asking the user to sign
        // in again.
        Intent back = nextStarted(reset);
        assertEquals(InsertPasswordActivity.class.getName(), target(back));
        assertEquals("رمز عبور تغییر یافت. با رمز جدید وارد شوید.", ShadowToast.getTextOfLatestToast());

        // After the reset the old password no longer signs in, and the new one returns a token.
        assertNull(new BiamoozService("t").login(phone, "444444"));
        assertNotNull(new BiamoozService("t").login(phone, "777777").getToken());
    }

    @Test
    public void emptyCodeOrPasswordIsRefusedBeforeAnyRequest() {
        // Built by hand, so no code was sent; the one-digit code is refused by the submit button.
        ActivationActivity activation = launch(ActivationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivationActivity.class).putExtra("ACTIVATION_TYPE", "REGISTER").putExtra("MOBILE", NEW_PHONE)
                .putExtra("SMS_NUMBER", SMS_NO));
        type(activation, R.id.activation_edt_code, "1");
        assertEquals("کد وارد شده اشتباه است.", nextToast(() -> click(activation, R.id.activation_btn_submit)));

        InsertPasswordActivity login = launch(InsertPasswordActivity.class, toPassword("09121111111"));
        assertEquals("رمز عبور خود را وارد کنید.", nextToast(() -> click(login, R.id.insert_password_btn_submit)));

        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ResetPasswordActivity.class).putExtra("MOBILE", "09121111111").putExtra("ACTIVATION_CODE", "12345"));
        assertEquals("رمز عبور جدید را وارد کنید.", nextToast(() -> click(reset, R.id.reset_password_btn_submit)));

        // None of the three refusals opened a dialog.
        assertEquals(0, dialogsShown());
    }
}
