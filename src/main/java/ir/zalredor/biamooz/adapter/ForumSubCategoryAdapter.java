/*
 * Shows sub-categories, each row with a title and a last-post text, and passes a tapped
 * SubCategory to a ForumSubCategoryListener. Within these adapters it is the inner grid of each
 * ForumCategoryAdapter row. That row's view holder sets itself as listener and calls
 * setSubCategories and notifyDataSetChanged on every bind.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class ForumSubCategoryAdapter extends RecyclerView.Adapter<ForumSubCategoryAdapter.ForumSubCategoryViewHolder> {

    /**
     * Starts empty. It is replaced by reference through setSubCategories, which does not notify on
     * its own.
     */
    private List<SubCategory> subCategories = new ArrayList<>();

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    public interface ForumSubCategoryListener {
        void onSubCategoryClick(SubCategory subCategory);
    }

    /**
     * Taps are dropped while this is null.
     */
    private ForumSubCategoryListener listener;

    public void setListener(ForumSubCategoryListener listener) {
        this.listener = listener;
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public ForumSubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForumSubCategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_forum_sub_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ForumSubCategoryViewHolder holder, int position) {
        SubCategory subCategory = subCategories.get(position);

        holder.titleView.setText(subCategory.getTitle());
        // getLast_update is shown as given, with no formatting here.
        holder.lastPostView.setText(subCategory.getLast_update());
    }

    class ForumSubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleView;
        AppCompatTextView lastPostView;

        ForumSubCategoryViewHolder(View itemView) {
            super(itemView);

            // Besides finding the views, bindViews attaches this holder as the row's click
            // handler.
            bindViews(itemView);
        }

        private void bindViews(View v)
        {
            titleView = v.findViewById(R.id.item_forum_sub_cat_txt_title);
            lastPostView = v.findViewById(R.id.item_forum_sub_cat_txt_last_post);

            v.findViewById(R.id.item_forum_sub_cat_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_forum_sub_cat_ll_root:
                    if (listener != null)
                    {
                        // getLayoutPosition indexes subCategories, and the whole SubCategory is
                        // passed up rather than its index.
                        listener.onSubCategoryClick(subCategories.get(getLayoutPosition()));
                    }
                    break;
            }
        }
    }
}
