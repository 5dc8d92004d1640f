/*
 * Robolectric tests cover a forum topic's replies, user profiles and the profile editor, checking
 * each screen against the server reached through BiamoozService. A test signs in, seeds data
 * through BiamoozService where needed and opens a screen with a TOPIC_ID or USER_ID intent. It
 * then waits on adapter counts or visibility and reads rows through row, which scrolls a position
 * into view and lays out first. The picture tests pass results back by hand: the gallery or camera
 * result goes to the editor, the cropper is run on the intent the editor started, and its result
 * is returned to the editor. MediaScanner is registered under the media authority to record the
 * file the camera is told to write.
 */
package ir.zalredor.biamooz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.shawnlin.numberpicker.NumberPicker;

import ir.zalredor.biamooz.calendar.persian.DayOutOfRangeException;
import ir.zalredor.biamooz.calendar.persian.GregorianDate;
import ir.zalredor.biamooz.calendar.persian.PersianConverter;
import ir.zalredor.biamooz.calendar.persian.PersianDate;
import ir.zalredor.biamooz.model.forum.Profile;
import ir.zalredor.biamooz.model.forum.Reply;
import ir.zalredor.biamooz.modules.forum.edit_profile.EditProfileActivity;
import ir.zalredor.biamooz.modules.forum.profile.ProfileActivity;
import ir.zalredor.biamooz.modules.forum.topic_detail.TopicDetailActivity;
import ir.zalredor.biamooz.modules.image_cropper.ImageCropperActivity;
import ir.zalredor.biamooz.network.BiamoozService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum's thread, replies, profiles and profile editing: jobs J44–J50. */
public class ForumThreadJobsTest extends AppTestCase {

    /** J44: the replies page by page with the title, quotes and likes; a closed topic is locked. */
    @Test
    public void j44_topicShowsRepliesPageByPage_closedTopicIsLocked() {
        signIn("09121111111", "123456");
        BiamoozService service = new BiamoozService("test");
        // Nine replies added to topic 2's three make 12, so page 1 shows 10 rows and page 2 the
        // last 2.
        for (int k = 1; k <= 9; k++) service.postReply(2, "پاسخ " + k, 0);

        TopicDetailActivity a = openTopic(2);
        RecyclerView list = view(a, R.id.topic_detail_rcv_replies);
        waitFor(() -> count(list) == 10);
        // The first row is the topic's opening post and is the only one here showing the title;
        // the second row hides it.
        View first = row(a, 0);
        assertEquals("nazanin", text(first, R.id.item_reply_txt_username));
        assertEquals("حل معادله درجه دوم", text(first, R.id.item_reply_txt_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_reply_txt_title).getVisibility());
        View second = row(a, 1);
        assertEquals(View.GONE, second.findViewById(R.id.item_reply_txt_title).getVisibility());
        assertEquals("2 پسند", text(second, R.id.item_reply_txt_likes_count));
        // The third row quotes the second: it names the quoted user and repeats the second row's
        // text as the quote.
        View third = row(a, 2);
        assertEquals("پاسخ به ali_rezaei", text(third, R.id.item_reply_txt_quoted_user));
        assertEquals(text(second, R.id.item_reply_txt_text), text(third, R.id.item_reply_txt_quoted));
        assertEquals(View.VISIBLE, view(a, R.id.topic_detail_ll_bottom_sheet).getVisibility());
        assertEquals(View.GONE, view(a, R.id.topic_detail_ll_locked).getVisibility());

        // Scrolling to the end loads page 2; the empty page 3 after it adds nothing.
        waitFor(() -> {
            list.scrollToPosition(count(list) - 1);
            layout(a);
            return count(list) == 12;
        });
        assertEquals("پاسخ 9", text(row(a, 11), R.id.item_reply_txt_text));
        // Once the progress bar is gone the page-3 request has ended, and the count has stayed 12.
        waitFor(() -> view(a, R.id.topic_detail_pgb).getVisibility() == View.GONE);
        assertEquals(12, count(list));

        // Topic 3 is closed: its two rows load, and the locked bar replaces the reply sheet.
        TopicDetailActivity closed = openTopic(3);
        waitFor(() -> count(view(closed, R.id.topic_detail_rcv_replies)) == 2);
        assertEquals(View.VISIBLE, view(closed, R.id.topic_detail_ll_locked).getVisibility());
        assertEquals(View.GONE, view(closed, R.id.topic_detail_ll_bottom_sheet).getVisibility());
    }

    /** J45: a reply quoting the chosen reply is sent and the reloaded list shows it. */
    @Test
    public void j45_replyQuotingAReplyIsSentAndListed() {
        signIn("09121111111", "123456");
        TopicDetailActivity a = openTopic(2);
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 3);

        // The quote button on the second row shows the quote bar naming that row's author; the
        // reply sent next carries it as its quote.
        row(a, 1).findViewById(R.id.item_reply_ll_quote).performClick();
        assertEquals(View.VISIBLE, view(a, R.id.topic_detail_ll_reply_quote).getVisibility());
        assertEquals("پاسخ به ali_rezaei", text(a.getWindow().getDecorView(), R.id.topic_detail_txt_reply_quote));
        ((EditText) view(a, R.id.topic_detail_edt_text)).setText("با روش مربع کامل هم می شود.");
        click(a, R.id.topic_detail_btn_submit_reply);

        // A successful send toasts, reloads the list to four rows, hides the quote bar and clears
        // the text field.
        assertEquals("پاسخ با موفقیت ارسال شد.", waitForToast());
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 4);
        View mine = row(a, 3);
        assertEquals("رضا حسینی", text(mine, R.id.item_reply_txt_username));
        assertEquals("با روش مربع کامل هم می شود.", text(mine, R.id.item_reply_txt_text));
        // The quote came back from the server, which kept quote_id.
        assertEquals("پاسخ به ali_rezaei", text(mine, R.id.item_reply_txt_quoted_user));
        assertEquals(View.GONE, view(a, R.id.topic_detail_ll_reply_quote).getVisibility());
        assertEquals("", ((EditText) view(a, R.id.topic_detail_edt_text)).getText().toString());
    }

    /** J46: the heart likes and unlikes a reply; the count follows and the server keeps it. */
    @Test
    public void j46_heartLikesAndUnlikesAReply() {
        signIn("09121111111", "123456");
        TopicDetailActivity a = openTopic(2);
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 3);

        // The tap changes the count and icon at once, before the server answers; the server's
        // is_liked and like_count are then polled until the request has arrived.
        row(a, 1).findViewById(R.id.item_report_img_like).performClick();
        assertEquals("3 پسند", text(row(a, 1), R.id.item_reply_txt_likes_count));
        assertEquals(R.drawable.ic_heart, heart(row(a, 1)));
        waitFor(() -> serverReply(2, 1).getIs_liked() == 1);
        assertEquals(3, serverReply(2, 1).getLike_count());

        // A second tap reverses both, on screen at once and on the server after polling.
        row(a, 1).findViewById(R.id.item_report_img_like).performClick();
        assertEquals("2 پسند", text(row(a, 1), R.id.item_reply_txt_likes_count));
        assertEquals(R.drawable.ic_heart_outline, heart(row(a, 1)));
        waitFor(() -> serverReply(2, 1).getIs_liked() == 0);
        assertEquals(2, serverReply(2, 1).getLike_count());
    }

    /** J47: after the confirmation the report is sent and its dialog shows. */
    @Test
    public void j47_reportIsSentAfterConfirmation() {
        signIn("09121111111", "123456");
        TopicDetailActivity a = openTopic(2);
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 3);

        // The report button first asks for confirmation; only the positive button sends the
        // report.
        row(a, 1).findViewById(R.id.item_reply_ll_report).performClick();
        Dialog confirm = waitForDialog();
        assertEquals("گزارش تخلف", text(confirm.getWindow().getDecorView(), R.id.dialog_txt_title));
        confirm.findViewById(R.id.dialog_btn_positive).performClick();

        // Success shows as a new dialog recognised by its title, with an exit button, and the
        // server marks reply index 1 reported.
        waitFor(() -> "گزارش تخلف ثبت شد".equals(dialogTitle()));
        assertEquals("خروج", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_btn_negative));
        assertEquals(1, serverReply(2, 1).getIs_reported());
    }

    /** J48: a user's picture opens their profile, and a topic there opens the topic. */
    @Test
    public void j48_userPictureOpensProfileAndItsTopicOpensTheTopic() {
        signIn("09121111111", "123456");
        TopicDetailActivity a = openTopic(2);
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 3);

        // The picture on the second row starts ProfileActivity for that reply's author, USER_ID 2.
        row(a, 1).findViewById(R.id.item_reply_img_user).performClick();
        Intent next = nextStarted(a);
        assertEquals(2, next.getIntExtra("USER_ID", 0));
        ProfileActivity p = launch(ProfileActivity.class, next);
        // The profile root stays hidden until the profile has loaded, as
        // profilesClosedWhileLoadingDropTheResult also shows.
        waitFor(() -> view(p, R.id.profile_cdl_root).getVisibility() == View.VISIBLE);
        View root = p.getWindow().getDecorView();
        assertEquals("ali_rezaei", text(root, R.id.profile_txt_username));
        assertEquals("تهران", text(root, R.id.profile_txt_city));
        assertEquals("1360-4-15", text(root, R.id.profile_txt_birthday));
        assertEquals("دبیر ریاضی", text(root, R.id.profile_txt_about));
        assertEquals("مرد", text(root, R.id.profile_txt_gender));
        assertEquals("2 موضوع", text(root, R.id.profile_txt_topics));
        assertEquals("2 پاسخ", text(root, R.id.profile_txt_replies));
        assertEquals("6 پسند", text(root, R.id.profile_txt_likes));

        // The profile lists the user's 2 topics; tapping the first opens it, and its only row
        // shows the title.
        RecyclerView topics = view(p, R.id.profile_rcv_topics);
        layout(p);
        assertEquals(2, count(topics));
        View topic = topics.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("شروع به کار انجمن بیاموز", text(topic, R.id.item_topic_txt_title));
        topic.performClick();
        Intent opened = nextStarted(p);
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        TopicDetailActivity t = launch(TopicDetailActivity.class, opened);
        waitFor(() -> count(view(t, R.id.topic_detail_rcv_replies)) == 1);
        assertEquals("شروع به کار انجمن بیاموز", text(row(t, 0), R.id.item_reply_txt_title));
    }

    /** J48 and J49 checks: a user's profile or the profile editor closed while it loads drops the result. */
    @Test
    public void profilesClosedWhileLoadingDropTheResult() throws Exception {
        signIn("09121111111", "123456");
        // Only create() is run; closeWhileLoading then closes the screen before the load returns,
        // and the root still being INVISIBLE shows the late result was never applied.
        ProfileActivity profile = closeWhileLoading(Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("USER_ID", 2)).create());
        assertEquals(View.INVISIBLE, view(profile, R.id.profile_cdl_root).getVisibility());
        EditProfileActivity editor = closeWhileLoading(Robolectric.buildActivity(EditProfileActivity.class).create());
        assertEquals(View.INVISIBLE, view(editor, R.id.edit_profile_nested).getVisibility());
    }

    /** J49: gender and Persian birth date are picked, saved after the confirmation and reloaded. */
    @Test
    public void j49_editProfileSavesGenderBirthDateAndAbout() {
        signIn("09121111111", "123456");
        EditProfileActivity a = openEditProfile();
        assertEquals("مرد", text(a.getWindow().getDecorView(), R.id.edit_profile_txt_gender));
        assertEquals("1382-6-20", text(a.getWindow().getDecorView(), R.id.edit_profile_txt_birth_date));
        assertEquals("دانش آموز پایه یازدهم", text(a.getWindow().getDecorView(), R.id.edit_profile_edt_about_me));

        click(a, R.id.edit_profile_ll_gender);
        // Choosing female in the gender dialog changes the label at once.
        waitForDialog().findViewById(R.id.gender_ll_female).performClick();
        assertEquals("زن", text(a.getWindow().getDecorView(), R.id.edit_profile_txt_gender));

        click(a, R.id.edit_profile_ll_birthday);
        Dialog date = waitForDialog();
        NumberPicker year = date.findViewById(R.id.birth_date_picker_np_year);
        NumberPicker month = date.findViewById(R.id.birth_date_picker_np_month);
        NumberPicker day = date.findViewById(R.id.birth_date_picker_np_day);
        // It opens on the saved date, month 6 (شهریور) shown by name.
        assertEquals(1382, year.getValue());
        assertEquals("شهریور", month.getDisplayedValues()[month.getValue()]);
        assertEquals(20, day.getValue());
        // The year picker goes no higher than 1398.
        assertEquals(1398, year.getMaxValue());
        year.setValue(1370);
        // The month picker counts from 0: value 7 saves as month 8, as 1370-8-9 shows, and the
        // saved month 6 opened as value 5; the day value is the day itself.
        month.setValue(7);
        day.setValue(9);
        date.findViewById(R.id.birth_date_btn_save).performClick();
        assertEquals("1370-8-9", text(a.getWindow().getDecorView(), R.id.edit_profile_txt_birth_date));
        // Reopened on آبان, a month of 30 days, it offers no day 31.
        click(a, R.id.edit_profile_ll_birthday);
        Dialog reopened = waitForDialog();
        assertEquals(30, ((NumberPicker) reopened.findViewById(R.id.birth_date_picker_np_day)).getMaxValue());
        reopened.dismiss();

        ((EditText) view(a, R.id.edit_profile_edt_about_me)).setText("داوطلب کنکور");
        // Save asks for confirmation, then toasts and closes the editor; reopening reloads what
        // the server kept.
        click(a, R.id.edit_profile_btn_save);
        Dialog confirm = waitForDialog();
        assertEquals("ویرایش پروفایل", text(confirm.getWindow().getDecorView(), R.id.dialog_txt_title));
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("تغییرات ثبت شد.", waitForToast());
        waitFor(a::isFinishing);

        EditProfileActivity again = openEditProfile();
        View root = again.getWindow().getDecorView();
        assertEquals("زن", text(root, R.id.edit_profile_txt_gender));
        assertEquals("1370-8-9", text(root, R.id.edit_profile_txt_birth_date));
        assertEquals("داوطلب کنکور", text(root, R.id.edit_profile_edt_about_me));
        // No picture is chosen in this test, and the stored picture name reads user-1.png.
        assertEquals("user-1.png", myProfile().getProfile_pic_name());
    }

    /**
     * J50: the gallery gives a picture, the cropper crops it square, the compressor shrinks it and
     * the save uploads it and sends its name; the profile then shows it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j50_pictureFromGalleryIsCroppedCompressedAndUploaded() throws Exception {
        signIn("09121111111", "123456");
        // Storage permission is granted first, so the gallery button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity a = openEditProfile();
        // A 600 by 450 JPEG of random pixels serves as the gallery's pick; random pixels keep the
        // file large, so the later size check has room to show compression.
        File picked = jpeg(new File(a.getFilesDir(), "picked.jpg"), 600, 450);

        click(a, R.id.edit_profile_img_user);
        waitForDialog().findViewById(R.id.image_picker_btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The gallery's answer is fed back by hand with the file's Uri, which sets the editor on
        // to the cropper.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File cropped = crop(a, picked);
        // The square crop of the 600 by 450 picture is 450 by 450.
        assertEquals(450, decodedWidth(cropped.getPath()));
        assertEquals(450, decodedHeight(cropped.getPath()));
        // The compressed preview replaces the loaded picture.
        waitFor(() -> shownBitmapWidth(view(a, R.id.edit_profile_img_user)) == 450);

        click(a, R.id.edit_profile_btn_save);
        waitForDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("تغییرات ثبت شد.", waitForToast());

        // The server names the upload up-1.png and serves it under /pics/; the fetched bytes are
        // fewer than the cropped file's yet still decode to 450 by 450, so compression shrank the
        // file without resizing it.
        Profile saved = myProfile();
        assertEquals("up-1.png", saved.getProfile_pic_name());
        assertTrue(saved.getProfile_pic_url(), saved.getProfile_pic_url().endsWith("/pics/up-1.png"));
        byte[] uploaded;
        try (InputStream in = new URL(saved.getProfile_pic_url()).openStream()) {
            uploaded = in.readAllBytes();
        }
        assertTrue(uploaded.length < cropped.length());
        Bitmap shrunk = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(450, shrunk.getWidth());
        assertEquals(450, shrunk.getHeight());

        // User 1's profile then shows the new picture, recognised by its 450 width.
        ProfileActivity p = launch(ProfileActivity.class,
                new Intent(a, ProfileActivity.class).putExtra("USER_ID", 1));
        waitFor(() -> shownBitmapWidth(view(p, R.id.profile_img_user)) == 450);
    }

    /** J45 and J46 checks: an empty reply is refused before a request; a failed like is put back. */
    @Test
    public void replyChecks_emptyReplyRefused_failedLikeReverted() {
        signIn("09121111111", "123456");
        TopicDetailActivity a = openTopic(2);
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 3);

        // Submitting an empty text toasts and sends nothing: the server still holds three replies.
        click(a, R.id.topic_detail_btn_submit_reply);
        assertEquals("متن پاسخ را بنویسید.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new BiamoozService("test").getForumThread(2, 1).getReplies().size());

        // With the server stopped the like still shows 3 at once; the failed request then brings
        // the connection error dialog, and the count and outline heart are put back.
        server.stop();
        row(a, 1).findViewById(R.id.item_report_img_like).performClick();
        assertEquals("3 پسند", text(row(a, 1), R.id.item_reply_txt_likes_count));
        waitFor(() -> "خطای اتصال".equals(dialogTitle()));
        assertEquals("2 پسند", text(row(a, 1), R.id.item_reply_txt_likes_count));
        assertEquals(R.drawable.ic_heart_outline, heart(row(a, 1)));
    }

    /** J48 check: a user's name opens their profile; without topics it shows the placeholder. */
    @Test
    public void profileOfUserWithoutTopicsShowsPlaceholder() {
        signIn("09121111111", "123456");
        // A reply by the signed-in user adds a fourth row whose author has a reply but no topics.
        new BiamoozService("test").postReply(2, "سلام", 0);
        TopicDetailActivity a = openTopic(2);
        waitFor(() -> count(view(a, R.id.topic_detail_rcv_replies)) == 4);

        // Tapping the name, not the picture, also opens the author's profile.
        row(a, 3).findViewById(R.id.item_reply_txt_username).performClick();
        ProfileActivity p = launch(ProfileActivity.class, nextStarted(a));
        waitFor(() -> view(p, R.id.profile_cdl_root).getVisibility() == View.VISIBLE);
        assertEquals("0 موضوع", text(p.getWindow().getDecorView(), R.id.profile_txt_topics));
        assertEquals("1 پاسخ", text(p.getWindow().getDecorView(), R.id.profile_txt_replies));
        // With no topics the list is hidden and the placeholder shows its message.
        assertEquals(View.GONE, view(p, R.id.profile_rcv_topics).getVisibility());
        assertEquals(View.VISIBLE, view(p, R.id.profile_ll_placeholder).getVisibility());
        assertEquals("موردی برای نمایش وجود ندارد.", text(p.getWindow().getDecorView(), R.id.elp_txt_message));
    }

    /**
     * J50 checks: refused storage permission shows its toast; the camera's file is fed to the
     * cropper, even by a screen made again while the camera was open.
     */
    @Test
    public void pictureChecks_refusedPermission_cameraFileGoesToCropper() throws Exception {
        signIn("09121111111", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity a = openEditProfile();

        click(a, R.id.edit_profile_img_user);
        waitForDialog().findViewById(R.id.image_picker_btn_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The denial is delivered by calling the callback directly; the screen toasts and starts
        // no gallery.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("عدم مجوز دسترسی به حافظه", waitForToast());
        // Only the permission request was started, no gallery.
        assertEquals(asked.requestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaScanner answers under MediaStore.AUTHORITY, so starting the camera reaches it and
        // leaves the file path in MediaScanner.scanned.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(a, R.id.edit_profile_img_user);
        waitForDialog().findViewById(R.id.image_picker_btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes into the file the screen made for it.
        File shot = jpeg(new File(MediaScanner.scanned), 60, 40);
        // The camera file lies in a temp folder under the app's external files dir.
        assertEquals(a.getExternalFilesDir(null) + "/temp", shot.getParent());
        // The screen is made again from its saved state while the camera is open.
        Bundle state = new Bundle();
        // Saving state and building a new editor from it makes the screen again as the platform
        // would while the camera is open; the new screen must still know the camera file.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        EditProfileActivity back = Robolectric.buildActivity(EditProfileActivity.class, a.getIntent()).setup(state).get();
        // The camera result comes with no data, so the photo's file can only come from what the
        // screen kept across being made again.
        back.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(back).getNextStartedActivityForResult();
        assertEquals(ImageCropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is started with request code 12 on the camera file's Uri.
        assertEquals(12, crop.requestCode);
        assertEquals(Uri.fromFile(shot), crop.intent.getData());
    }

    /** The calendar rules the birth-date picker rests on: known dates around Nowruz, and a month change. */
    @Test
    public void persianCalendar_knownDates() {
        // GregorianCalendar months count from 0, so the month argument 2 is the third month and 8
        // the ninth.
        PersianDate nowruz = PersianConverter.gregorianToPersian(new GregorianDate(new GregorianCalendar(2020, 2, 20)));
        assertEquals("1399-1-1", nowruz.getYear() + "-" + nowruz.getMonth() + "-" + nowruz.getDay());
        PersianDate eve = PersianConverter.gregorianToPersian(new GregorianDate(new GregorianCalendar(2020, 2, 19)));
        assertEquals("1398-12-29", eve.getYear() + "-" + eve.getMonth() + "-" + eve.getDay());
        PersianDate birthday = PersianConverter.gregorianToPersian(new GregorianDate(new GregorianCalendar(2003, 8, 11)));
        assertEquals("1382-6-20", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDay());
        // A month that lacks the date's day is refused, and the date keeps its month.
        PersianDate lastOfFarvardin = new PersianDate(1399, 1, 31);
        assertThrows(DayOutOfRangeException.class, () -> lastOfFarvardin.setMonth(7));
        assertEquals(1, lastOfFarvardin.getMonth());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The system's media provider as far as starting the camera asks it: below target SDK 30 the
     * platform has a file:// EXTRA_OUTPUT scanned and hands the camera the content Uri it gets.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static because Robolectric makes the provider instance; it holds the path of the last
         * scan call, which the test reads to find where the camera writes.
         */
        static String scanned;

        /**
         * Keeps arg as the scanned path and answers with a fixed content Uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only call is relied on; the other operations answer null or zero.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Launches the topic screen for a topic id; callers wait on the reply count themselves because
     * the replies load after launch.
     */
    private TopicDetailActivity openTopic(int id) {
        return launch(TopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("TOPIC_ID", id));
    }

    private EditProfileActivity openEditProfile() {
        EditProfileActivity a = launch(EditProfileActivity.class);
        // The editor's nested content stays INVISIBLE until the profile has loaded.
        waitFor(() -> view(a, R.id.edit_profile_nested).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Drives the cropper with the intent the screen started, submits it and hands its result back. */
    private File crop(EditProfileActivity a, File source) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The editor must have started the cropper on the source file's Uri.
        assertEquals(Uri.fromFile(source), started.intent.getData());
        ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, started.intent).setup().get();
        // Waits until the cropper shows the image before submitting.
        waitFor(() -> ((ImageView) view(cropper, R.id.image_cropper_img)).getDrawable() != null);
        click(cropper, R.id.image_cropper_btn_submit);
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        // Robolectric does not deliver the cropper's result, so it is passed back to the editor by
        // hand; the result's data path is the cropped file.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        return new File(result.getData().getPath());
    }

    private static File jpeg(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seed 7 makes the same pixels on every run, so the file sizes compared later repeat.
        Random random = new Random(7);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, random.nextInt(0x1000000));
        // ImageIO writes the file with the desktop JDK's encoder, apart from the Android code
        // under test.
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static int decodedWidth(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, giving the size without making a bitmap.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth;
    }

    private static int decodedHeight(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outHeight;
    }

    private static int shownBitmapWidth(ImageView view) {
        // Gives -1 while the view holds no bitmap drawable, so waits on a width keep polling.
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    private Profile myProfile() {
        return new BiamoozService("test").getUserProfile();
    }

    private Reply serverReply(int topic, int index) {
        // Reads page 1 of the topic from the server; index counts from 0, so index 1 is the second
        // row on screen.
        return new BiamoozService("test").getForumThread(topic, 1).getReplies().get(index);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The reply row at a position of the topic screen's list, scrolled into view and laid out. */
    private View row(TopicDetailActivity a, int position) {
        RecyclerView list = view(a, R.id.topic_detail_rcv_replies);
        // Scrolling first makes sure the row at that position is bound, since
        // findViewHolderForAdapterPosition gives null for rows off screen.
        list.scrollToPosition(position);
        layout(a);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int heart(View row) {
        ImageView heart = row.findViewById(R.id.item_report_img_like);
        // The resource id the heart drawable was made from tells ic_heart from ic_heart_outline.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or it has no dialog_txt_title, so polls can compare it
        // with equals on the expected title.
        if (d == null || !d.isShowing()) return null;
        TextView title = d.findViewById(R.id.dialog_txt_title);
        return title == null ? null : title.getText().toString();
    }
}
