/*
 * Renders the replies of a forum thread and routes user, quote, report and like taps to
 * OnReplyActionListener. Each row has an avatar, author, time, body, like count and an optional
 * quoted reply. The first row is styled as the thread opener, with an accent header and the thread
 * title shown. Replies build up through addReplies and are emptied with clearReplies. Like state
 * lives on the Reply objects and is changed either by a tap in the holder or by updateLikeState;
 * both move the count by one in the direction of the new state.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.Reply;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    private List<Reply> replies;
    private OnReplyActionListener listener;
    private NumberFormat numberFormat;
    private RequestOptions avatarOptions;

    public ReplyAdapter() {
        this.replies = new ArrayList<>();
        this.numberFormat = NumberFormat.getInstance();
        // Avatars fit within 256 by 256 without cropping and show a placeholder while loading.
        avatarOptions = new RequestOptions()
                .override(256, 256)
                .placeholder(R.drawable.ic_forum_user_placeholder)
                .centerInside();
    }

    public void setListener(OnReplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        Reply reply = replies.get(position);
        Glide.with(holder.itemView)
                .load(reply.getPic())
                .apply(avatarOptions)
                .into(holder.userImage);
        // Row 0 gets the accent color and every other row navy blue; this is set on each bind
        // because holders are recycled.
        holder.headerLayout.setBackgroundColor(
                ContextCompat.getColor(App.getInstance().getApplicationContext(), position == 0 ?
                        R.color.DARKColorAccentDark : R.color.DARKNavyBlue));
        holder.usernameText.setText(reply.getUser_name());
        holder.timeText.setText(reply.getCreated_at());
        // The title is cleared and hidden for every row but the first.
        holder.titleText.setText(position == 0 ? reply.getThread_title() : null);
        holder.titleText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.bodyText.setText(reply.getText());
        holder.likesCountText.setText(numberFormat.format(reply.getLike_count()) + " پسند");
        // An is_liked of 1 shows a filled heart; any other value shows the outline.
        holder.likeIcon.setImageResource(reply.getIs_liked() == 1 ? R.drawable.ic_heart : R.drawable.ic_heart_outline);

        // The quoted block is shown only when the reply carries a quote; the else branch hides it
        // again on recycled holders.
        if (reply.getQuote() != null) {
            holder.quotedUserText.setText("پاسخ به " + reply.getQuote().getProfile_name());
            holder.quotedText.setText(reply.getQuote().getText());

            holder.quotedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.quotedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Appends to the existing list without notifying, so pages of replies build up; the caller
     * notifies afterwards.
     */
    public void addReplies(List<Reply> _replies) {
        replies.addAll(_replies);
    }

    public void clearReplies() {
        replies.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets the like flag to the given state and moves the count by one: state 1 adds one and any
     * other value subtracts one. With a count of 7, state 1 gives 8 and state 0 gives 6. The count
     * moves even when the state was already the same, so callers must pass a real change.
     */
    public void updateLikeState(int state, int adapterPos) {
        Reply reply = replies.get(adapterPos);
        reply.setIs_liked(state);
        reply.setLike_count(reply.getIs_liked() == 1 ?
                reply.getLike_count() + 1 : reply.getLike_count() - 1);
        notifyDataSetChanged();
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView userImage;
        AppCompatTextView usernameText, timeText, titleText, bodyText, quotedUserText, quotedText,
                likesCountText;
        LinearLayoutCompat quotedLayout, headerLayout;
        AppCompatImageView likeIcon;

        ReplyViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.item_reply_ll_header);
            userImage = itemView.findViewById(R.id.item_reply_img_user);
            usernameText = itemView.findViewById(R.id.item_reply_txt_username);
            timeText = itemView.findViewById(R.id.item_reply_txt_time);
            titleText = itemView.findViewById(R.id.item_reply_txt_title);
            bodyText = itemView.findViewById(R.id.item_reply_txt_text);
            quotedLayout = itemView.findViewById(R.id.item_reply_ll_quoted);
            quotedUserText = itemView.findViewById(R.id.item_reply_txt_quoted_user);
            quotedText = itemView.findViewById(R.id.item_reply_txt_quoted);
            likesCountText = itemView.findViewById(R.id.item_reply_txt_likes_count);
            likeIcon = itemView.findViewById(R.id.item_report_img_like);

            userImage.setOnClickListener(this);
            usernameText.setOnClickListener(this);
            likeIcon.setOnClickListener(this);

            itemView.findViewById(R.id.item_reply_ll_quote).setOnClickListener(this);
            itemView.findViewById(R.id.item_reply_ll_report).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_reply_img_user:
                case R.id.item_reply_txt_username:
                    if (listener != null)
                        listener.onUserClick(replies.get(getLayoutPosition()).getUser_id());
                    break;
                case R.id.item_reply_ll_quote:
                    if (listener != null)
                        listener.onQuoteClick(replies.get(getLayoutPosition()));
                    break;
                case R.id.item_reply_ll_report:
                    if (listener != null)
                        listener.onReportClick(replies.get(getLayoutPosition()));
                    break;
                case R.id.item_report_img_like:
                    // The like state changes only when a listener is set; with none, the tap does
                    // nothing.
                    if (listener != null) {
                        Reply _reply = replies.get(getLayoutPosition());
                        // Toggles between 0 and 1: 1-0 is 1 and 1-1 is 0.
                        _reply.setIs_liked(1-_reply.getIs_liked());
                        // The count follows the new state: liking at 5 gives 6, and unliking at 6
                        // gives 5.
                        _reply.setLike_count(_reply.getIs_liked() == 1 ?
                                _reply.getLike_count() + 1 : _reply.getLike_count() - 1);

                        likeIcon.setImageResource(_reply.getIs_liked() == 1 ? R.drawable.ic_heart :
                                R.drawable.ic_heart_outline);
                        // A like updates the icon and count in place and plays the like animation.
                        // An unlike instead rebinds every row through notifyDataSetChanged, which
                        // also redraws the count.
                        if (_reply.getIs_liked() == 1) {
                            likeIcon.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.like));
                            likesCountText.setText(numberFormat.format(_reply.getLike_count()) + " پسند");
                        } else {
                            notifyDataSetChanged();
                        }

                        // The listener receives the reply already toggled, together with its
                        // position, after the UI has changed.
                        listener.onLikeClick(_reply, getLayoutPosition());
                    }
                    break;
            }
        }
    }

    public interface OnReplyActionListener {
        void onUserClick(int userId);

        void onQuoteClick(Reply reply);

        void onReportClick(Reply reply);

        void onLikeClick(Reply reply, int adapterPos);
    }
}
