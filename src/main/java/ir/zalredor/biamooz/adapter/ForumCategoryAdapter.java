/*
 * Shows forum categories as rows, each with a title and a nested two-column grid of its
 * sub-categories. Every row's view holder owns one ForumSubCategoryAdapter, built once and
 * refilled on each bind. The holder registers itself as that inner adapter's listener and passes
 * sub-category taps up to the outer ForumCategoryListener. Data flows from setCategories through
 * each category row into its inner adapter, and taps flow back the other way.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.Category;
import ir.zalredor.biamooz.model.forum.SubCategory;
import ir.zalredor.biamooz.utils.GridSpacingDecoration;
import ir.zalredor.biamooz.utils.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ForumCategoryAdapter extends RecyclerView.Adapter<ForumCategoryAdapter.ForumCategoryViewHolder> {

    /**
     * Empty by default. setCategories replaces the reference without notifying, so the caller must
     * refresh the adapter.
     */
    private List<Category> categories = new ArrayList<>();

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface ForumCategoryListener {
        void onSubCategoryClick(SubCategory subCategory);
    }

    /**
     * Read by each view holder at tap time, so a listener set after rows exist still receives
     * taps.
     */
    private ForumCategoryListener listener;

    public void setListener(ForumCategoryListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public ForumCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForumCategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_forum_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ForumCategoryViewHolder holder, int position) {
        Category category = categories.get(position);

        holder.titleView.setText(category.getTitle());
        // A recycled holder still holds the previous category's sub-categories. The new list is
        // set and the inner adapter notified here; without the notify the grid would keep showing
        // stale entries.
        holder.subCategoryAdapter.setSubCategories(category.getSubs());
        holder.subCategoryAdapter.notifyDataSetChanged();
    }

    class ForumCategoryViewHolder extends RecyclerView.ViewHolder implements ForumSubCategoryAdapter.ForumSubCategoryListener {

        AppCompatTextView titleView;
        /**
         * One inner adapter per view holder, reused across binds instead of being recreated.
         */
        ForumSubCategoryAdapter subCategoryAdapter;

        ForumCategoryViewHolder(View itemView) {
            super(itemView);

            RecyclerView subCategoryList;

            // The nested list is looked up once and kept in a local, since only this constructor
            // needs it to set up the grid.
            bindViews(itemView, subCategoryList = itemView.findViewById(R.id.item_forum_cat_rcv_sub_cats));

            subCategoryAdapter = new ForumSubCategoryAdapter();
            subCategoryAdapter.setListener(this);

            // The layout manager and the spacing decoration both use 2 columns, and the spacing is
            // the _12sdp dimension truncated to whole pixels.
            subCategoryList.setLayoutManager(new RtlGridLayoutManager(itemView.getContext(), 2));
            subCategoryList.addItemDecoration(new GridSpacingDecoration(2, (int) itemView.getContext().getResources().getDimension(R.dimen._12sdp), true, 0));
            subCategoryList.setAdapter(subCategoryAdapter);
        }

        private void bindViews(View v, RecyclerView recyclerView)
        {
            titleView = v.findViewById(R.id.item_forum_cat_txt_title);
        }

        @Override
        public void onSubCategoryClick(SubCategory subCategory) {
            // Relays the inner tap unchanged; nothing is sent while no outer listener is set.
            if (listener != null)
            {
                listener.onSubCategoryClick(subCategory);
            }
        }
    }
}
