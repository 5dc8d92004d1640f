/*
 * Lists forum topics with a pin icon, a title, the last activity or a closed notice, and formatted
 * view and reply counts, and reports a tapped Topic to the listener. The adapter owns one list for
 * its whole life and never replaces it. addTopics grows that list, which suits loading pages one
 * after another, and clearTopics empties it and refreshes the view. Counts use the default
 * locale's NumberFormat.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.Topic;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private List<Topic> topics;
    private NumberFormat numberFormat;
    private TopicClickListener listener;

    public TopicAdapter() {
        topics = new ArrayList<>();
        // Created once and reused for every bind.
        numberFormat = NumberFormat.getInstance();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void setListener(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        Topic topic = topics.get(position);
        // Only an is_pinned of 1 shows the pin; any other value hides it without keeping its
        // space.
        holder.pinnedIcon.setVisibility(topic.getIs_pinned() == 1 ? View.VISIBLE : View.GONE);
        holder.titleText.setText(topic.getTitle());
        // An is_closed of 0 shows the last update; any other value shows a fixed notice instead.
        holder.lastPostText.setText(topic.getIs_closed() == 0 ? topic.getLast_update() : "این موضوع قفل شده است.");
        holder.viewCountText.setText(numberFormat.format(topic.getView()));
        holder.replyCountText.setText(numberFormat.format(topic.getReplies_count()));
    }

    public void addTopics(List<Topic> topics) {
        // Appends after the current items without notifying, so the caller must notify the
        // adapter, for example with the inserted range, before the new rows show.
        this.topics.addAll(topics);
    }

    public void clearTopics() {
        this.topics.clear();
        // Notifying here makes the emptied list show at once.
        notifyDataSetChanged();
    }

    public interface TopicClickListener {
        void onTopicClick(Topic topic);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView pinnedIcon;
        AppCompatTextView titleText, lastPostText, viewCountText, replyCountText;

        TopicViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            pinnedIcon = view.findViewById(R.id.item_topic_img_pinned);
            titleText = view.findViewById(R.id.item_topic_txt_title);
            lastPostText = view.findViewById(R.id.item_topic_txt_last_post);
            viewCountText = view.findViewById(R.id.item_topic_txt_view_count);
            replyCountText = view.findViewById(R.id.item_topic_txt_reply_count);
            view.findViewById(R.id.item_topic_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_topic_ll_root:
                    // The layout position indexes the combined list of every page loaded so far.
                    if (listener != null) listener.onTopicClick(topics.get(getLayoutPosition()));
                    break;
            }
        }
    }
}
