/*
 * Drives the drawer's account items and the orders screen end to end. Each test reaches
 * MainActivity through main(), which passes through the splash. It then opens a drawer item with
 * fromDrawer and checks the new screen, its toast or dialog, and what the server now holds, read
 * back through fresh BiamoozService calls. The tests share the server field and the credential and
 * profile stores, so whichever sign-in runs last before main() decides which account the screens
 * load. When no service call returns a table, held reads it from the server by reflection.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.modules.account.InsertMobileActivity;
import ir.zalredor.biamooz.modules.account_settings.ChangePasswordActivity;
import ir.zalredor.biamooz.modules.account_settings.EditAccountInfoActivity;
import ir.zalredor.biamooz.modules.add_educational.AddEducationalActivity;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.modules.orders.OrdersActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.utils.CredentialStore;
import ir.zalredor.biamooz.utils.ProfileStorage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** J09, J10, J11, J19, J20 and J21: the drawer's account jobs and the orders list. */
public class SettingsJobsTest extends AppTestCase {

    /**
     * Accounts the server must already hold. The password constants are what login accepts unless
     * a test such as j09 changes them.
     */
    private static final String STUDENT = "09121111111", STUDENT_PW = "123456";
    private static final String TEACHER = "09351234567", TEACHER_PW = "654321";

    /**
     * Application context for the credential and profile stores, which the app writes and the
     * tests read back.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Signs in, then starts the app at the splash and follows it to the home screen. */
    private MainActivity main(String phone, String password) {
        signIn(phone, password);
        SplashActivity splash = launch(SplashActivity.class);
        // The splash waits three seconds before it decides where to go. With less idle time,
        // follow would find no next activity.
        idleFor(3);
        MainActivity main = follow(splash, MainActivity.class);
        // Waiting for the root to become visible keeps a test from touching the home screen before
        // it has shown its content.
        waitFor(() -> main.findViewById(R.id.main_ll_root).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Checks that the activity started from the given one is of the expected class, and fails with
     * both class names if not. It then launches that class with the same intent, so the extras and
     * flags travel along.
     */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Lays out the window that holds the list, and taps the row that shows the text. */
    private static void clickRow(View window, int listId, int rowId, String text) {
        // Layout comes first because a RecyclerView creates no child views until it has been
        // measured and laid out; getChildCount would be zero.
        layout(window);
        RecyclerView list = window.findViewById(listId);
        // Only rows that are laid out are children, so a row beyond the measured area is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.findViewById(rowId).performClick();
                return;
            }
        }
        // The failure lists every text in the list, which shows what the rows held instead.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Opens the drawer and follows one of its items to the screen it starts. */
    private <T extends Activity> T fromDrawer(MainActivity main, String item, Class<T> type) {
        // The menu button opens the drawer. The drawer's list sits in the main window's decor
        // view, which is why the row is searched there and the next activity is expected from
        // main.
        click(main, R.id.main_img_menu);
        clickRow(main.getWindow().getDecorView(), R.id.drawer_rcv_items, R.id.item_drawer_ll_root, item);
        return follow(main, type);
    }

    /**
     * Sets the text directly, with no key events, so any listeners see only the final value.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Looks only at the most recent dialog. A load therefore counts as finished once whichever
     * dialog came last is closed, or when no dialog was ever shown.
     */
    private static boolean progressGone() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** A table of the stand-in's data, which offers no call to read it back. */
    private JsonArray held(String table) throws Exception {
        // Reads the private db field of ApiServer, a JsonObject of tables. If the field is
        // renamed, this fails with NoSuchFieldException.
        Field db = ApiServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // Yields null when the named table is absent, so a caller's size() call would throw.
        return ((JsonObject) db.get(server)).getAsJsonArray(table);
    }

    @Test
    public void j11_logoutAfterConfirmationStartsOverSignedOut() {
        MainActivity main = main(STUDENT, STUDENT_PW);
        // Kept to show two things: a cancelled logout leaves the token in place, and later the
        // server no longer accepts it.
        String token = CredentialStore.getToken(app);

        // First round: the negative button must close the confirmation and leave the session
        // untouched.
        click(main, R.id.drawer_layout_ll_logout);
        Dialog confirm = waitForDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("آیا مطمئن هستید؟"));
        confirm.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(token, CredentialStore.getToken(app));

        // Second round confirms. The toast, the restart intent and the cleared stores are checked
        // in that order.
        click(main, R.id.drawer_layout_ll_logout);
        waitForDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("خارج شدید.", waitForToast());
        Intent next = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags, so the restart clears the task and leaves no back path to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(main.isFinishing());
        assertFalse(CredentialStore.hasToken(app));
        // The stored profile is cleared as well as the token.
        assertNull(new ProfileStorage(app).getName());

        // Running the restart intent shows that the splash now sends a signed-out user to the
        // mobile-number screen.
        SplashActivity splash = launch(SplashActivity.class, next);
        idleFor(3);
        follow(splash, InsertMobileActivity.class);
        // the server ended the session: the old token no longer opens anything
        CredentialStore.saveToken(app, token);
        // getOrders returns null when the call is refused, as
        // failedCallReturnsNullAndReportsCodeToPresenter also checks with an unknown token.
        assertNull(new BiamoozService("test").getOrders());
    }

    @Test
    public void j09_changePasswordThenSignInNeedsTheNewOne() {
        MainActivity main = main(STUDENT, STUDENT_PW);
        ChangePasswordActivity screen = fromDrawer(main, "تغییر رمز عبور", ChangePasswordActivity.class);
        type(screen, R.id.change_password_edt_old_password, STUDENT_PW);
        type(screen, R.id.change_password_edt_new_password, "777777");
        // Both fields are filled, so the request reaches the server. Success shows a toast and
        // finishes the screen.
        click(screen, R.id.change_password_btn_submit);

        assertEquals("رمز عبور تغییر یافت.", waitForToast());
        assertTrue(screen.isFinishing());
        // A null login means the server now refuses the old password; the new one must yield a
        // token.
        assertNull(new BiamoozService("test").login(STUDENT, STUDENT_PW));
        assertNotNull(new BiamoozService("test").login(STUDENT, "777777").getToken());
    }

    @Test
    public void j09_wrongOldPasswordShowsServerMessageAndKeepsForm() {
        MainActivity main = main(STUDENT, STUDENT_PW);
        ChangePasswordActivity screen = fromDrawer(main, "تغییر رمز عبور", ChangePasswordActivity.class);
        type(screen, R.id.change_password_edt_old_password, "000000");
        type(screen, R.id.change_password_edt_new_password, "777777");
        click(screen, R.id.change_password_btn_submit);

        // The server's message arrives in a dialog, not a toast. Waiting on its text also waits
        // for the request to return.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("رمز عبور فعلی اشتباه است."));
        Dialog error = ShadowDialog.getLatestDialog();
        error.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(error.isShowing());
        // The form stays open for another try, and the old password still signs in.
        assertFalse(screen.isFinishing());
        assertNotNull(new BiamoozService("test").login(STUDENT, STUDENT_PW));
    }

    @Test
    public void j10_editAccountInfoIsSentAndShownAtNextStart() {
        MainActivity main = main(STUDENT, STUDENT_PW);
        EditAccountInfoActivity screen = fromDrawer(main, "تغییر اطلاعات کاربری", EditAccountInfoActivity.class);
        // The form opens with the student's current name, grade and city.
        assertEquals("رضا حسینی", text(screen, R.id.edit_account_info_edt_name));
        assertEquals("متوسطه دوم", text(screen, R.id.edit_account_info_txt_grade));
        assertEquals("تهران", text(screen, R.id.edit_account_info_txt_city));
        // Editing starts only once no dialog shows, so the picker dialogs opened next are the
        // latest ones that ShadowDialog returns.
        waitFor(SettingsJobsTest::progressGone);

        type(screen, R.id.edit_account_info_edt_name, "رضا حسینی‌نژاد");
        click(screen, R.id.edit_account_info_ll_grade);
        waitForDialog();
        // The grade picker is a dialog, so its rows are searched in its own window, not the
        // screen's.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.grade_picker_rcv,
                R.id.item_grade_picker_ll_root, "کنکور");
        click(screen, R.id.edit_account_info_ll_city);
        waitForDialog();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picking a province makes the same list show that province's cities. That is why the same
        // sheet is searched twice, province first.
        clickRow(sheet, R.id.city_picker_rcv, R.id.item_register_city_picker_ll_root, "استان فارس");
        clickRow(sheet, R.id.city_picker_rcv, R.id.item_register_city_picker_ll_root, "شیراز");
        // The picks show on the form before submitting.
        assertEquals("کنکور", text(screen, R.id.edit_account_info_txt_grade));
        assertEquals("شیراز", text(screen, R.id.edit_account_info_txt_city));
        click(screen, R.id.edit_account_info_btn_submit);

        assertEquals("اطلاعات کاربری تغییر یافت.", waitForToast());
        assertTrue(screen.isFinishing());
        // Read back through a fresh service call, so the check is on what the server stored, not
        // on the screen.
        SplashData held = new BiamoozService("test").getSplash();
        assertEquals("رضا حسینی‌نژاد", held.getName());
        assertEquals("کنکور", held.getGrade_name());
        assertEquals("شیراز", held.getCity_name());

        // Clearing the local profile ensures that the values shown at the next start cannot come
        // from the copy saved before the edit.
        new ProfileStorage(app).clear();
        MainActivity next = main(STUDENT, STUDENT_PW);
        assertEquals("شیراز", text(next, R.id.main_txt_city));
        EditAccountInfoActivity again = fromDrawer(next, "تغییر اطلاعات کاربری", EditAccountInfoActivity.class);
        assertEquals("رضا حسینی‌نژاد", text(again, R.id.edit_account_info_edt_name));
        assertEquals("کنکور", text(again, R.id.edit_account_info_txt_grade));
    }

    @Test
    public void j19_addEducationalSendsRequestForStoredCity() throws Exception {
        MainActivity main = main(STUDENT, STUDENT_PW);
        AddEducationalActivity screen = fromDrawer(main, "ایجاد فضای آموزشی", AddEducationalActivity.class);
        // The form shows the city already held for the student; this test has no picker step.
        assertEquals("تهران", text(screen, R.id.add_educational_txt_city));
        type(screen, R.id.add_educational_edt_name, "آموزشگاه نو");
        type(screen, R.id.add_educational_edt_desc, "خیابان آزادی");
        click(screen, R.id.add_educational_btn_submit);

        assertEquals("درخواست شما ثبت شد.", waitForToast());
        assertTrue(screen.isFinishing());
        // Read through held, since no service call returns the school requests.
        JsonArray requests = held("school_requests");
        assertEquals(1, requests.size());
        JsonObject request = requests.get(0).getAsJsonObject();
        assertEquals("آموزشگاه نو", request.get("name").getAsString());
        // The request carries the id of the shown city, 1 here, not its name.
        assertEquals(1, request.get("city_id").getAsInt());
        assertEquals("خیابان آزادی", request.get("desc").getAsString());
    }

    @Test
    public void formsRefuseMissingInputBeforeAnyRequest() throws Exception {
        MainActivity main = main(STUDENT, STUDENT_PW);

        ChangePasswordActivity password = fromDrawer(main, "تغییر رمز عبور", ChangePasswordActivity.class);
        type(password, R.id.change_password_edt_old_password, STUDENT_PW);
        // Only the old password is typed, so the form must refuse with a toast before sending
        // anything.
        click(password, R.id.change_password_btn_submit);
        // Read at once instead of through waitForToast, because a check made before any request
        // shows its toast within the click.
        assertEquals("رمز عبور فعلی و رمز عبور جدید را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());

        EditAccountInfoActivity info = fromDrawer(main, "تغییر اطلاعات کاربری", EditAccountInfoActivity.class);
        waitFor(SettingsJobsTest::progressGone);
        // Empties the name after the load has filled it.
        type(info, R.id.edit_account_info_edt_name, "");
        click(info, R.id.edit_account_info_btn_submit);
        assertEquals("نام خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        AddEducationalActivity educational = fromDrawer(main, "ایجاد فضای آموزشی", AddEducationalActivity.class);
        // A description with no name.
        type(educational, R.id.add_educational_edt_desc, "بدون نام");
        click(educational, R.id.add_educational_btn_submit);
        assertEquals("نام فضای آموزشی را بنویسید.", ShadowToast.getTextOfLatestToast());
        assertFalse(educational.isFinishing());

        // After a second of idling, no open dialog means none of the three refused clicks started
        // a loading request.
        idleFor(1);
        assertTrue(progressGone());
        // The server agrees: the password, the name and the school requests are all unchanged.
        assertNotNull(new BiamoozService("test").login(STUDENT, STUDENT_PW));
        assertEquals("رضا حسینی", new BiamoozService("test").getSplash().getName());
        assertEquals(0, held("school_requests").size());
    }

    @Test
    public void j20_studentSeesTheOrdersPlaced() {
        signIn(STUDENT, STUDENT_PW);
        // createOrder(1) places one order with the student's token. main() then signs in again
        // with the same account.
        new BiamoozService("test").createOrder(1);
        MainActivity main = main(STUDENT, STUDENT_PW);
        OrdersActivity orders = fromDrawer(main, "سفارشات", OrdersActivity.class);

        RecyclerView list = orders.findViewById(R.id.orders_rcv_order_list);
        // The adapter fills once the request returns. Layout follows so the rows exist as child
        // views that texts can read.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(orders.getWindow().getDecorView());
        String shown = texts(list);
        // The student sees the teacher's name and the order code, but not the student's own phone
        // number.
        assertTrue(shown, shown.contains("علی رضایی"));
        assertTrue(shown, shown.contains("کد سفارش 1"));
        assertFalse(shown, shown.contains(STUDENT));
        // With one order, the placeholder stays hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.orders_ll_placeholder).getVisibility());
    }

    @Test
    public void j21_teacherSeesTheStudentsPhoneAndDialsIt() {
        signIn(STUDENT, STUDENT_PW);
        // The student places the order, then main signs in as the teacher. The teacher's list must
        // show the student's name and phone.
        new BiamoozService("test").createOrder(1);
        MainActivity main = main(TEACHER, TEACHER_PW);
        OrdersActivity orders = fromDrawer(main, "سفارشات", OrdersActivity.class);

        RecyclerView list = orders.findViewById(R.id.orders_rcv_order_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(orders.getWindow().getDecorView());
        String shown = texts(list);
        assertTrue(shown, shown.contains("رضا حسینی"));
        assertTrue(shown, shown.contains(STUDENT));

        // Tapping the phone starts an ACTION_DIAL intent with a tel: URI. That only opens the
        // dialer and places no call.
        list.getChildAt(0).findViewById(R.id.item_order_txt_phone).performClick();
        Intent dial = nextStarted(orders);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + STUDENT, dial.getDataString());
    }

    /** J20 check: the orders screen closed while its list loads drops the result with its progress dialog. */
    @Test
    public void ordersClosedWhileLoadingDropTheResult() throws Exception {
        signIn(STUDENT, STUDENT_PW);
        new BiamoozService("test").createOrder(1);
        // The activity is only created here; closeWhileLoading takes the rest of its lifecycle.
        OrdersActivity orders = closeWhileLoading(Robolectric.buildActivity(OrdersActivity.class).create());
        // Even though one order exists, the closed screen's adapter stays empty.
        assertEquals(0, ((RecyclerView) view(orders, R.id.orders_rcv_order_list)).getAdapter().getItemCount());
    }

    @Test
    public void ordersPlaceholderWhenThereAreNone() {
        // No order is created first, so the teacher's list comes back empty.
        MainActivity main = main(TEACHER, TEACHER_PW);
        OrdersActivity orders = fromDrawer(main, "سفارشات", OrdersActivity.class);

        waitFor(() -> orders.findViewById(R.id.orders_ll_placeholder).getVisibility() == View.VISIBLE);
        // The list's container is hidden while the placeholder shows.
        assertEquals(View.GONE, orders.findViewById(R.id.orders_view).getVisibility());
        assertTrue(texts(orders.findViewById(R.id.orders_ll_placeholder)).contains("سفارشی ثبت نشده است."));
    }
}
