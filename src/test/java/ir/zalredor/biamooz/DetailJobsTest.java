/*
 * Checks a school's and a teacher's detail screens, with their gallery, viewer, orders and booklet
 * download, against the in-process API stub while signed in as a student. Each test opens a screen
 * with an id extra and waits until its root turns visible, which is the sign that the loaded data
 * has been shown. It then lays the window out, clicks views and checks the intents started, the
 * visible texts collected by texts(), and the orders the stub holds. The private helpers at the
 * end build those screens, lay them out at display size, synthesise a drag and read where a strip
 * or an animation ends up.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.zalredor.biamooz.model.Order;
import ir.zalredor.biamooz.modules.gallery.GalleryActivity;
import ir.zalredor.biamooz.modules.image_viewer.ImageViewerActivity;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.modules.school_detail.TeacherListActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.modules.web_view.WebViewActivity;
import ir.zalredor.biamooz.network.BiamoozService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** J28–J34: a school's and a teacher's detail screens, their gallery, orders and booklets. */
public class DetailJobsTest extends AppTestCase {

    /**
     * The application context, set before each test and used to build intents, resolve string
     * resources and reach the download manager.
     */
    private Context app;

    @Before
    public void signInAsStudent() {
        // JUnit 4 runs the base class's @Before before this one, so the stub server is already up
        // and the base-address property already points at it when signIn calls it.
        app = RuntimeEnvironment.getApplication();
        // This phone is the one that j33 later expects to see on the teacher's incoming order.
        signIn("09121111111", "123456");
    }

    @Test
    public void j28_schoolDetailShowsItsFieldsHidesMissingRowsAndFadesTheToolbar() {
        SchoolDetailActivity screen = openSchool(1);
        // Without a measure and layout the recycler views bind no item views, so the teacher rows
        // would be missing from texts() and the drag below would have zero size to work with.
        layoutAtDisplaySize(screen);
        assertEquals("دبیرستان البرز", texts(view(screen, R.id.school_detail_txt_toolbar_title)).trim());
        // texts() returns one visible text per line from the whole subtree, so every contains()
        // check here succeeds whichever row holds the field.
        String shown = texts(view(screen, R.id.school_detail_ll_root));
        for (String field : new String[]{"دبیرستان البرز", "تهران", "دبیرستان البرز با بیش از نود سال",
                "تهران، خیابان انقلاب، خیابان البرز", "02166401234", "02166405678", "alborz_school",
                base() + "/media/school-1.html", "alborz.school", "info@alborz.example", "مشاهده تصاویر",
                "علی رضایی", "سارا محمدی"})
            assertTrue(field, shown.contains(field));

        View toolbar = view(screen, R.id.school_detail_ll_toolbar_bg);
        // The toolbar background starts fully transparent, and only scrolling should raise its
        // alpha.
        assertEquals(0f, toolbar.getAlpha(), 0f);
        // Sends a 400-pixel upward drag to the root's parent; idleFor(1) then lets the resulting
        // frames run before the alpha is read again.
        drag((View) view(screen, R.id.school_detail_ll_root).getParent(), 400);
        idleFor(1);
        assertTrue(toolbar.getAlpha() > 0f);

        // دبستان فرهنگ has no second phone, Telegram or website.
        SchoolDetailActivity second = openSchool(2);
        // texts() skips views that are not VISIBLE along with their whole subtree, so the labels
        // of the hidden rows must be absent as well as the values.
        String other = texts(view(second, R.id.school_detail_ll_root));
        assertTrue(other.contains("دبستان فرهنگ") && other.contains("02188701234"));
        assertFalse(other.contains("تلفن دوم") || other.contains("تلگرام"));
        assertEquals(View.GONE, view(second, R.id.school_detail_ll_phone2).getVisibility());
        assertEquals(View.GONE, view(second, R.id.school_detail_ll_telegram).getVisibility());
        assertEquals(View.GONE, view(second, R.id.school_detail_ll_website).getVisibility());
    }

    @Test
    public void j29_schoolContactRowsOpenDialerTelegramInstagramAndWebsite() {
        SchoolDetailActivity screen = openSchool(1);
        click(screen, R.id.school_detail_txt_phone1);
        // nextStarted takes the next started intent off the queue, so each click below is matched
        // to its own intent in order.
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02166401234", dial.getDataString());
        click(screen, R.id.school_detail_txt_phone2);
        assertEquals("tel:02166405678", nextStarted(screen).getDataString());
        click(screen, R.id.school_detail_txt_telegram);
        Intent telegram = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/alborz_school", telegram.getDataString());
        click(screen, R.id.school_detail_txt_instagram);
        Intent instagram = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("https://instagram.com/alborz.school", instagram.getDataString());

        // Unlike the other contact rows, the website opens the app's own WebViewActivity;
        // launching it with the captured intent checks that the URL is carried across and loaded.
        click(screen, R.id.school_detail_txt_website);
        Intent website = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), website.getComponent().getClassName());
        WebViewActivity page = launch(WebViewActivity.class, website);
        assertEquals(base() + "/media/school-1.html",
                shadowOf((WebView) view(page, R.id.webview_wv)).getLastLoadedUrl());
    }

    @Test
    public void j30_moreCellListsAllTheSchoolsTeachers() {
        SchoolDetailActivity screen = openSchool(1);
        RecyclerView teachers = view(screen, R.id.school_detail_rcv_teachers);
        layoutAtDisplaySize(screen);
        // The last adapter position is the 'more' cell that follows the teacher cells;
        // findViewHolderForAdapterPosition returns a holder only for laid-out items, which the
        // layout on the line above makes sure of.
        teachers.findViewHolderForAdapterPosition(teachers.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.item_teacher_more_ll_root).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TeacherListActivity.class.getName(), next.getComponent().getClassName());

        TeacherListActivity list = launch(TeacherListActivity.class, next);
        layoutAtDisplaySize(list);
        assertEquals("مدرسین دبیرستان البرز", texts(view(list, R.id.teacher_list_txt_school_name)).trim());
        RecyclerView masters = view(list, R.id.teacher_list_rcv_masters);
        // The stub gives this school two teachers; tapping position 1 must start the teacher
        // screen with that teacher's id from the stub data.
        assertEquals(2, masters.getAdapter().getItemCount());
        String names = texts(masters);
        assertTrue(names, names.contains("علی رضایی") && names.contains("سارا محمدی"));
        masters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_teacher_ll_root).performClick();
        Intent teacher = nextStarted(list);
        assertEquals(MasterDetailActivity.class.getName(), teacher.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion instead of passing.
        assertEquals(4, teacher.getIntExtra("MASTER_ID", 0));
    }

    @Test
    public void j31_galleryOpensTheViewerWhosePagerAndStripFollowEachOther() {
        SchoolDetailActivity screen = openSchool(1);
        click(screen, R.id.school_detail_ll_gallery);
        GalleryActivity gallery = launch(GalleryActivity.class, nextStarted(screen));
        layoutAtDisplaySize(gallery);
        assertEquals("تصاویر دبیرستان البرز", texts(view(gallery, R.id.gallery_txt_school_name)).trim());
        RecyclerView pics = view(gallery, R.id.gallery_rcv_pics);
        // The stub gives school 1 three pictures; tapping position 1 must hand that index over
        // under POSITION, and the default of -1 tells a missing extra apart from position 0.
        assertEquals(3, pics.getAdapter().getItemCount());
        pics.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted(gallery);
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("POSITION", -1));

        ImageViewerActivity viewer = launch(ImageViewerActivity.class, next);
        layoutAtDisplaySize(viewer);
        // Lets the strip settle on its starting item before centred() reads which item sits under
        // its middle.
        idleFor(1);
        ViewPager pager = view(viewer, R.id.image_viewer_vpg);
        RecyclerView strip = view(viewer, R.id.image_viewer_dsv_thumbnails);
        assertEquals(View.VISIBLE, view(viewer, R.id.image_viewer_ll_thumbnails).getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, centred(strip));

        // Paging the pager must move the strip's centre, and tapping a strip item must move both
        // the strip and the pager back, so each side follows the other.
        pager.setCurrentItem(2, true);
        idleFor(2);
        assertEquals(2, centred(strip));
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(2);
        assertEquals(0, centred(strip));
        assertEquals(0, pager.getCurrentItem());

        View toolbar = view(viewer, R.id.image_viewer_ll_toolbar);
        // Tapping a page toggles the bars: the first tap starts fade-outs to 0 on the toolbar and
        // the strip, and the second tap starts a fade back to 1; endAlpha evaluates each animation
        // instead of waiting for it to run.
        View page = pager.getChildAt(0).findViewById(R.id.item_image_viewer_img);
        page.performClick();
        assertEquals(0f, endAlpha(toolbar.getAnimation()), 0f);
        assertEquals(0f, endAlpha(view(viewer, R.id.image_viewer_ll_thumbnails).getAnimation()), 0f);
        page.performClick();
        assertEquals(1f, endAlpha(toolbar.getAnimation()), 0f);
    }

    @Test
    public void onePictureOpensTheViewerWithoutAStrip() {
        // School 2 has a single picture, so the viewer's pager holds one page and the thumbnail
        // strip is hidden.
        SchoolDetailActivity screen = openSchool(2);
        click(screen, R.id.school_detail_ll_gallery);
        GalleryActivity gallery = launch(GalleryActivity.class, nextStarted(screen));
        layoutAtDisplaySize(gallery);
        ((RecyclerView) view(gallery, R.id.gallery_rcv_pics)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageViewerActivity viewer = launch(ImageViewerActivity.class, nextStarted(gallery));
        assertEquals(1, ((ViewPager) view(viewer, R.id.image_viewer_vpg)).getAdapter().getCount());
        assertEquals(View.GONE, view(viewer, R.id.image_viewer_ll_thumbnails).getVisibility());
    }

    @Test
    public void j32_masterDetailShowsItsFieldsHidesEmptySectionsAndPlaysTheVideo() {
        MasterDetailActivity first = openMaster(1);
        layoutAtDisplaySize(first);
        String shown = texts(view(first, R.id.master_detail_ll_root));
        for (String field : new String[]{"علی رضایی", "ریاضی فیزیک", "تهران، اصفهان",
                "پانزده سال سابقه تدریس", "- تدریس مفهومی\n- حل تمرین کلاسی",
                "- کارشناسی ارشد ریاضی محض، دانشگاه تهران", "- دبیر دبیرستان البرز\n- مدرس آموزشگاه پویش",
                "- دبیر نمونه استان تهران", "ریاضی", "فیزیک"})
            assertTrue(field, shown.contains(field));
        // The first teacher has two fields, a booklet and a cover picture but no video, so the web
        // view stays GONE.
        assertEquals(2, ((RecyclerView) view(first, R.id.master_detail_rcv_fields)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(first, R.id.master_detail_ll_booklet).getVisibility());
        assertEquals(View.VISIBLE, view(first, R.id.master_detail_img_cover_pic).getVisibility());
        assertEquals(View.GONE, view(first, R.id.master_detail_web_view).getVisibility());

        // The second teacher has a video, which replaces the cover picture, and no honours or
        // booklet, while the bio section stays shown.
        MasterDetailActivity second = openMaster(2);
        WebView video = view(second, R.id.master_detail_web_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(base() + "/media/video-2.html", shadowOf(video).getLastLoadedUrl());
        assertEquals(View.GONE, view(second, R.id.master_detail_img_cover_pic).getVisibility());
        assertEquals(View.GONE, view(second, R.id.master_Detail_ll_honor_list).getVisibility());
        assertEquals(View.GONE, view(second, R.id.master_detail_ll_booklet).getVisibility());
        assertEquals(View.VISIBLE, view(second, R.id.master_detail_ll_bio).getVisibility());
    }

    @Test
    public void j33_studentOrdersAClassAndATeacherCannot() {
        MasterDetailActivity screen = openMaster(1);
        click(screen, R.id.master_detail_btn_submit);
        // Submitting does not order straight away; the order is sent only after the confirmation
        // dialog's positive button, and the toast confirms the reply.
        Dialog confirm = waitForDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("ثبت درخواست"));
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("درخواست شما با موفقیت ثبت شد.", waitForToast());

        // Reads the stub's state back through the service while the student's sign-in is still the
        // stored one.
        List<Order> mine = new BiamoozService("test").getOrders();
        assertEquals(1, mine.size());
        assertEquals("علی رضایی", mine.get(0).getName());
        // Signing in as the teacher replaces the stored token, so the next call lists the orders
        // made to that teacher.
        signIn("09351234567", "654321");
        List<Order> toTeach = new BiamoozService("test").getMasterOrders();
        assertEquals(1, toTeach.size());
        assertEquals("رضا حسینی", toTeach.get(0).getName());
        assertEquals("09121111111", toTeach.get(0).getUser_phone());

        // The splash stores the signed-in teacher's user type, which disables the button.
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(3);
        waitFor(splash::isFinishing);
        assertFalse(view(openMaster(2), R.id.master_detail_btn_submit).isEnabled());
    }

    @Test
    public void j34_bookletCardAsksForStorageAndHandsTheDownloadOver() {
        MasterDetailActivity screen = openMaster(1);
        click(screen, R.id.master_detail_crd_booklet);
        // Tapping the booklet card first asks for storage permission; the test grants it both on
        // the application and through the screen's result callback, as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idleFor(1);

        // The granted callback hands exactly one request to the download manager, carrying the
        // booklet URL, the title and a destination ending in the file name.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(base() + "/media/booklet-1.pdf", request.getUri().toString());
        assertEquals("دانلود جزوه درسی", request.getTitle().toString());
        assertTrue(request.getDestination().toString().endsWith("/booklet-1.pdf"));
    }

    @Test
    public void orderNeedsConfirmationAndBookletNeedsPermission() {
        MasterDetailActivity screen = openMaster(1);
        click(screen, R.id.master_detail_btn_submit);
        Dialog confirm = waitForDialog();
        // The negative button must close the dialog without a toast and without sending an order
        // to the stub.
        confirm.findViewById(R.id.dialog_btn_negative).performClick();
        idleFor(1);
        assertFalse(confirm.isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(new BiamoozService("test").getOrders().isEmpty());

        // With the permission denied, the callback shows the denial message and no download is
        // queued.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.master_detail_crd_booklet);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.storage_permission_denied), waitForToast());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** J28 and J32 checks: a school's or a teacher's page closed while it loads drops the result. */
    @Test
    public void detailPagesClosedWhileLoadingDropTheResult() throws Exception {
        // The activity is only created, not resumed, so the request started during creation is
        // still running when closeWhileLoading destroys it; the root then stays INVISIBLE because
        // the result is never applied.
        SchoolDetailActivity school = closeWhileLoading(Robolectric.buildActivity(SchoolDetailActivity.class,
                new Intent(app, SchoolDetailActivity.class).putExtra("SCHOOL_ID", 1)).create());
        assertEquals(View.INVISIBLE, view(school, R.id.school_detail_ll_root).getVisibility());
        MasterDetailActivity master = closeWhileLoading(Robolectric.buildActivity(MasterDetailActivity.class,
                new Intent(app, MasterDetailActivity.class).putExtra("MASTER_ID", 1)).create());
        assertEquals(View.INVISIBLE, view(master, R.id.master_detail_ll_root).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private String base() {
        // Matches the base address the base class set for the app, so expected media URLs point at
        // the stub's port.
        return "http://localhost:" + server.port();
    }

    /** Opens a school as the lists and the home screen do, and waits until it is shown. */
    private SchoolDetailActivity openSchool(int id) {
        // The root turns visible only once the loaded school is shown, so returning after this
        // wait means the fields are filled in.
        SchoolDetailActivity screen = launch(SchoolDetailActivity.class,
                new Intent(app, SchoolDetailActivity.class).putExtra("SCHOOL_ID", id));
        waitFor(() -> view(screen, R.id.school_detail_ll_root).getVisibility() == View.VISIBLE);
        return screen;
    }

    private MasterDetailActivity openMaster(int id) {
        // Same wait as openSchool, keyed on the teacher screen's root.
        MasterDetailActivity screen = launch(MasterDetailActivity.class,
                new Intent(app, MasterDetailActivity.class).putExtra("MASTER_ID", id));
        waitFor(() -> view(screen, R.id.master_detail_ll_root).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Lays the window out at the display's size, as its next traversal would. */
    private static void layoutAtDisplaySize(Activity activity) {
        // Unlike the base class's layout, which uses a fixed 1080-pixel width, this uses the
        // display metrics, so positions match what the screen's own code computes from them.
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** A finger drawn upwards over the view by dy pixels. */
    private static void drag(View view, int dy) {
        // Starts at the view's centre and makes ten moves 20 ms apart, each a tenth of dy further
        // up, then lifts at t + 220; with dy = 400 the moves go to y - 40, y - 80, up to y - 400.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** The adapter position of the item at the strip's centre. */
    private static int centred(RecyclerView strip) {
        // The child under the strip's midpoint is the centred one; the null check fails the test
        // if the strip has not been laid out or nothing covers that point.
        View child = strip.findChildViewUnder(strip.getWidth() / 2f, strip.getHeight() / 2f);
        assertNotNull(child);
        return strip.getChildAdapterPosition(child);
    }

    /** The alpha an alpha animation leaves its view at. */
    private static float endAlpha(Animation animation) {
        // Starting the animation at time 0 and then asking for the transformation at twice its
        // duration reads it past its end, so t holds the alpha the animation finishes at.
        assertTrue(animation instanceof AlphaAnimation);
        Transformation t = new Transformation();
        animation.setStartTime(0);
        animation.getTransformation(0, t);
        animation.getTransformation(animation.getDuration() * 2, t);
        return t.getAlpha();
    }
}
