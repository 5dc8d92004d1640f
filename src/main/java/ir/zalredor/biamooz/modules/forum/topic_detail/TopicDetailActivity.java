/*
 * Shows one forum topic with its replies and lets the user reply, quote, like or report.
 * LoadTopicTask fetches the current page of the topic into the replies adapter, first from
 * onCreate and then whenever the endless-scroll listener asks for more. bindTopic advances page
 * only after a page that had replies. A bottom sheet holds the reply editor. Quoting a reply
 * records replyToId and expands the sheet, and collapsing it clears the quote, the text and the
 * keyboard. SendReplyTask posts the text, then resets the sheet, clears the adapter, sets page
 * back to 1 and reloads. Each task sends failures to an error-dialog presenter that offers retry
 * or exit.
 */
package ir.zalredor.biamooz.modules.forum.topic_detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.ReplyAdapter;
import ir.zalredor.biamooz.model.forum.Reply;
import ir.zalredor.biamooz.model.forum.Topic;
import ir.zalredor.biamooz.modules.forum.profile.ProfileActivity;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.EndlessScrollListener;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TopicDetailActivity extends AppCompatActivity implements
    View.OnClickListener,
    ReplyAdapter.OnReplyActionListener
{
    // views
    private MaterialProgressBar progressBar;
    /**
     * Reply editor inside the bottom sheet; SendReplyTask reads its text and clears it after a
     * successful post.
     */
    private AppCompatEditText replyInput;
    /**
     * Visible only while a reply is being quoted, that is while replyToId is above 0.
     */
    private LinearLayoutCompat quoteLayout;
    private AppCompatTextView quoteText;

    // fields
    private int topicId, page = 1, replyToId;
    private ReplyAdapter repliesAdapter;
    /**
     * Behavior of the reply bottom sheet; its state decides what back and the header tap do.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Keeps the editor in step with the sheet: collapsing resets it, and expanding opens the
     * keyboard.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback()
    {
        @Override
        public void onStateChanged(View bottomSheet, int newState)
        {
            // On collapse any quote is dropped, the text is cleared and the keyboard hidden; on
            // expand the keyboard is shown.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
            {
                // replyToId above 0 means a quote is active; resetting it to 0 makes the next
                // reply a plain one.
                if (replyToId > 0)
                {
                    replyToId = 0;
                    quoteText.setText(null);
                    quoteLayout.setVisibility(View.GONE);
                }

                replyInput.setText(null);
                KeyboardUtils.hideKeyboard(replyInput);
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED)
                KeyboardUtils.showKeyboard(getApplicationContext());
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset)
        {

        }
    };

    //////////////////////////////////////////////////////
    //						 LOGIC						//
    //////////////////////////////////////////////////////
    private void bindTopic(Topic topic)
    {
        // show bottom sheet or locked text
        findViewById(topic.getIs_closed() == 0 ?
            R.id.topic_detail_ll_bottom_sheet :
            R.id.topic_detail_ll_locked).setVisibility(View.VISIBLE);

        // page moves on only when this page had replies, so an empty page leaves it unchanged and
        // the next scroll load asks for the same page again. The bottom sheet shows when
        // getIs_closed() is 0, otherwise the locked notice.
        if (topic.getReplies().size() > 0)
        {
            // show and add replies
            repliesAdapter.addReplies(topic.getReplies());
            // addReplies appends to the adapter's data, and this notify redraws the list.
            repliesAdapter.notifyDataSetChanged();

            // increase page number
            page++;
        }
    }

    //////////////////////////////////////////////////////
    //						 UTILS						//
    //////////////////////////////////////////////////////
    private void initViews()
    {
        // views
        final RecyclerView repliesRecycler = findViewById(R.id.topic_detail_rcv_replies);
        progressBar = findViewById(R.id.topic_detail_pgb);
        // BottomSheetBehavior.from needs the view to be a child of a CoordinatorLayout with this
        // behavior set.
        bottomSheet = BottomSheetBehavior.from(findViewById(
            R.id.topic_detail_ll_bottom_sheet));
        replyInput = findViewById(R.id.topic_detail_edt_text);
        quoteLayout = findViewById(R.id.topic_detail_ll_reply_quote);
        quoteText = findViewById(R.id.topic_detail_txt_reply_quote);

        // adapter
        repliesAdapter = new ReplyAdapter();
        // Sends the user, quote, like and report taps on a reply row to the matching callbacks
        // below.
        repliesAdapter.setListener(this);

        // recycler
        repliesRecycler.setLayoutManager(new LinearLayoutManager(
            this, RecyclerView.VERTICAL, false));

        repliesRecycler.setAdapter(repliesAdapter);

        // listeners
        // pagination
        repliesRecycler.addOnScrollListener(new EndlessScrollListener(
            (LinearLayoutManager) repliesRecycler.getLayoutManager())
        {
            // The listener's page argument is ignored; LoadTopicTask reads the activity's page
            // field instead.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                new LoadTopicTask().execute();
            }
        });

        // bottom sheet
        bottomSheet.addBottomSheetCallback(bottomSheetCallback);

        findViewById(R.id.topic_detail_img_back).setOnClickListener(this);
        findViewById(R.id.topic_detail_btn_submit_reply).setOnClickListener(this);
        // Tapping the sheet header expands the sheet, see onClick.
        findViewById(R.id.topic_detail_ll_bottom_sheet_header).setOnClickListener(this);
    }

    //////////////////////////////////////////////////////
    //				LISTENERS & CALLBACKS				//
    //////////////////////////////////////////////////////
    @Override
    public void onUserClick(int userId)
    {
        // ProfileActivity reads this id under the same key.
        startActivity(new Intent(this, ProfileActivity.class).putExtra("USER_ID", userId));
    }

    @Override
    public void onQuoteClick(Reply reply)
    {
        // Stored for SendReplyTask and cleared again when the sheet collapses or a reply is sent.
        replyToId = reply.getId();
        quoteText.setText("پاسخ به " + reply.getUser_name());
        quoteLayout.setVisibility(View.VISIBLE);
        // Expanding fires the sheet callback, which opens the keyboard.
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onLikeClick(Reply reply, int position)
    {
        // The task sends the reply's current like flag; the adapter's like state is only changed
        // here if the request fails.
        new LikeReplyTask(reply, position).execute();
    }

    @Override
    public void onReportClick(Reply reply)
    {
        // Asks for confirmation before any report is sent.
        CustomDialog dialog = CustomDialog.create(this);

        dialog.setTitle("گزارش تخلف");
        dialog.setMessage("آیا از ثبت گزارش تخلف برای این پاسخ مطمئن هستید؟");
        dialog.setPositiveButton("بله", d -> {
            d.dismiss();
            new ReportReplyTask(reply.getId()).execute();
        });
        dialog.setNegativeButton("بازگشت", Dialog::dismiss);
        dialog.show();
    }

    @Override
    public void onBackPressed()
    {
        // Back first collapses an open sheet, which also clears the editor; only a collapsed sheet
        // lets back leave the screen.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
            super.onBackPressed();
        else
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topic_detail_ll_bottom_sheet_header:
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED)
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case R.id.topic_detail_btn_submit_reply:
                // Any character, including spaces, counts as text; an empty editor shows a toast
                // instead of sending.
                if (replyInput.length() > 0)
                    new SendReplyTask().execute();
                else
                {
                    final ToastBuilder toast = ToastBuilder.create(this);

                    toast.setMessage("متن پاسخ را بنویسید.");
                    toast.show();
                }
                break;

            case R.id.topic_detail_img_back:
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
        setContentView(R.layout.activity_topic_detail);

        // initialization
        topicId = getIntent().getIntExtra("TOPIC_ID", 0);

        initViews();
        // Loads page 1 at start; topicId is 0 when the intent had no TOPIC_ID extra.
        new LoadTopicTask().execute();
    }

    //////////////////////////////////////////////////////
    //					INNER CLASSES					//
    //////////////////////////////////////////////////////
    private class LoadTopicTask extends AsyncTask<Object, Void, Topic>
        implements ErrorDialogPresenter.ErrorDialogListener
    {
        // fields
        private BiamoozService request;

        // listener
        @Override
        public void onRetry(CustomDialog dialog)
        {
            dialog.dismiss();
            // page was not advanced by the failed load, so the retry fetches the same page.
            new LoadTopicTask().execute();
        }

        @Override
        public void onFailure(Exception exception, int statusCode, String statusMessage,
            String userMessage, CustomDialog dialog)
        {
            // Cancelling means onPostExecute is skipped, so bindTopic never sees a failed result.
            cancel(true);

            if (!isFinishing())
            {
                // Hides the progress bar only if the screen is still open, then shows the error
                // dialog.
                progressBar.setVisibility(View.GONE);
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog)
        {
            dialog.dismiss();
            // Exiting after a failed topic load closes the screen, unlike the other tasks, whose
            // onExit only closes the dialog.
            finish();
        }

        //============================== LOGIC ==============================//
        @Override
        protected Topic doInBackground(Object... params)
        {
            // page is read on the background thread and is advanced later by bindTopic on the main
            // thread.
            return request.getForumThread(topicId, page);
        }

        @Override
        protected void onPostExecute(Topic result)
        {
            super.onPostExecute(result);

            bindTopic(result);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Stays visible until onPostExecute or a failure hides it.
            progressBar.setVisibility(View.VISIBLE);

            request = new BiamoozService("topics");
            final ErrorDialogPresenter errorPresenter = ErrorDialogPresenter.create(TopicDetailActivity.this);
            errorPresenter.setRequest(request);
            errorPresenter.setListener(this);
            errorPresenter.execute();
        }
    }

    /**
     * Posts the editor's text as a reply to the topic, quoting replyToId when it is above 0, then
     * reloads the replies from page 1.
     */
    private class SendReplyTask extends AsyncTask<Object, Void, Void>
        implements ErrorDialogPresenter.ErrorDialogListener
    {
        // fields
        private BiamoozService request;
        private CircularProgressDialog loadingDialog;
        /**
         * Copied from the editor in onPreExecute, because doInBackground runs off the main thread
         * and must not read views.
         */
        private String replyText;

        // listener
        @Override
        public void onRetry(CustomDialog dialog)
        {
            dialog.dismiss();
            // The retried task copies the editor text again in its own onPreExecute.
            new SendReplyTask().execute();
        }

        @Override
        public void onFailure(Exception exception, int statusCode, String statusMessage,
            String userMessage, CustomDialog dialog)
        {
            cancel(true);

            if (!isFinishing())
            {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog)
        {
            // Exit only closes the dialog; the editor keeps its text so the reply is not lost.
            dialog.dismiss();
        }

        //============================== LOGIC ==============================//
        @Override
        protected Void doInBackground(Object... params)
        {
            // replyToId is 0 when no quote is active.
            request.postReply(topicId, replyText, replyToId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            loadingDialog.dismiss();
            final ToastBuilder toast = ToastBuilder.create(
                TopicDetailActivity.this.getApplicationContext());

            toast.setMessage("پاسخ با موفقیت ارسال شد.");
            toast.show();

            // clear the editText hide bottom sheet
            if (replyToId > 0)
            {
                // The quote and editor are cleared here as well, since the collapse callback runs
                // only if the state actually changes.
                replyToId = 0;
                quoteText.setText(null);
                quoteLayout.setVisibility(View.GONE);
            }

            replyInput.setText(null);
            // If the sheet was expanded, collapsing also fires the callback, which hides the
            // keyboard.
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

            // clear replies
            repliesAdapter.clearReplies();
            // The list is emptied and page reset so the reload starts at page 1 and shows the new
            // reply without duplicating earlier pages.
            page = 1;

            // reload replies
            new LoadTopicTask().execute();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(TopicDetailActivity.this, false);
            loadingDialog.show();
            // Read on the main thread before the background work starts.
            replyText = replyInput.getText().toString();

            request = new BiamoozService("send_reply");
            final ErrorDialogPresenter errorPresenter = ErrorDialogPresenter.create(TopicDetailActivity.this);
            errorPresenter.setRequest(request);
            errorPresenter.setListener(this);
            errorPresenter.execute();
        }
    }

    /**
     * Sends a like request for one reply; the adapter position lets a failure update that row's
     * like state.
     */
    private class LikeReplyTask extends AsyncTask<Object, Void, Void>
        implements ErrorDialogPresenter.ErrorDialogListener
    {
        // fields
        private Reply reply;
        /**
         * Row index in repliesAdapter that updateLikeState targets.
         */
        private int position;
        private BiamoozService request;

        //============================= INIT ==============================//
        private LikeReplyTask(Reply reply, int position)
        {
            this.reply = reply;
            this.position = position;
        }

        // listener
        @Override
        public void onRetry(CustomDialog dialog)
        {
            dialog.dismiss();
            // Retries with the same reply and position, so the same like flag is sent again.
            new LikeReplyTask(reply, position).execute();
        }

        @Override
        public void onFailure(Exception exception, int statusCode, String statusMessage,
            String userMessage, CustomDialog dialog)
        {
            cancel(true);

            // Sets the row's state to the opposite of getIs_liked(): 1 gives 0 and 0 gives 1.
            if (!isFinishing())
            {
                // change reply state
                repliesAdapter.updateLikeState(1 - reply.getIs_liked(), position);
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog)
        {
            dialog.dismiss();
        }

        //============================== LOGIC ==============================//
        @Override
        protected Void doInBackground(Object... params)
        {
            // The reply's current getIs_liked() value is sent as given.
            request.likeForumPost(reply.getId(), reply.getIs_liked());
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // A successful like has no visible step here.
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            request = new BiamoozService("like");
            final ErrorDialogPresenter errorPresenter = ErrorDialogPresenter.create(TopicDetailActivity.this);
            errorPresenter.setRequest(request);
            errorPresenter.setListener(this);
            errorPresenter.execute();
        }
    }

    /**
     * Sends a report for one reply id behind a blocking progress dialog and shows a confirmation
     * dialog on success.
     */
    private class ReportReplyTask extends AsyncTask<Object, Void, Void>
        implements ErrorDialogPresenter.ErrorDialogListener
    {
        // fields
        private int replyId;
        private CircularProgressDialog loadingDialog;
        private BiamoozService request;

        //============================= INIT ==============================//
        private ReportReplyTask(int replyId)
        {
            // Only the id is kept, so a retry reports the same reply.
            this.replyId = replyId;
        }

        // listener
        @Override
        public void onRetry(CustomDialog dialog)
        {
            dialog.dismiss();
            new ReportReplyTask(replyId).execute();
        }

        @Override
        public void onFailure(Exception exception, int statusCode, String statusMessage,
            String userMessage, CustomDialog dialog)
        {
            cancel(true);

            // As in the other tasks, dialogs are touched only while the activity is not finishing.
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
        }

        //============================== LOGIC ==============================//
        @Override
        protected Void doInBackground(Object... params)
        {
            request.reportForumPost(replyId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // The progress dialog is closed before the success dialog opens, so only one is on
            // screen.
            loadingDialog.dismiss();

            // show success dialog
            final CustomDialog dialog = CustomDialog.create(TopicDetailActivity.this);

            // The success dialog has just one button, which closes it and keeps the screen open.
            dialog.setIcon(R.drawable.ic_checked_circle);
            dialog.setTitle("گزارش تخلف ثبت شد");
            dialog.setMessage("مدیران انجمن در اسرع وقت این مورد را بررسی خواهند کرد. " +
                "لطفا از گزارش مجدد خودداری کنید. با تشکر");
            dialog.setNegativeButton("خروج", Dialog::dismiss);
            dialog.show();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            loadingDialog = new CircularProgressDialog(TopicDetailActivity.this, false);
            loadingDialog.show();

            // Each task builds its own request and presenter, so failures of separate tasks get
            // separate dialogs.
            request = new BiamoozService("report_reply");
            final ErrorDialogPresenter errorPresenter = ErrorDialogPresenter.create(TopicDetailActivity.this);
            errorPresenter.setRequest(request);
            errorPresenter.setListener(this);
            errorPresenter.execute();
        }
    }
}
