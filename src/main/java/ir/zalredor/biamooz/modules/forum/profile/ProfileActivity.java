/*
 * Shows one forum user's profile. onCreate reads the user id from the launching intent, sets up
 * the views and starts a LoadProfileTask. That task shows a blocking progress dialog and fetches
 * the profile off the main thread. On success it stores the profile and calls bindProfile, which
 * fills the avatar, texts, counts and recent topics, or a placeholder when there are none, then
 * reveals the root layout. Failures go through an error-dialog presenter whose retry starts a
 * fresh task. The loadTask field tracks the most recently started task so onDestroy can cancel it
 * and close its dialog.
 */
package ir.zalredor.biamooz.modules.forum.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.TopicAdapter;
import ir.zalredor.biamooz.model.forum.Profile;
import ir.zalredor.biamooz.model.forum.Topic;
import ir.zalredor.biamooz.modules.forum.topic_detail.TopicDetailActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.text.NumberFormat;

public class ProfileActivity extends AppCompatActivity
    implements
        View.OnClickListener,
        TopicAdapter.TopicClickListener,
        AppBarLayout.OnOffsetChangedListener
{
    // views
    private RecyclerView topicsRecycler;
    /**
     * Filled only by bindProfile; the three count views get a locale-formatted number followed by
     * a fixed label.
     */
    private AppCompatTextView repliesText, likesText, aboutText, genderText, topicCountText,
        usernameText, cityText, birthdayText;
    private CircleImageView avatarImage;
    private LinearLayoutCompat toolbarBackground;

    // fields
    private int userId;
    private TopicAdapter topicAdapter;
    private Profile profile;
    /**
     * Default-locale formatter, so a count of 1234 shows as "1,234" in an English locale and with
     * that locale's digits elsewhere.
     */
    private NumberFormat numberFormat;
    private RequestOptions glideOptions;
    /**
     * Assigned in each LoadProfileTask's onPreExecute, so after a retry it refers to the newest
     * task, not the first one.
     */
    private LoadProfileTask loadTask;

    //////////////////////////////////////////////////////
    //						 LOGIC						//
    //////////////////////////////////////////////////////
    private void bindProfile()
    {
        // Glide is tied to this activity's lifecycle; the placeholder drawable from glideOptions
        // shows until the picture arrives, scaled to fit 512x512.
        Glide.with(this)
            .load(profile.getProfile_pic_url())
            .apply(glideOptions)
            .into(avatarImage);

        usernameText.setText(profile.getProfile_name());
        cityText.setText(profile.getCity_name());
        birthdayText.setText(profile.getBirth_date());
        aboutText.setText(profile.getProfile_text());
        genderText.setText(profile.getGender_text());

        // For example, a topic count of 12 becomes "12" plus the label, through numberFormat.
        topicCountText.setText(numberFormat.format(
            profile.getTopic_count()) + " موضوع");

        repliesText.setText(numberFormat.format(
            profile.getReply_count()) + " پاسخ");

        likesText.setText(numberFormat.format(
            profile.getLike_count()) + " پسند");

        // The list from the profile is expected to be non-null; a size of zero takes the
        // placeholder branch instead of touching the adapter.
        if (profile.getLast_topics().size() > 0)
        {
            // add loaded topics
            topicAdapter.addTopics(profile.getLast_topics());
            // addTopics only changes the adapter's data, so the recycler needs this notify to
            // redraw.
            topicAdapter.notifyDataSetChanged();
        } else
        {
            // show empty placeholder
            final PlaceholderBuilder placeholder = PlaceholderBuilder.create();

            placeholder.setMessage("موردی برای نمایش وجود ندارد.");
            // The placeholder layout is shown and the recycler hidden, so an empty list never
            // leaves a blank area.
            placeholder.addShownViews(findViewById(R.id.profile_ll_placeholder));
            placeholder.addHiddenViews(new View[] {topicsRecycler});
            placeholder.apply();
        }

        // show data
        findViewById(R.id.profile_cdl_root).setVisibility(View.VISIBLE);
    }

    //////////////////////////////////////////////////////
    //						 UTILS						//
    //////////////////////////////////////////////////////
    private void initViews()
    {
        // views
        toolbarBackground = findViewById(R.id.profile_ll_toolbar_bg);
        avatarImage = findViewById(R.id.profile_img_user);
        usernameText = findViewById(R.id.profile_txt_username);
        cityText = findViewById(R.id.profile_txt_city);
        birthdayText = findViewById(R.id.profile_txt_birthday);
        aboutText = findViewById(R.id.profile_txt_about);
        genderText = findViewById(R.id.profile_txt_gender);
        topicCountText = findViewById(R.id.profile_txt_topics);
        repliesText = findViewById(R.id.profile_txt_replies);
        likesText = findViewById(R.id.profile_txt_likes);
        topicsRecycler = findViewById(R.id.profile_rcv_topics);

        // adapter
        topicAdapter = new TopicAdapter();
        // Routes taps on a topic row back to onTopicClick.
        topicAdapter.setListener(this);

        // recycler
        topicsRecycler.setLayoutManager(new LinearLayoutManager(
            this, RecyclerView.VERTICAL, false));

        topicsRecycler.setAdapter(topicAdapter);

        // listeners
        final AppBarLayout appBar = findViewById(R.id.profile_appbar);

        // Every scroll of the app bar calls onOffsetChanged, which drives the toolbar fade.
        appBar.addOnOffsetChangedListener(this);
        findViewById(R.id.profile_img_back).setOnClickListener(this);
    }

    //////////////////////////////////////////////////////
    //				LISTENERS & CALLBACKS				//
    //////////////////////////////////////////////////////
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        // verticalOffset is 0 when fully expanded and negative while collapsing; with a scroll
        // range of 300 and an offset of -150 the ratio is 0.5, reaching 1 when fully collapsed.
        final float ratio = Math.abs(verticalOffset) /
            (float) appBarLayout.getTotalScrollRange();

        toolbarBackground.setAlpha(ratio);
    }

    @Override
    public void onTopicClick(Topic topic)
    {
        // TopicDetailActivity reads this id in its onCreate under the same key.
        startActivity(new Intent(this, TopicDetailActivity.class)
            .putExtra("TOPIC_ID", topic.getId()));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.profile_img_back:
                onBackPressed();
                break;
        }
    }

    //////////////////////////////////////////////////////
    //					OVERRIDE METHODS				//
    //////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // initiation
        userId = getIntent().getIntExtra("USER_ID", 0);
        numberFormat = NumberFormat.getInstance();
        // Caps the decoded avatar at 512x512 and keeps its aspect ratio inside that box.
        glideOptions = new RequestOptions()
            .override(512, 512)
            .placeholder(R.drawable.ic_forum_user_placeholder)
            .centerInside();

        initViews();
        // AsyncTask.execute runs onPreExecute at once on the main thread, so loadTask is set
        // before onCreate returns.
        new LoadProfileTask().execute();
    }

    @Override
    protected void onDestroy()
    {
        // The profile request still running is dropped with its loading dialog, so its result
        // never lands on this destroyed screen.
        loadTask.cancel(false);
        loadTask.loadingDialog.dismiss();
        super.onDestroy();
    }

    //////////////////////////////////////////////////////
    //					INNER CLASSES					//
    //////////////////////////////////////////////////////
    private class LoadProfileTask extends AsyncTask<Object, Void, Profile>
        implements ErrorDialogPresenter.ErrorDialogListener
    {
        // fields
        private BiamoozService request;
        /**
         * Created and shown in onPreExecute; dismissed on success, on failure before the error
         * dialog, or by onDestroy.
         */
        private CircularProgressDialog loadingDialog;

        // listener
        @Override
        public void onRetry(CustomDialog dialog)
        {
            dialog.dismiss();
            // The new task's onPreExecute shows a new loading dialog and replaces loadTask.
            new LoadProfileTask().execute();
        }

        @Override
        public void onFailure(Exception exception, int statusCode, String statusMessage,
            String userMessage, CustomDialog dialog)
        {
            // Cancelling means onPostExecute is not called, so bindProfile never runs with a
            // failed result.
            cancel(true);

            // Dialogs are shown only while the activity is not finishing.
            if (!isFinishing())
            {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog)
        {
            dialog.dismiss();
            // Exiting after a failed profile load closes the whole profile screen.
            finish();
        }

        //============================== LOGIC ==============================//
        @Override
        protected Profile doInBackground(Object... params)
        {
            // userId is 0 when the intent had no USER_ID extra.
            return request.getUser(userId);
        }

        @Override
        protected void onPostExecute(Profile result)
        {
            super.onPostExecute(result);

            // bindProfile reads the profile field rather than a parameter, so it must be assigned
            // first.
            profile = result;
            bindProfile();
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadTask = this;

            loadingDialog = new CircularProgressDialog(ProfileActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("profile");
            final ErrorDialogPresenter errorPresenter = ErrorDialogPresenter.create(ProfileActivity.this);
            errorPresenter.setRequest(request);
            errorPresenter.setListener(this);
            errorPresenter.execute();
        }
    }
}
