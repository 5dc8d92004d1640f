/*
 * Lists recent forum replies and hands the tapped row's LatestReply to OnReplyClickListener. Each
 * row shows the thread name, its sub-category in parentheses, the poster's profile name, the time
 * and a reply count. Data comes in through setReplies. Binding indexes the list by bind position
 * and the click handler indexes the same list by layout position.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.LatestReply;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class LatestReplyAdapter extends RecyclerView.Adapter<LatestReplyAdapter.LatestReplyViewHolder> {

    private List<LatestReply> replies;
    /**
     * Formatter for the default locale, so the reply count uses that locale's digits and grouping,
     * for example 1234 may show as 1,234.
     */
    private NumberFormat numberFormat;
    private OnReplyClickListener listener;

    public LatestReplyAdapter() {
        replies = new ArrayList<>();
        numberFormat = NumberFormat.getInstance();
    }

    @Override
    public LatestReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LatestReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_reply,
                parent, false));
    }

    @Override
    public void onBindViewHolder(LatestReplyViewHolder holder, int position) {
        LatestReply reply = replies.get(position);
        holder.titleText.setText(reply.getThread_name());
        // Wraps the sub-category title in a Persian phrase inside parentheses.
        holder.categoryText.setText("(در انجمن " + reply.getSub_cat_title() + ")");
        holder.usernameText.setText(reply.getProfile_name());
        holder.timeText.setText(reply.getTime());
        // The formatted count is followed by a Persian suffix.
        holder.replyCountText.setText(numberFormat.format(reply.getReply_count()) + " پاسخ");
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference without copying or notifying, so the caller refreshes the
     * view afterwards.
     */
    public void setReplies(List<LatestReply> replies) {
        this.replies = replies;
    }

    class LatestReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleText, categoryText, usernameText, timeText, replyCountText;

        LatestReplyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_latest_reply_txt_title);
            categoryText = itemView.findViewById(R.id.item_latest_reply_txt_cat);
            usernameText = itemView.findViewById(R.id.item_latest_reply_txt_username);
            timeText = itemView.findViewById(R.id.item_latest_reply_txt_time);
            replyCountText = itemView.findViewById(R.id.item_latest_reply_txt_reply_count);

            itemView.findViewById(R.id.item_latest_reply_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_latest_reply_ll_root:
                    if (listener != null)
                        listener.onReplyClick(replies.get(getLayoutPosition()));
                    break;
            }
        }
    }

    public interface OnReplyClickListener {
        void onReplyClick(LatestReply reply);
    }
}
