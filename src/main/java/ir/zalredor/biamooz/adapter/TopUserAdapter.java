/*
 * Ranks forum users in a list that shows each user's place number, avatar, name and formatted
 * reply count. A tap on the avatar or the name reports that TopUser to the listener. The place
 * shown is the row position plus one, so the order of the list given to setUsers is the ranking.
 * Numbers use the default locale's NumberFormat, and avatars load through Glide with shared
 * options.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.TopUser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TopUserAdapter extends RecyclerView.Adapter<TopUserAdapter.TopUserViewHolder> {
    private List<TopUser> users;
    private TopUserClickListener listener;
    private NumberFormat numberFormat;
    private RequestOptions imageOptions;

    public TopUserAdapter() {
        users = new ArrayList<>();
        numberFormat = NumberFormat.getInstance();
        // Avatars are sized to 256×256 pixels, show the forum user placeholder while loading and
        // fit inside the view without cropping.
        imageOptions = new RequestOptions().override(256, 256).placeholder(R.drawable.ic_forum_user_placeholder).centerInside();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setListener(TopUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TopUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_user, parent, false);
        return new TopUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopUserViewHolder holder, int position) {
        TopUser user = users.get(position);
        // Glide.with(itemView) ties the request to the lifecycle of the screen that holds this
        // row.
        Glide.with(holder.itemView).load(user.getProfile_pic_url()).apply(imageOptions).into(holder.userImage);
        // Position 0 shows "1" and position 9 shows "10".
        holder.indexText.setText(String.valueOf(position + 1));
        holder.usernameText.setText(user.getProfile_name());
        // The default locale's digit grouping applies, so 1234 becomes "1,234" in an English
        // locale, followed by a fixed label.
        holder.replyCountText.setText(numberFormat.format(user.getReply_count()) + " ارسال");
    }

    public void setUsers(List<TopUser> users) {
        this.users = users;
    }

    public interface TopUserClickListener {
        void onTopUserClick(TopUser user);
    }

    class TopUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView indexText, usernameText, replyCountText;
        CircleImageView userImage;

        TopUserViewHolder(View view) {
            super(view);
            indexText = view.findViewById(R.id.item_top_user_txt_index);
            userImage = view.findViewById(R.id.item_top_user_img_user);
            usernameText = view.findViewById(R.id.item_top_user_txt_username);
            replyCountText = view.findViewById(R.id.item_top_user_txt_reply_count);
            // Only the avatar and the name get this click handler.
            userImage.setOnClickListener(this);
            usernameText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_top_user_img_user:
                case R.id.item_top_user_txt_username:
                    if (listener != null) listener.onTopUserClick(users.get(getLayoutPosition()));
                    break;
            }
        }
    }
}
