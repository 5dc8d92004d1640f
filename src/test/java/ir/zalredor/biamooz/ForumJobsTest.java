/*
 * Robolectric tests cover the forum home, the forum user name, search, a sub-category's topic list
 * and sending a new topic. forum signs a user in, taps the main screen's forum button and launches
 * the started ForumActivity once its root shows. row finds a tapped target by id and visible text
 * anywhere in a view tree, so taps follow what a user reads, not adapter positions. What the
 * screens sent is read back through BiamoozService. TEACHER is used except in j40, where an
 * account without a forum name makes the name dialog appear.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.zalredor.biamooz.model.forum.SubCategory;
import ir.zalredor.biamooz.modules.forum.ForumActivity;
import ir.zalredor.biamooz.modules.forum.edit_profile.EditProfileActivity;
import ir.zalredor.biamooz.modules.forum.profile.ProfileActivity;
import ir.zalredor.biamooz.modules.forum.topic_detail.TopicDetailActivity;
import ir.zalredor.biamooz.modules.forum.topics.TopicsActivity;
import ir.zalredor.biamooz.modules.forum.username.SetUsernameDialog;
import ir.zalredor.biamooz.modules.main.MainActivity;
import ir.zalredor.biamooz.network.BiamoozService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39–J43: the forum home, the forum user name, the search, a sub-category's topics and a new topic. */
public class ForumJobsTest extends AppTestCase {

    /**
     * Account for most forum tests; with it the forum home shows no SetUsernameDialog, as j39
     * checks.
     */
    private static final String TEACHER = "09351234567";

    /** Signs in and enters the forum through the main screen's forum button. */
    private ForumActivity forum(String phone, String password) {
        signIn(phone, password);
        // MainActivity is launched straight after signIn, without the splash screen.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_btn_enter_forum);
        Intent intent = nextStarted(main);
        assertEquals(ForumActivity.class.getName(), intent.getComponent().getClassName());
        ForumActivity forum = launch(ForumActivity.class, intent);
        // The forum root turns visible once the home content is in; layout is applied so the
        // RecyclerView rows exist for row to search.
        waitFor(() -> forum.findViewById(R.id.forum_ll_root).getVisibility() == View.VISIBLE);
        return layout(forum);
    }

    /** Opens a sub-category from the forum home, as the user taps it. */
    private TopicsActivity topics(String subTitle) {
        ForumActivity forum = forum(TEACHER, "654321");
        // The sub-category is found by its title, so the helper follows the text a user taps, not
        // a list position.
        row(view(forum, R.id.forum_rcv_cats), R.id.item_forum_sub_cat_ll_root, subTitle).performClick();
        TopicsActivity topics = launch(TopicsActivity.class, started(forum, TopicsActivity.class));
        // The progress bar turning GONE marks the first page of topics as loaded.
        waitFor(() -> view(topics, R.id.topics_pgb).getVisibility() == View.GONE);
        return topics;
    }

    /** J43 check: the topics screen closed while a new topic is sent drops the result. */
    @Test
    public void topicsClosedWhileSendingDropTheResult() throws Exception {
        ForumActivity forum = forum(TEACHER, "654321");
        row(view(forum, R.id.forum_rcv_cats), R.id.item_forum_sub_cat_ll_root, "گفتگوی آزاد").performClick();
        // Built through an ActivityController rather than launch, so closeWhileLoading can drive
        // the screen's lifecycle while the send is under way.
        ActivityController<TopicsActivity> screen = Robolectric.buildActivity(TopicsActivity.class,
                started(forum, TopicsActivity.class)).setup();
        TopicsActivity topics = screen.get();
        waitFor(() -> view(topics, R.id.topics_pgb).getVisibility() == View.GONE);
        ((EditText) view(topics, R.id.topics_edt_title)).setText("برنامه مطالعه تابستان");
        ((EditText) view(topics, R.id.topics_edt_text)).setText("چه برنامه ای پیشنهاد می کنید؟");
        click(topics, R.id.topics_btn_submit_topic);
        // Confirming starts the send; closeWhileLoading then closes the screen before the answer
        // arrives, and the test passes if that late answer is dropped without error.
        waitForDialog().findViewById(R.id.dialog_btn_positive).performClick();
        closeWhileLoading(screen);
    }

    /** The view with the given id under root whose texts hold the given text. */
    private static View row(View root, int id, String text) {
        // The node is checked before its children, so the outermost match is returned; a match
        // needs an equal id and text found as a substring of texts(root), and null means nothing
        // under root matched.
        if (root.getId() == id && texts(root).contains(text)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent, asserts it targets type and hands it back for launching or
     * reading extras.
     */
    private Intent started(Activity from, Class<?> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void toast(String text) {
        // Matches the latest toast's text exactly; any toast with that text shown during the wait
        // ends it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a TextView of a custom dialog layout by id; the id must name a TextView in that
     * dialog.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void j39_forumHomeShowsCategoriesSlidersTopUsersAndOpensTheirScreens() {
        ForumActivity forum = forum(TEACHER, "654321");
        // texts of the whole categories list is one string, so categories and their sub-categories
        // are checked together as substrings.
        String cats = texts(view(forum, R.id.forum_rcv_cats));
        assertTrue(cats, cats.contains("درسی") && cats.contains("فیزیک") && cats.contains("عمومی") && cats.contains("گفتگوی آزاد"));
        // The slider's adapter must hold exactly 4 pages.
        assertEquals(4, ((ViewPager) view(forum, R.id.forum_vpg_slider)).getAdapter().getCount());
        String users = texts(view(forum, R.id.forum_rcv_top_users));
        assertTrue(users, users.contains("ali_rezaei") && users.contains("nazanin") && users.contains(" ارسال"));
        // An account that already has a forum name must not be asked for one.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SetUsernameDialog);

        row(view(forum, R.id.forum_rcv_cats), R.id.item_forum_sub_cat_ll_root, "فیزیک").performClick();
        // The tapped sub-category travels whole as the serializable SUB_CAT extra; the row tapped
        // here carries id 12.
        SubCategory sub = (SubCategory) started(forum, TopicsActivity.class).getSerializableExtra("SUB_CAT");
        assertEquals(12, sub.getId());

        // Here the matched view is the username TextView itself, and tapping it opens
        // ProfileActivity with that user's USER_ID 3.
        row(view(forum, R.id.forum_rcv_top_users), R.id.item_top_user_txt_username, "nazanin").performClick();
        assertEquals(3, started(forum, ProfileActivity.class).getIntExtra("USER_ID", 0));

        click(forum, R.id.forum_txt_edit_profile);
        started(forum, EditProfileActivity.class);
    }

    @Test
    public void j40_withoutForumNameTheDialogAsksForOneAndSendsIt() {
        // This account has no forum name, so the forum home raises SetUsernameDialog unasked.
        forum("09121111111", "123456");
        Dialog dialog = waitForDialog();
        assertTrue(dialog instanceof SetUsernameDialog);
        EditText input = dialog.findViewById(R.id.set_username_edt);

        // A two-character name is refused locally with a toast, and the dialog stays open.
        input.setText("رض");
        dialog.findViewById(R.id.set_username_btn_set).performClick();
        toast("حداقل 3 کاراکتر وارد کنید.");
        assertTrue(dialog.isShowing());

        // A name of at least three characters closes the dialog once accepted, and the server then
        // reports profile_status true.
        input.setText("reza_h");
        dialog.findViewById(R.id.set_username_btn_set).performClick();
        waitFor(() -> !dialog.isShowing());
        toast("نام کاربری اعمال شد.");
        assertTrue(new BiamoozService("t").getForum().isProfile_status());
    }

    @Test
    public void j40_takenNameShowsTheServerMessageAndKeepsTheDialog() {
        forum("09121111111", "123456");
        Dialog dialog = waitForDialog();
        ((EditText) dialog.findViewById(R.id.set_username_edt)).setText("nazanin");
        dialog.findViewById(R.id.set_username_btn_set).performClick();
        // The refusal shows as a second dialog; the wait ends only when a dialog other than the
        // name dialog is the latest and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("این نام کاربری قبلا انتخاب شده است.", dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_txt_message));
        // The name dialog stays open and the server still reports no forum profile.
        assertTrue(dialog.isShowing());
        assertFalse(new BiamoozService("t").getForum().isProfile_status());
    }

    @Test
    public void j41_searchListsMatchingTopicsAndOpensOne() {
        ForumActivity forum = forum(TEACHER, "654321");
        RecyclerView results = view(forum, R.id.forum_rcv_search_results);
        ((EditText) view(forum, R.id.forum_edt_search)).setText("معادله");
        click(forum, R.id.forum_btn_search);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        layout(forum);
        // One topic matches; its row also carries its category path, and tapping it opens that
        // topic as TOPIC_ID 2.
        assertEquals(1, results.getAdapter().getItemCount());
        View result = row(results, R.id.item_forum_search_result_ll_root, "حل معادله درجه دوم");
        assertTrue(texts(result).contains("درسی > ریاضی"));
        result.performClick();
        assertEquals(2, started(forum, TopicDetailActivity.class).getIntExtra("TOPIC_ID", 0));
    }

    @Test
    public void j41_searchWithoutMatchHidesTheListSilently() {
        ForumActivity forum = forum(TEACHER, "654321");
        RecyclerView results = view(forum, R.id.forum_rcv_search_results);
        ((EditText) view(forum, R.id.forum_edt_search)).setText("معادله");
        click(forum, R.id.forum_btn_search);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        ((EditText) view(forum, R.id.forum_edt_search)).setText("شیمی");
        click(forum, R.id.forum_btn_search);
        waitFor(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, results.getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void j42_topicsPageInAsTheListScrollsAndOpenTopicDetail() {
        signIn(TEACHER, "654321");
        // Eleven topics are added to sub-category 11 before the screen opens, so its topics span
        // more than one page.
        for (int i = 1; i <= 11; i++) new BiamoozService("t").createThread(11, "موضوع " + i, "متن " + i);
        // A short screen shows the first rows of page 1 only; no further page is asked for yet.
        TopicsActivity topics = topics("ریاضی");
        layout(topics.getWindow().getDecorView(), 400);
        RecyclerView list = view(topics, R.id.topics_rcv);
        // With the short layout the adapter holds 10 topics, and the new-topic sheet shows while
        // the locked bar stays hidden.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, view(topics, R.id.topics_pgb).getVisibility());
        assertEquals(View.GONE, view(topics, R.id.topics_ll_placeholder).getVisibility());
        assertEquals(View.VISIBLE, view(topics, R.id.topics_ll_bottom_sheet).getVisibility());
        assertEquals(View.GONE, view(topics, R.id.topics_ll_locked).getVisibility());
        // The pinned rules topic leads the list.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(first).contains("قوانین بخش ریاضی"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_topic_img_pinned).getVisibility());

        // Scrolling far past the end asks for the next page: the progress bar shows at once, then
        // the adapter grows to 13.
        list.scrollBy(0, 5000);
        assertEquals(View.VISIBLE, view(topics, R.id.topics_pgb).getVisibility());
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        layout(topics);
        // Row 12, the last, is a topic that was there before the test, and it opens TOPIC_ID 2.
        View last = list.findViewHolderForAdapterPosition(12).itemView;
        assertTrue(texts(last).contains("حل معادله درجه دوم"));
        last.findViewById(R.id.item_topic_ll_root).performClick();
        assertEquals(2, started(topics, TopicDetailActivity.class).getIntExtra("TOPIC_ID", 0));
    }

    @Test
    public void j42_closedTopicIsMarkedLockedSubCategoryShowsTheLockedBarAndEmptyOneThePlaceholder() {
        // A closed topic's row shows its title together with the locked note, and the list still
        // shows, not the placeholder.
        TopicsActivity physics = layout(topics("فیزیک"));
        String shown = texts(view(physics, R.id.topics_rcv));
        assertTrue(shown, shown.contains("سوال درباره حرکت پرتابی") && shown.contains("این موضوع قفل شده است."));
        assertEquals(View.GONE, view(physics, R.id.topics_ll_placeholder).getVisibility());

        // A locked sub-category swaps the new-topic sheet for the locked bar but still lists its
        // topics.
        TopicsActivity news = layout(topics("اطلاعیه ها"));
        assertEquals(View.VISIBLE, view(news, R.id.topics_ll_locked).getVisibility());
        assertEquals(View.GONE, view(news, R.id.topics_ll_bottom_sheet).getVisibility());
        assertTrue(texts(view(news, R.id.topics_rcv)).contains("شروع به کار انجمن بیاموز"));

        // An empty sub-category shows the placeholder message in place of the list.
        TopicsActivity empty = layout(topics("شیمی"));
        assertTrue(texts(view(empty, R.id.topics_ll_placeholder)).contains("هیچ موضوعی در این دسته بندی ارسال نشده است."));
        // The first topic sent there takes the placeholder's place.
        ((EditText) view(empty, R.id.topics_edt_title)).setText("جدول تناوبی");
        ((EditText) view(empty, R.id.topics_edt_text)).setText("چطور حفظ کنیم؟");
        click(empty, R.id.topics_btn_submit_topic);
        waitForDialog().findViewById(R.id.dialog_btn_positive).performClick();
        RecyclerView list = view(empty, R.id.topics_rcv);
        // After the confirmation the adapter gains the one new topic and the list takes the
        // placeholder's place.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(empty, R.id.topics_ll_placeholder).getVisibility());
    }

    @Test
    public void j43_newTopicIsCheckedConfirmedSentAndListed() {
        TopicsActivity topics = layout(topics("گفتگوی آزاد"));
        EditText title = view(topics, R.id.topics_edt_title);
        EditText text = view(topics, R.id.topics_edt_text);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(view(topics, R.id.topics_ll_bottom_sheet));
        // Tapping the sheet's header expands the new-topic sheet; idleFor(1) lets its state settle
        // before it is read.
        click(topics, R.id.topics_ll_bottom_sheet_header);
        idleFor(1);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        // The fields are checked in order: an empty title is refused first, then an empty text,
        // each with its own toast.
        click(topics, R.id.topics_btn_submit_topic);
        toast("عنوان موضوع را بنویسید.");
        title.setText("برنامه مطالعه تابستان");
        click(topics, R.id.topics_btn_submit_topic);
        toast("متن موضوع را بنویسید.");

        text.setText("چه برنامه ای پیشنهاد می کنید؟");
        click(topics, R.id.topics_btn_submit_topic);
        // Only with both fields filled does submit ask for confirmation, and only the positive
        // button sends.
        Dialog confirm = waitForDialog();
        assertEquals("آیا از ارسال این موضوع مطمئن هستید؟", dialogText(confirm, R.id.dialog_txt_message));
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        // Success clears both fields, collapses the sheet and reloads the list, where the new
        // topic comes first of 2.
        toast("موضوع با موفقیت ارسال شد.");
        assertEquals("", title.getText().toString());
        assertEquals("", text.getText().toString());
        idleFor(1);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        RecyclerView list = view(topics, R.id.topics_rcv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(topics);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("برنامه مطالعه تابستان"));
    }
}
