/*
 * Robolectric tests walk the education directory's list screens. Each screen starts from the home
 * screen or from a CategoryActivity built by hand for a chosen city. The test launches the intent
 * the tap started, waits for the screen's root or placeholder to show, then reads row and chip
 * texts through the helpers. The helpers lay out the activity before reading RecyclerView holders.
 * After a spinner change or item click they idle the main looper, so the screen's posted work runs
 * before the assertions. Intents are checked by target class and by integer extras such as
 * CITY_ID, SCHOOL_ID and MASTER_ID.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.modules.academies_list.AcademiesListActivity;
import ir.zalredor.biamooz.modules.category.CategoryActivity;
import ir.zalredor.biamooz.modules.institutes_list.InstitutesListActivity;
import ir.zalredor.biamooz.modules.libraries_list.LibrariesListActivity;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;
import ir.zalredor.biamooz.modules.school_detail.SchoolDetailActivity;
import ir.zalredor.biamooz.modules.schools_list.SchoolsListActivity;
import ir.zalredor.biamooz.modules.splash.SplashActivity;
import ir.zalredor.biamooz.modules.teachers_bank.TeachersBankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J22–J27: the education directory's lists, reached from the home screen. */
public class DirectoryListsJobsTest extends AppTestCase {

    /**
     * Runs before each test, so every screen below opens with this account signed in; the home
     * screen then passes CITY_ID 1, as j22 and j27 assert.
     */
    @Before
    public void student() {
        signIn("09121111111", "123456");
    }

    @Test
    public void j22_listOfSchoolsOpensTheCategoryAndEachListOfTheCity() {
        MainActivity main = openMain();
        // The schools tile starts CategoryActivity, not a list; under Robolectric the tap only
        // records the intent, so the next lines launch it by hand.
        click(main, R.id.main_frl_list_of_schools);
        Intent intent = nextStarted(main);
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("CITY_ID", 0));

        Activity category = launch(CategoryActivity.class, intent);
        // entries and lists are parallel arrays: the entry at index i must start the class at
        // index i, so reordering one means reordering the other.
        int[] entries = {R.id.category_ll_schools, R.id.category_ll_academies,
                R.id.category_ll_libraries, R.id.category_ll_institutes};
        Class<?>[] lists = {SchoolsListActivity.class, AcademiesListActivity.class,
                LibrariesListActivity.class, InstitutesListActivity.class};
        // Each tap is paired with one nextStarted on the same category screen, so the four started
        // intents are matched in tap order.
        for (int i = 0; i < entries.length; i++) {
            click(category, entries[i]);
            Intent list = nextStarted(category);
            assertEquals(lists[i].getName(), list.getComponent().getClassName());
            assertEquals(1, list.getIntExtra("CITY_ID", 0));
        }
    }

    @Test
    public void j23_schoolsListFiltersByGradeAndAreaAndOpensASchool() {
        Activity a = fromCategory(1, R.id.category_ll_schools);
        // The root becoming visible is the sign that loading has ended; reading titles before that
        // could see an empty adapter.
        waitFor(() -> view(a, R.id.schools_list_ll_root).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("دبیرستان البرز", "دبستان فرهنگ"), titles(a, R.id.schools_list_rcv));

        // Position 3 narrows the list to one school and rebuilds the area chips from what is left;
        // position 0 is the prompt, as the last test shows.
        select(a, R.id.schools_list_spn_grade, 3);
        assertEquals(Arrays.asList("دبیرستان البرز"), titles(a, R.id.schools_list_rcv));
        assertEquals(Arrays.asList("منطقه ۱"), chips(a, R.id.schools_list_rcv_cats));

        // Choosing the only chip keeps the same school; chipChosen tells a chosen chip by its
        // white title color.
        clickItem(a, R.id.schools_list_rcv_cats, 0);
        assertTrue(chipChosen(a, R.id.schools_list_rcv_cats, 0));
        assertEquals(Arrays.asList("دبیرستان البرز"), titles(a, R.id.schools_list_rcv));

        // All four list types open SchoolDetailActivity, told apart only by SCHOOL_ID; here the
        // first school is id 1.
        clickItem(a, R.id.schools_list_rcv, 0);
        Intent detail = nextStarted(a);
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("SCHOOL_ID", 0));
    }

    @Test
    public void j24_academiesListFiltersByGradeAndAreaAndOpensAnAcademy() {
        Activity a = fromCategory(1, R.id.category_ll_academies);
        waitFor(() -> view(a, R.id.academies_list_ll_root).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("آموزشگاه کنکور پویش"), titles(a, R.id.academies_list_rcv));

        // Grade position 4 leaves one area chip, and choosing it keeps the single academy.
        select(a, R.id.academies_list_spn_grade, 4);
        assertEquals(Arrays.asList("منطقه ۶"), chips(a, R.id.academies_list_rcv_cats));
        clickItem(a, R.id.academies_list_rcv_cats, 0);
        assertTrue(chipChosen(a, R.id.academies_list_rcv_cats, 0));
        assertEquals(Arrays.asList("آموزشگاه کنکور پویش"), titles(a, R.id.academies_list_rcv));

        clickItem(a, R.id.academies_list_rcv, 0);
        Intent detail = nextStarted(a);
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("SCHOOL_ID", 0));
    }

    @Test
    public void j25_librariesListShowsTheCitysLibrariesAndOpensOne() {
        // Libraries and institutes have no grade spinner in these tests: the screen is opened for
        // a city and checked for its one row and that row's SCHOOL_ID.
        Activity a = fromCategory(4, R.id.category_ll_libraries);
        waitFor(() -> view(a, R.id.libraries_list_ll_root).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("کتابخانه شهید دستغیب"), titles(a, R.id.libraries_list_rcv));

        clickItem(a, R.id.libraries_list_rcv, 0);
        Intent detail = nextStarted(a);
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("SCHOOL_ID", 0));
    }

    @Test
    public void j26_institutesListShowsTheCitysInstitutesAndOpensOne() {
        Activity a = fromCategory(2, R.id.category_ll_institutes);
        waitFor(() -> view(a, R.id.institutes_list_ll_root).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("موسسه فرهنگی آینده"), titles(a, R.id.institutes_list_rcv));

        clickItem(a, R.id.institutes_list_rcv, 0);
        Intent detail = nextStarted(a);
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("SCHOOL_ID", 0));
    }

    @Test
    public void j27_teachersBankListsTheFirstFieldOfAGradeAndOpensATeacher() {
        // Enters through the home screen, so the CITY_ID under test is the one the home screen
        // passes on, not one set by hand.
        MainActivity main = openMain();
        click(main, R.id.main_frl_teachers_bank);
        Intent intent = nextStarted(main);
        assertEquals(1, intent.getIntExtra("CITY_ID", 0));
        Activity a = launch(TeachersBankActivity.class, intent);
        waitFor(() -> view(a, R.id.teachers_bank_ll_root).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("علی رضایی", "مریم احمدی", "سارا محمدی"), titles(a, R.id.teachers_bank_rcv));

        // Choosing grade 3 lists its fields as chips and marks the first chosen with no tap, so
        // the teacher list is already narrowed to that field.
        select(a, R.id.teachers_bank_spn_grade, 3);
        assertEquals(Arrays.asList("ریاضی فیزیک"), chips(a, R.id.teachers_bank_rcv_cats));
        assertTrue(chipChosen(a, R.id.teachers_bank_rcv_cats, 0));
        assertEquals(Arrays.asList("علی رضایی"), titles(a, R.id.teachers_bank_rcv));

        // Teacher rows open MasterDetailActivity with MASTER_ID, not the school detail screen.
        clickItem(a, R.id.teachers_bank_rcv, 0);
        Intent detail = nextStarted(a);
        assertEquals(MasterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("MASTER_ID", 0));
    }

    /** City 5 has nothing: every list shows its placeholder. */
    @Test
    public void emptyCityShowsEachListsPlaceholder() {
        // City 5 is used for every list; assertPlaceholder waits for the placeholder to show,
        // because fromCategory returns as soon as the list screen is launched.
        assertPlaceholder(fromCategory(5, R.id.category_ll_schools), R.id.schools_list_rcv,
                R.id.schools_list_ll_placeholder, "مدرسه ای ثبت نشده است.");
        assertPlaceholder(fromCategory(5, R.id.category_ll_academies), R.id.academies_list_rcv,
                R.id.academies_list_ll_placeholder, "آموزشگاهی ثبت نشده است.");
        assertPlaceholder(fromCategory(5, R.id.category_ll_libraries), R.id.libraries_list_rcv,
                R.id.libraries_list_ll_placeholder, "کتابخانه ای ثبت نشده است.");
        assertPlaceholder(fromCategory(5, R.id.category_ll_institutes), R.id.institutes_list_rcv,
                R.id.institutes_list_ll_placeholder, "موسسه ای ثبت نشده است.");
        // TeachersBankActivity is not an entry on the category screen, so it is launched straight
        // with CITY_ID 5.
        assertPlaceholder(launch(TeachersBankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TeachersBankActivity.class).putExtra("CITY_ID", 5)), R.id.teachers_bank_rcv,
                R.id.teachers_bank_ll_placeholder, "مدرسی ثبت نشده است.");
    }

    /** The prompt entry does nothing; a grade with no schools shows the placeholder, one with no fields hides the teachers. */
    @Test
    public void gradePromptIsIgnoredAndEmptyGradesShowNothing() {
        Activity schools = fromCategory(1, R.id.category_ll_schools);
        waitFor(() -> view(schools, R.id.schools_list_ll_root).getVisibility() == View.VISIBLE);
        // Choosing grade 1 and then the prompt at position 0 leaves the grade-1 filter in place:
        // one school remains where two showed unfiltered, so choosing the prompt clears nothing.
        select(schools, R.id.schools_list_spn_grade, 1);
        select(schools, R.id.schools_list_spn_grade, 0);
        assertEquals(Arrays.asList("دبستان فرهنگ"), titles(schools, R.id.schools_list_rcv));
        assertEquals(Arrays.asList("منطقه ۶"), chips(schools, R.id.schools_list_rcv_cats));
        // Grade 2 has no schools: the placeholder replaces the list and the chips go empty, which
        // chips reports as an empty list because their RecyclerView is no longer visible.
        select(schools, R.id.schools_list_spn_grade, 2);
        assertEquals("مدرسه ای ثبت نشده است.", placeholder(schools, R.id.schools_list_rcv, R.id.schools_list_ll_placeholder));
        assertEquals(new ArrayList<>(), chips(schools, R.id.schools_list_rcv_cats));

        Activity teachers = launch(TeachersBankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TeachersBankActivity.class).putExtra("CITY_ID", 1));
        waitFor(() -> view(teachers, R.id.teachers_bank_ll_root).getVisibility() == View.VISIBLE);
        // For teachers an empty grade just hides the list; no placeholder is checked here.
        select(teachers, R.id.teachers_bank_spn_grade, 2);
        assertEquals(View.GONE, view(teachers, R.id.teachers_bank_rcv).getVisibility());
        assertEquals(new ArrayList<>(), chips(teachers, R.id.teachers_bank_rcv_cats));
    }

    // ---------------------------------------------------------------- helpers

    /** The home screen as the app's start reaches it, signed in. */
    private MainActivity openMain() {
        // The splash screen starts the next screen only after idleFor(3), so the main screen is
        // launched from the intent it starts then.
        Activity splash = launch(SplashActivity.class);
        idleFor(3);
        MainActivity main = launch(MainActivity.class, nextStarted(splash));
        // Returns once the latest dialog is closed, so callers begin on a screen whose opening
        // dialog is gone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** Opens CategoryActivity for the city, taps the entry and launches the list it starts. */
    private Activity fromCategory(int cityId, int entry) {
        // Built by hand with CITY_ID, so any city can be tested without going through the home
        // screen.
        Activity category = launch(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("CITY_ID", cityId));
        click(category, entry);
        Intent next = nextStarted(category);
        // The started class name is turned back into a Class so one helper serves all four lists;
        // an unknown name becomes an AssertionError rather than a checked exception.
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs every task queued on the main looper, so click handlers and adapter updates posted by
     * the screen finish before the next check.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setSelection is followed by layout and idle so the spinner reports the choice and the screen
     * redraws its lists before the caller reads them.
     */
    private void select(Activity a, int spinnerId, int position) {
        Spinner spinner = view(a, spinnerId);
        spinner.setSelection(position);
        layout(a);
        idle();
    }

    /**
     * Lays out first because findViewHolderForAdapterPosition gives null for rows that are not
     * bound; callers ask only for positions on screen.
     */
    private RecyclerView.ViewHolder holder(Activity a, int listId, int position) {
        layout(a);
        return ((RecyclerView) view(a, listId)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Collects textId from each row in adapter order; a list that is not VISIBLE yields an empty
     * list, which is how a placeholder or hidden list reads as empty.
     */
    private List<String> shown(Activity a, int listId, int textId) {
        layout(a);
        RecyclerView list = view(a, listId);
        List<String> out = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) holder(a, listId, i).itemView.findViewById(textId)).getText().toString());
        return out;
    }

    /**
     * The tests read the title of every directory list's rows through item_teacher_txt_title.
     */
    private List<String> titles(Activity a, int listId) {
        return shown(a, listId, R.id.item_teacher_txt_title);
    }

    private List<String> chips(Activity a, int listId) {
        return shown(a, listId, R.id.item_school_category_txt_title);
    }

    /**
     * True only when the chip's title color equals the white color resource; any other color
     * counts as not chosen.
     */
    private boolean chipChosen(Activity a, int listId, int position) {
        TextView title = holder(a, listId, position).itemView.findViewById(R.id.item_school_category_txt_title);
        return title.getCurrentTextColor() == ContextCompat.getColor(a, R.color.white);
    }

    /**
     * Idles after the click so the started intent or the new filter is in place before the caller
     * checks it.
     */
    private void clickItem(Activity a, int listId, int position) {
        holder(a, listId, position).itemView.performClick();
        idle();
    }

    /** The placeholder's message, once it replaces the list. */
    private String placeholder(Activity a, int listId, int placeholderId) {
        // Asserts both halves of the swap, list GONE and placeholder VISIBLE, before returning the
        // placeholder's elp_txt_message text.
        layout(a);
        assertEquals(View.GONE, view(a, listId).getVisibility());
        View placeholder = view(a, placeholderId);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        return ((TextView) placeholder.findViewById(R.id.elp_txt_message)).getText().toString();
    }

    private void assertPlaceholder(Activity a, int listId, int placeholderId, String message) {
        // Waits on the placeholder itself, since the list's data arrives after the screen is
        // launched.
        waitFor(() -> view(a, placeholderId).getVisibility() == View.VISIBLE);
        assertEquals(message, placeholder(a, listId, placeholderId));
    }
}
