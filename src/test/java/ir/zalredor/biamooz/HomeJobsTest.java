/*
 * Drives the signed-in home screen end to end under Robolectric. Each test signs in, lets the
 * splash hand off to the main activity, then taps the slider, banners, drawer, city picker or
 * search and checks the intent started or the dialog shown. The private helpers are the shared
 * path: home builds a ready screen, row and slide find laid-out children, drawerItem and
 * tapAndAnimate tap and advance the main looper, and assertOpens checks a detail-screen intent.
 * RecyclerView rows exist only after a layout pass, so most checks lay out the decor view before
 * reading texts or children.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.modules.web_view.WebViewActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.widgets.SliderViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its drawer and its search (J12–J18), signed in through the app's start. */
public class HomeJobsTest extends AppTestCase {

    /** Signs in, lets the splash run, follows it to the home screen and waits until both its loads are done. */
    private MainActivity home(String phone, String password) {
        // The session must exist before the splash starts, because the assertion below expects the
        // splash to hand off to the main activity.
        signIn(phone, password);
        SplashActivity splash = launch(SplashActivity.class);
        // Idles long enough for the splash to start its next screen, so nextStarted has an intent
        // to return.
        idleFor(3);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, next);
        // Ready means the root is visible and the latest dialog, the last of the first load's
        // progress dialogs, is closed. This relies on the load showing at least one dialog, since
        // getLatestDialog has nothing to return otherwise.
        waitFor(() -> view(main, R.id.main_ll_root).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
        // Lays out the window once so the lists have child views the tests can read and click.
        layout(main.getWindow().getDecorView());
        return main;
    }

    /**
     * Taps the view and lets the window's animations run, drawing it frame by frame as the screen
     * would. The window is first laid out at its own size, which the looper's own layout passes
     * use too, so that one of them coming during the animation moves nothing.
     */
    private static void tapAndAnimate(MainActivity main, int id) {
        View root = main.getWindow().getDecorView();
        // Requesting layout and idling 40 ms first lets a pending layout pass run now rather than
        // in the middle of the animation.
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        main.findViewById(id).performClick();
        // Bitmap.createBitmap rejects a zero width or height, so the root must already be laid out
        // at a real size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty frames of 40 ms give 1.2 s of animation time, each frame drawn so that
        // draw-driven animations advance as they would on screen.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            root.draw(canvas);
        }
    }

    /** The laid-out row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled off screen is not found. The
        // match is a substring, and the first row containing the text wins.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // The failure message lists every text in the list to show what was there instead.
        throw new AssertionError("no row " + text + " in:\n" + texts(list));
    }

    /** Opens the drawer with the menu button and taps its item. */
    private void drawerItem(MainActivity main, String title) {
        click(main, R.id.main_img_menu);
        // The drawer's list gets children only after this layout pass.
        layout(main.getWindow().getDecorView());
        row(view(main, R.id.drawer_rcv_items), title).performClick();
        // Runs the work the click posts, so the caller can read the started intent or the shown
        // dialog right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the slider to the page and returns the page view shown. */
    private View slide(MainActivity main, int position) {
        SliderViewPager pager = view(main, R.id.main_vpg_slider);
        // Passing false jumps straight to the page without a smooth-scroll animation.
        pager.setCurrentItem(position, false);
        layout(main.getWindow().getDecorView());
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page " + position);
    }

    private static void assertOpens(Intent intent, Class<?> screen, String extra, int id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail against any real id.
        assertEquals(id, intent.getIntExtra(extra, -1));
    }

    @Test
    public void j12_homeShowsSliderBannersRepliesAndDrawer() {
        MainActivity main = home("09121111111", "123456");
        assertEquals("تهران", texts(view(main, R.id.main_txt_city)).trim());

        SliderViewPager pager = view(main, R.id.main_vpg_slider);
        // The adapter holds four slides, and the indicator is shown for them.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(main, R.id.main_slider_indicator).getVisibility());
        // The pager starts on the highest index because the slides are reversed, as j13 notes.
        assertEquals(3, pager.getCurrentItem());
        idleFor(9);
        // Idling lets the auto-slide run, and here it moves from page 3 down to page 2.
        assertEquals(2, pager.getCurrentItem());

        assertEquals(4, ((RecyclerView) view(main, R.id.main_rcv_banner)).getAdapter().getItemCount());
        RecyclerView replies = view(main, R.id.main_rcv_forum_replies);
        // The replies list needs a layout pass before getChildAt(0) returns a row.
        layout(main.getWindow().getDecorView());
        assertEquals(5, replies.getAdapter().getItemCount());
        String first = texts(replies.getChildAt(0));
        // The first reply row shows both its own text and the forum it belongs to.
        assertTrue(first, first.contains("بهترین روش مطالعه برای کنکور") && first.contains("(در انجمن گفتگوی آزاد)"));

        // The drawer opens with an animation, and isDrawerOpen holds only once it has settled,
        // hence tapAndAnimate instead of click.
        tapAndAnimate(main, R.id.main_img_menu);
        assertTrue(((DrawerLayout) view(main, R.id.main_drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        layout(main.getWindow().getDecorView());
        String drawer = texts(view(main, R.id.drawer_rcv_items));
        assertTrue(drawer, drawer.contains("سفارشات") && drawer.contains("معرفی به دوستان"));
        // This account does not get that drawer item, while the second account signed in below
        // does.
        assertFalse(drawer.contains("ویرایش پروفایل اساتید"));
        assertTrue(texts(view(main, R.id.drawer_txt_version)).contains("نسخه 1.6.2"));

        MainActivity teacher = home("09351234567", "654321");
        assertTrue(texts(view(teacher, R.id.drawer_rcv_items)).contains("ویرایش پروفایل اساتید"));
    }

    @Test
    public void j13_slidesAndBannersOpenWhatTheirTypeSays() {
        MainActivity main = home("09121111111", "123456");
        // The slides show in reverse order: page 3 is the first slide of the server's list.
        slide(main, 3).performClick();
        // Each slide's type picks its action: page 3 opens a web page, page 2 a text dialog, page
        // 1 a school page and page 0 a teacher page.
        Intent web = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").endsWith("/media/news-1.html"));
        slide(main, 2).performClick();
        assertEquals("ثبت نام کلاس های تابستانی آغاز شد.", texts(waitForDialog().findViewById(R.id.dialog_text_txt)).trim());
        // Dismissing the text dialog lets the next slide's tap reach the activity.
        ShadowDialog.getLatestDialog().dismiss();
        slide(main, 1).performClick();
        assertOpens(nextStarted(main), SchoolDetailActivity.class, "SCHOOL_ID", 1);
        slide(main, 0).performClick();
        assertOpens(nextStarted(main), MasterDetailActivity.class, "MASTER_ID", 2);

        RecyclerView banners = view(main, R.id.main_rcv_banner);
        // Banners are not reversed, so child 0 is the first banner and opens the web page.
        banners.getChildAt(0).performClick();
        assertTrue(nextStarted(main).getStringExtra("URL").endsWith("/media/news-2.html"));
        banners.getChildAt(1).performClick();
        Dialog text = waitForDialog();
        assertEquals("مشاوره رایگان انتخاب رشته.", texts(text.findViewById(R.id.dialog_text_txt)).trim());
        text.dismiss();
        banners.getChildAt(2).performClick();
        assertOpens(nextStarted(main), SchoolDetailActivity.class, "SCHOOL_ID", 3);
        banners.getChildAt(3).performClick();
        assertOpens(nextStarted(main), MasterDetailActivity.class, "MASTER_ID", 1);
    }

    @Test
    public void j14_cityRowPicksACityAndReloadsTheHome() {
        MainActivity main = home("09121111111", "123456");
        click(main, R.id.main_ll_city);
        Dialog sheet = waitForDialog();
        RecyclerView cities = sheet.findViewById(R.id.city_picker_rcv);
        layout(sheet.getWindow().getDecorView());
        // The picker first lists top-level rows. Tapping one that has cities replaces the list
        // with those cities, and tapping a city closes the sheet.
        assertEquals("تهران\nاصفهان\nاستان فارس\n", texts(cities));
        row(cities, "استان فارس").performClick();
        layout(sheet.getWindow().getDecorView());
        assertEquals("شیراز\nمرودشت\n", texts(cities));
        row(cities, "شیراز").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        // The chosen city's name replaces the previous one in the toolbar.
        assertEquals("شیراز", texts(view(main, R.id.main_txt_city)).trim());
        // The home loads again (after the first load's two progress dialogs and the sheet, its own
        // and then the cities' one), and what follows is for Shiraz.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 5 && !ShadowDialog.getLatestDialog().isShowing());
        // Shiraz has neither slides nor banners, so Tehran's are gone.
        RecyclerView banners = view(main, R.id.main_rcv_banner);
        // With no slides for the new city, the whole slider card is hidden rather than left empty.
        assertEquals(View.GONE, view(main, R.id.main_crd_slider).getVisibility());
        assertEquals(0, banners.getAdapter().getItemCount());
        click(main, R.id.main_img_search);
        EditText search = view(main, R.id.main_edt_search);
        search.setText("حافظ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching still works after the reload, now for the chosen city.
        waitFor(() -> view(main, R.id.main_crd_search_suggestion).getVisibility() == View.VISIBLE);
        layout(main.getWindow().getDecorView());
        assertTrue(texts(view(main, R.id.main_rcv_search_suggestion)).contains("آموزشگاه حافظ"));

        // Back in Tehran, its slides and banners show again.
        click(main, R.id.main_ll_city);
        Dialog again = waitForDialog();
        layout(again.getWindow().getDecorView());
        row(again.findViewById(R.id.city_picker_rcv), "تهران").performClick();
        // Three dialogs more than the five counted above come from the second pick, and the last
        // one must be closed before checking.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 8 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, view(main, R.id.main_crd_slider).getVisibility());
        // The same banners list, held from before, now has Tehran's four items again.
        assertEquals(4, banners.getAdapter().getItemCount());
    }

    @Test
    public void j15_searchListsSchoolsAndTeachersThatOpenTheirPages() {
        MainActivity main = home("09121111111", "123456");
        click(main, R.id.main_img_search);
        assertEquals(View.VISIBLE, view(main, R.id.main_ll_search).getVisibility());
        assertEquals(View.GONE, view(main, R.id.main_ll_toolbar).getVisibility());
        EditText search = view(main, R.id.main_edt_search);
        View card = view(main, R.id.main_crd_search_suggestion);
        RecyclerView list = view(main, R.id.main_rcv_search_suggestion);

        search.setText("البرز");
        // Typing only schedules a search after a pause, so right after idling the progress bar is
        // still hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(main, R.id.main_pgb_search).getVisibility());
        // Idling past the pause lets the scheduled search run.
        idleFor(1);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        layout(main.getWindow().getDecorView());
        // Each row shows the name and, in brackets, its kind, one text per line.
        assertEquals("دبیرستان البرز\n(مدرسه)\n", texts(list));
        list.getChildAt(0).performClick();
        assertOpens(nextStarted(main), SchoolDetailActivity.class, "SCHOOL_ID", 1);

        search.setText("رضایی");
        // The search key sends the query at once instead of waiting for the pause.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // layout returns the decor view it laid out, so its texts include the freshly bound rows.
        waitFor(() -> texts(layout(main.getWindow().getDecorView())).contains("علی رضایی"));
        assertEquals("علی رضایی\n(ریاضی فیزیک)\n", texts(list));
        list.getChildAt(0).performClick();
        assertOpens(nextStarted(main), MasterDetailActivity.class, "MASTER_ID", 1);
    }

    @Test
    public void searchShowsThePlaceholderForNoMatchAndSendsNothingWhenEmpty() {
        MainActivity main = home("09121111111", "123456");
        click(main, R.id.main_img_search);
        EditText search = view(main, R.id.main_edt_search);
        View placeholder = view(main, R.id.main_ll_search_placeholder);
        View progress = view(main, R.id.main_pgb_search);

        search.setText("دانشگاه");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match shows the placeholder and hides the list.
        waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals("نتیجه‌ای یافت نشد.\n", texts(placeholder));
        assertEquals(View.GONE, view(main, R.id.main_rcv_search_suggestion).getVisibility());

        // Emptying the field clears the card, and neither the pending pause nor the search key sends it.
        search.setText("ا");
        search.setText("");
        assertEquals(View.GONE, view(main, R.id.main_crd_search_suggestion).getVisibility());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, progress.getVisibility());
        // Idling past the pause shows that no search starts, neither from the cancelled one nor
        // from the search key.
        idleFor(2);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, view(main, R.id.main_crd_search_suggestion).getVisibility());
    }

    @Test
    public void j16_contactUsShowsTheSupportIdsFromStartUp() {
        MainActivity main = home("09121111111", "123456");
        drawerItem(main, "ارتباط با ما");
        Dialog support = waitForDialog();
        // The support dialog shows the IDs that the start-up data supplied.
        assertEquals("biamooz_support", texts(support.findViewById(R.id.dialog_support_txt_telegram)).trim());
        assertEquals("support@biamooz.example", texts(support.findViewById(R.id.dialog_support_txt_email)).trim());
    }

    @Test
    public void j17_termsOpenTheWebPage() {
        MainActivity main = home("09121111111", "123456");
        drawerItem(main, "قوانین و مقررات");
        Intent intent = nextStarted(main);
        // The drawer item passes the terms address as the URL extra.
        assertEquals("http://edu.example/wv/terms", intent.getStringExtra("URL"));
        WebViewActivity terms = launch(WebViewActivity.class, intent);
        // Launching the web screen with that intent loads exactly the same address.
        assertEquals("http://edu.example/wv/terms", shadowOf((WebView) view(terms, R.id.webview_wv)).getLastLoadedUrl());
    }

    @Test
    public void j18_shareOpensTheChooserWithTheAppsText() {
        MainActivity main = home("09121111111", "123456");
        drawerItem(main, "معرفی به دوستان");
        Intent chooser = nextStarted(main);
        // Sharing goes through a system chooser that wraps a plain-text send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("معرفی بیاموز به دوستان", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The shared text starts with the app's invitation and ends with the app's store link.
        assertTrue(text, text.startsWith("اپلیکیشن بیاموز را نصب کنید")
                && text.endsWith("https://cafebazaar.ir/app/ir.zalredor.biamooz"));
    }

    @Test
    public void homeLoadFailureShowsTheErrorAndExitCloses() {
        signIn("09121111111", "123456");
        // Logging out through the service before launch makes the home load fail, and the error
        // dialog shows code 401.
        new BiamoozService("test").logout("1");
        MainActivity main = launch(MainActivity.class);
        Dialog error = waitForDialog();
        String shown = texts(error.getWindow().getDecorView());
        assertTrue(shown, shown.contains("خطا (کد 401)"));
        // The dialog's negative button closes the home screen.
        error.findViewById(R.id.dialog_btn_negative).performClick();
        assertTrue(main.isFinishing());
    }
}
