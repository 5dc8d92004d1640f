/*
 * Robolectric tests that sign in as a fixed teacher and open the teacher profile editor. They
 * change its grade, field, texts and lists through picker sheets and child editor activities,
 * submit, and read the stored profile back through BiamoozService. Each child screen is launched
 * from the Intent the profile screen started and driven directly. Its result is then handed back
 * with receiveResult, followed by a main-looper idle so the profile screen's result handling runs
 * before rows are read. settle() follows each launch that loads data, and lists are read from
 * RecyclerView rows after a forced layout, with the last item of a profile list taken as its add
 * row.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.model.MasterProfile;
import ir.zalredor.biamooz.modules.account.GradePickerSheet;
import ir.zalredor.biamooz.modules.account_settings.CityListActivity;
import ir.zalredor.biamooz.modules.account_settings.EditDescriptionListActivity;
import ir.zalredor.biamooz.modules.account_settings.EditEducationListActivity;
import ir.zalredor.biamooz.modules.account_settings.EditExperienceListActivity;
import ir.zalredor.biamooz.modules.account_settings.EditHonorListActivity;
import ir.zalredor.biamooz.modules.account_settings.EditMasterProfileActivity;
import ir.zalredor.biamooz.modules.account_settings.FieldPickerSheet;
import ir.zalredor.biamooz.modules.account_settings.LessonListActivity;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.utils.CredentialStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's profile, its lists, lessons and cities (J35–J38), signed in as the stub's teacher. */
public class TeacherProfileJobsTest extends AppTestCase {

    /**
     * Credentials of the teacher the server side already knows. Every test here signs in with them
     * except newTeacherProfileAwaitsApprovalWithEmptyLists, which registers its own account.
     */
    private static final String TEACHER = "09351234567", PASSWORD = "654321";

    /** Lets the AsyncTasks queued so far finish (they run one after another) and their results land. */
    private void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // AsyncTask queued before it, and waiting for the flag waits for all of them. Tasks queued
        // later, for example from a result handler, are not awaited.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        // AsyncTask delivers onPostExecute through the main looper, so the looper is idled after
        // the background work ends for the results to reach the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The profile screen as the drawer starts it, once the profile and the splash lists have loaded. */
    private EditMasterProfileActivity openProfile() {
        EditMasterProfileActivity screen = launch(EditMasterProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditMasterProfileActivity.class));
        settle();
        // The root is still INVISIBLE when no load result has been applied (see
        // profileClosedWhileLoadingDropsTheResult), so VISIBLE here shows the profile has loaded.
        assertEquals(View.VISIBLE, view(screen, R.id.edit_master_profile_ll_root).getVisibility());
        return screen;
    }

    private static View row(Activity a, int list, int position) {
        // The window is laid out first with a large size so that rows lower in the list get bound
        // view holders. findViewHolderForAdapterPosition gives null for a position with none, and
        // reading itemView would then throw.
        layout(a.getWindow().getDecorView(), 6000);
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The values a profile list shows, without its trailing add row. */
    private static List<String> rows(Activity a, int list) {
        List<String> out = new ArrayList<>();
        int count = ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
        // Stops one short of getItemCount to skip the trailing add row. For example, a count of 3
        // reads positions 0 and 1, and a list holding only its add row (count 1) gives an empty
        // list.
        for (int i = 0; i < count - 1; i++)
            out.add(texts(row(a, list, i)).trim());
        return out;
    }

    /**
     * Clicks the child view with the given id inside one row, such as a row's root, an add row or
     * a delete icon.
     */
    private static void tap(Activity a, int list, int position, int id) {
        row(a, list, position).findViewById(id).performClick();
    }

    /** Drives the editor screen the profile started: types the value, submits, and hands the result back. */
    private <T extends Activity> T edit(Activity from, Class<T> type, int field, int submit, String value) {
        // Takes the Intent the profile screen started and checks its target first, so a tap on the
        // wrong row fails here rather than in the editor.
        Intent started = nextStarted(from);
        assertEquals(type.getName(), started.getComponent().getClassName());
        T editor = launch(type, started);
        TextView input = view(editor, field);
        input.setText(value);
        click(editor, submit);
        // A submitted value must finish the editor; a refused one would leave it open and stop the
        // test here.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and data to the profile screen as the platform would,
        // so its result handling runs. The idle then runs anything that handling posted before the
        // caller reads the rows.
        shadowOf(from).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Submits the profile through its confirmation and waits for the approval dialog. */
    private Dialog submit(Activity screen) {
        click(screen, R.id.edit_master_profile_btn_submit);
        Dialog confirm = waitForDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("آیا از تغییر اطلاعات مطمئن هستید؟"));
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        // Waits for a dialog other than the confirmation that is showing and carries the approval
        // text. That dialog, not the confirmation, is returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("منتظر تایید"));
        return ShadowDialog.getLatestDialog();
    }

    /** What the server now holds, read through the app's own service. */
    private static MasterProfile stored() {
        // A fresh service reads the profile from the server, not from the screen, so matching
        // values show the submit reached the server.
        return new BiamoozService("test").getMasterProfile();
    }

    private static DialogFragment sheet(AppCompatActivity a, Class<?> type) {
        // Idles first so a sheet whose fragment transaction is still pending is added before the
        // fragments are searched. Returns null when no fragment of that type is found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (DialogFragment) f;
        return null;
    }

    /** Taps a row of a picker sheet's list. */
    private static void pick(DialogFragment sheet, int list, int position, int id) {
        // A sheet has its own window, so its decor view is laid out, not the activity's.
        View root = layout(sheet.getDialog().getWindow().getDecorView(), 6000);
        ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(id).performClick();
        // Idles so the screen's update from the pick has run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int prompts(View v) {
        // Counts this view if its class name ends with PromptView, then adds the counts of all
        // children, depth first. Used to count the guide prompts attached to the window.
        int n = v.getClass().getName().endsWith("PromptView") ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += prompts(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void j35_editAndSubmitTeacherProfileFromDrawer() {
        signIn(TEACHER, PASSWORD);
        SplashActivity splash = launch(SplashActivity.class);
        // Lets the splash move on; the main screen is then launched from the Intent the splash
        // started.
        idleFor(3);
        MainActivity main = launch(MainActivity.class, nextStarted(splash));
        settle();
        layout(main.getWindow().getDecorView(), 6000);
        RecyclerView drawer = view(main, R.id.drawer_rcv_items);
        // Position 2 of the drawer is the teacher profile entry, which the next line confirms by
        // its text.
        View item = drawer.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("ویرایش پروفایل اساتید", texts(item).trim());
        item.findViewById(R.id.item_drawer_ll_root).performClick();
        Intent started = nextStarted(main);
        assertEquals(EditMasterProfileActivity.class.getName(), started.getComponent().getClassName());
        EditMasterProfileActivity screen = launch(EditMasterProfileActivity.class, started);
        settle();

        // Values the signed-in teacher's profile holds on the server before any edit.
        assertEquals("متوسطه دوم", text(screen, R.id.edit_master_profile_txt_grade));
        assertEquals("ریاضی فیزیک", text(screen, R.id.edit_master_profile_txt_field));
        assertEquals("دبیر ریاضی و فیزیک", text(screen, R.id.edit_master_profile_edt_short_desc));
        assertEquals("پانزده سال سابقه تدریس ریاضی و فیزیک دوره دوم متوسطه.",
                text(screen, R.id.edit_master_profile_edt_desc));
        assertEquals(Arrays.asList("دبیر نمونه استان تهران"), rows(screen, R.id.edit_master_profile_rcv_honors));
        assertEquals(Arrays.asList("دبیر دبیرستان البرز", "مدرس آموزشگاه پویش"), rows(screen, R.id.edit_master_profile_rcv_experience));
        assertEquals(Arrays.asList("ریاضی", "فیزیک"), rows(screen, R.id.edit_master_profile_rcv_lessons));
        assertEquals(Arrays.asList("تهران", "اصفهان"), rows(screen, R.id.edit_master_profile_rcv_cities));

        // The guide shows after the load and its flag is stored; the guide button shows it again.
        View decor = screen.getWindow().getDecorView();
        // One prompt shows after the load. Pressing the guide button raises the count to 2, so the
        // first prompt is still attached when the second is added.
        assertEquals(1, prompts(decor));
        // The flag is keyed by the guide button's id name in the guides preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("guides", 0)
                .getBoolean("edit_master_profile_img_guide", false));
        click(screen, R.id.edit_master_profile_img_guide);
        assertEquals(2, prompts(decor));

        click(screen, R.id.edit_master_profile_ll_grade);
        DialogFragment grades = sheet(screen, GradePickerSheet.class);
        assertTrue(texts(grades.getDialog().getWindow().getDecorView()).contains("انتخاب مقطع تدریسی"));
        // Picks the grade at position 3. Its title is what the screen's grade text must then read.
        pick(grades, R.id.grade_picker_rcv, 3, R.id.item_grade_picker_ll_root);
        assertEquals("کنکور", text(screen, R.id.edit_master_profile_txt_grade));
        click(screen, R.id.edit_master_profile_ll_field);
        // If no FieldPickerSheet is found, sheet returns null and pick throws a
        // NullPointerException.
        pick(sheet(screen, FieldPickerSheet.class), R.id.field_rcv, 1, R.id.item_field_picker_ll_root);
        assertEquals("علوم تجربی", text(screen, R.id.edit_master_profile_txt_field));
        ((TextView) view(screen, R.id.edit_master_profile_edt_short_desc)).setText("مدرس زیست");
        ((TextView) view(screen, R.id.edit_master_profile_edt_desc)).setText("ده سال تدریس زیست.");

        Dialog approval = submit(screen);
        // The approval dialog's positive button closes the profile screen and restarts at the
        // splash with NEW_TASK and CLEAR_TASK, so both flags are checked exactly.
        approval.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(screen.isFinishing());
        Intent next = nextStarted(screen);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // A new profile screen loads from the server. Lessons and cities were not edited, so they
        // keep their first values.
        EditMasterProfileActivity again = openProfile();
        assertEquals("کنکور", text(again, R.id.edit_master_profile_txt_grade));
        assertEquals("علوم تجربی", text(again, R.id.edit_master_profile_txt_field));
        assertEquals("مدرس زیست", text(again, R.id.edit_master_profile_edt_short_desc));
        assertEquals("ده سال تدریس زیست.", text(again, R.id.edit_master_profile_edt_desc));
        assertEquals(Arrays.asList("ریاضی", "فیزیک"), rows(again, R.id.edit_master_profile_rcv_lessons));
        assertEquals(Arrays.asList("تهران", "اصفهان"), rows(again, R.id.edit_master_profile_rcv_cities));
    }

    @Test
    public void j36_editHonorsEducationExperienceAndDescriptions() {
        signIn(TEACHER, PASSWORD);
        EditMasterProfileActivity screen = openProfile();

        // The honors list holds one honor, so position 1 is its add row.
        tap(screen, R.id.edit_master_profile_rcv_honors, 1, R.id.item_add_honor_ll_root);
        EditHonorListActivity honor = edit(screen, EditHonorListActivity.class,
                R.id.edit_honor_edt_value, R.id.edit_honor_btn_submit, "المپیاد ریاضی");
        assertEquals("افزودن افتخارات", text(honor, R.id.edit_honor_txt_toolbar_title));
        assertEquals(Arrays.asList("دبیر نمونه استان تهران", "المپیاد ریاضی"), rows(screen, R.id.edit_master_profile_rcv_honors));

        tap(screen, R.id.edit_master_profile_rcv_education, 0, R.id.item_education_ll_root);
        // peekNextStartedActivity leaves the Intent queued, so edit can still take it with
        // nextStarted. The EDUCATION extra carries the tapped row's current value.
        Intent started = shadowOf(screen).peekNextStartedActivity();
        assertEquals("کارشناسی ارشد ریاضی محض، دانشگاه تهران", started.getStringExtra("EDUCATION"));
        EditEducationListActivity education = edit(screen, EditEducationListActivity.class,
                R.id.edit_education_edt_value, R.id.edit_education_btn_submit, "دکترای ریاضی");
        assertEquals("ویرایش تحصیلات", text(education, R.id.edit_education_txt_toolbar_title));
        // Editing an existing row replaces it in place rather than adding a row.
        assertEquals(Arrays.asList("دکترای ریاضی"), rows(screen, R.id.edit_master_profile_rcv_education));

        tap(screen, R.id.edit_master_profile_rcv_experience, 1, R.id.item_experience_ll_root);
        EditExperienceListActivity experience = edit(screen, EditExperienceListActivity.class,
                R.id.edit_experience_edt_value, R.id.edit_experience_btn_submit, "مدرس آموزشگاه حافظ");
        assertEquals("ویرایش تجربه کاری", text(experience, R.id.edit_experience_txt_toolbar_title));
        // Row 1 was edited, then row 0 is deleted. The edited value shifts to position 0 and is
        // the only row left.
        tap(screen, R.id.edit_master_profile_rcv_experience, 0, R.id.item_experience_img_delete);
        assertEquals(Arrays.asList("مدرس آموزشگاه حافظ"), rows(screen, R.id.edit_master_profile_rcv_experience));

        // Position 2 is the add row, so the description list starts with two entries. After the
        // addition and the deletion of row 0, the second original entry and the new one remain.
        tap(screen, R.id.edit_master_profile_rcv_description, 2, R.id.item_add_description_ll_root);
        EditDescriptionListActivity description = edit(screen, EditDescriptionListActivity.class,
                R.id.edit_description_edt_value, R.id.edit_description_btn_submit, "کلاس آنلاین");
        assertEquals("افزودن توضیحات", text(description, R.id.edit_description_txt_toolbar_title));
        tap(screen, R.id.edit_master_profile_rcv_description, 0, R.id.item_description_img_delete);
        assertEquals(Arrays.asList("حل تمرین کلاسی", "کلاس آنلاین"), rows(screen, R.id.edit_master_profile_rcv_description));

        // The approval dialog is waited for but left open; stored() then reads what the submit
        // sent.
        submit(screen);
        MasterProfile saved = stored();
        assertEquals(Arrays.asList("دبیر نمونه استان تهران", "المپیاد ریاضی"), saved.getHonors());
        assertEquals(Arrays.asList("دکترای ریاضی"), saved.getEducation());
        assertEquals(Arrays.asList("مدرس آموزشگاه حافظ"), saved.getExperience());
        assertEquals(Arrays.asList("حل تمرین کلاسی", "کلاس آنلاین"), saved.getDesc_list());
    }

    @Test
    public void j37_addLessonFromFilteredList() {
        signIn(TEACHER, PASSWORD);
        EditMasterProfileActivity screen = openProfile();
        // Position 2 is the add row after the two lessons.
        tap(screen, R.id.edit_master_profile_rcv_lessons, 2, R.id.item_add_lesson_ll_root);
        Intent started = nextStarted(screen);
        LessonListActivity lessons = launch(LessonListActivity.class, started);
        settle();
        click(lessons, R.id.lesson_list_edt_value);
        TextView input = view(lessons, R.id.lesson_list_edt_value);
        input.setText("س");
        // Typed text filters the full lesson list, and the longer text below leaves one match.
        assertEquals(Arrays.asList("زیست شناسی", "ادبیات فارسی", "زبان انگلیسی"), searchRows(lessons));
        input.setText("ست");
        assertEquals(Arrays.asList("زیست شناسی"), searchRows(lessons));
        // Picking a match copies its name into the field and hides the list of all lessons.
        row(lessons, R.id.lesson_list_rcv_all_lessons, 0).findViewById(R.id.item_lesson_all_lesson_ll_root).performClick();
        assertEquals("زیست شناسی", input.getText().toString());
        assertEquals(View.GONE, view(lessons, R.id.lesson_list_ll_all_lessons).getVisibility());
        click(lessons, R.id.lesson_list_btn_submit);
        assertTrue(lessons.isFinishing());
        // Same hand-back as in edit: the lesson list's result reaches the profile screen's result
        // handling.
        shadowOf(screen).receiveResult(started, shadowOf(lessons).getResultCode(), shadowOf(lessons).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ریاضی", "فیزیک", "زیست شناسی"), rows(screen, R.id.edit_master_profile_rcv_lessons));

        tap(screen, R.id.edit_master_profile_rcv_lessons, 0, R.id.item_lesson_img_delete);
        assertEquals(Arrays.asList("فیزیک", "زیست شناسی"), rows(screen, R.id.edit_master_profile_rcv_lessons));
        submit(screen);
        // The server stores lesson ids, not names. After the first lesson is removed, the two
        // remaining lessons are ids 2 and 4.
        assertEquals(Arrays.asList("2", "4"), stored().getLessonIds());
    }

    private static List<String> searchRows(Activity a) {
        // Unlike rows, this reads every item, since the search list has no add row.
        RecyclerView list = a.findViewById(R.id.lesson_list_rcv_all_lessons);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(texts(row(a, R.id.lesson_list_rcv_all_lessons, i)).trim());
        return out;
    }

    @Test
    public void j38_addAndRemoveCities() {
        signIn(TEACHER, PASSWORD);
        EditMasterProfileActivity screen = openProfile();
        tap(screen, R.id.edit_master_profile_rcv_cities, 2, R.id.item_add_city_ll_root);
        Intent started = nextStarted(screen);
        assertEquals(CityListActivity.class.getName(), started.getComponent().getClassName());
        CityListActivity cities = launch(CityListActivity.class, started);
        settle();
        // The top level lists two cities and a province at position 2. Tapping the province
        // replaces the rows with its cities.
        assertEquals("تهران\nاصفهان\nاستان فارس\n", texts(layout(view(cities, R.id.city_list_rcv_cities), 6000)));
        row(cities, R.id.city_list_rcv_cities, 2).findViewById(R.id.item_lesson_all_city_ll_root).performClick();
        assertEquals("شیراز\nمرودشت\n", texts(layout(view(cities, R.id.city_list_rcv_cities), 6000)));
        // Tapping a city finishes the screen with that city as its result.
        row(cities, R.id.city_list_rcv_cities, 0).findViewById(R.id.item_lesson_all_city_ll_root).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("تهران", "اصفهان", "شیراز"), rows(screen, R.id.edit_master_profile_rcv_cities));

        tap(screen, R.id.edit_master_profile_rcv_cities, 0, R.id.item_city_img_delete);
        assertEquals(Arrays.asList("اصفهان", "شیراز"), rows(screen, R.id.edit_master_profile_rcv_cities));
        submit(screen);
        // As with lessons, cities are stored by id.
        assertEquals(Arrays.asList("2", "4"), stored().getCityIds());
    }

    /** A new teacher's profile waits for approval: its notice shows, and its empty or missing lists show only the add rows. */
    @Test
    public void newTeacherProfileAwaitsApprovalWithEmptyLists() {
        String phone = "09359998877";
        BiamoozService service = new BiamoozService("test");
        // Registers a new teacher through the service, with the verification code read from
        // server.lastSms. The token is then stored directly, so the app opens signed in as that
        // account.
        service.checkMobile(phone);
        String token = service.register("نرگس نوری", "111111", phone, server.lastSms(phone), 1, 2, 1).getToken();
        CredentialStore.saveToken(RuntimeEnvironment.getApplication(), token);

        EditMasterProfileActivity screen = openProfile();
        // The approval notice is the latest dialog once openProfile has returned.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(texts(notice.getWindow().getDecorView()).contains("پروفایل شما در انتظار تایید از سوی مدیریت می باشد."));
        notice.findViewById(R.id.dialog_btn_positive).performClick();
        assertFalse(notice.isShowing());

        assertEquals("متوسطه اول", text(screen, R.id.edit_master_profile_txt_grade));
        for (int list : new int[]{R.id.edit_master_profile_rcv_honors, R.id.edit_master_profile_rcv_education,
                R.id.edit_master_profile_rcv_experience, R.id.edit_master_profile_rcv_description,
                R.id.edit_master_profile_rcv_lessons})
            assertEquals(1, ((RecyclerView) view(screen, list)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("تهران"), rows(screen, R.id.edit_master_profile_rcv_cities));

        // A list that the profile leaves out takes an added item.
        tap(screen, R.id.edit_master_profile_rcv_honors, 0, R.id.item_add_honor_ll_root);
        // With no honors, the add row sits at position 0.
        edit(screen, EditHonorListActivity.class, R.id.edit_honor_edt_value, R.id.edit_honor_btn_submit, "رتبه اول");
        assertEquals(Arrays.asList("رتبه اول"), rows(screen, R.id.edit_master_profile_rcv_honors));
    }

    /** J35 check: the profile screen closed while the profile loads drops the result. */
    @Test
    public void profileClosedWhileLoadingDropsTheResult() throws Exception {
        signIn(TEACHER, PASSWORD);
        // closeWhileLoading gets an activity that is only created. The root still being INVISIBLE
        // shows the load's result never reached the views.
        EditMasterProfileActivity screen = closeWhileLoading(Robolectric.buildActivity(EditMasterProfileActivity.class).create());
        assertEquals(View.INVISIBLE, view(screen, R.id.edit_master_profile_ll_root).getVisibility());
    }

    /** A lesson must be picked from the list: no match shows the placeholder, and submit is refused. */
    @Test
    public void lessonNotPickedFromListIsRefused() {
        signIn(TEACHER, PASSWORD);
        // Launched on its own, without the profile screen. settle lets the full lesson list load
        // before typing.
        LessonListActivity lessons = launch(LessonListActivity.class);
        settle();
        click(lessons, R.id.lesson_list_edt_value);
        TextView input = view(lessons, R.id.lesson_list_edt_value);
        input.setText("هندسه");
        assertEquals(View.VISIBLE, view(lessons, R.id.lesson_ll_search_placeholder).getVisibility());
        // With no match, the placeholder replaces the list.
        assertEquals(View.GONE, view(lessons, R.id.lesson_list_rcv_all_lessons).getVisibility());
        click(lessons, R.id.lesson_list_btn_submit);
        assertEquals("درس وارد شده موجود نمی باشد.", waitForToast());
        assertFalse(lessons.isFinishing());
        // A refused submit neither finishes the screen nor sets a result.
        assertNull(shadowOf(lessons).getResultIntent());
    }
}
