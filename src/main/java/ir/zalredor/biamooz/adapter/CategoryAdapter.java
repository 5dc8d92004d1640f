/*
 * Lists categories as selectable chips in a RecyclerView, drawing the one whose id equals
 * selectedId with a pink background and white text and all others in grey. A tap first passes the
 * tapped Category to the listener and then rebinds every row, so on that tap the highlight moves
 * only if the listener calls setSelectedId during the callback. The list is replaced whole through
 * setCategories. selectedId starts at 0, so no chip is highlighted until a matching id is set,
 * unless some category has id 0.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categories;
    private int selectedId;
    private Context context;
    private CategoryClickListener listener;

    public CategoryAdapter() {
        categories = new ArrayList<>();
        selectedId = 0;
        context = App.getInstance().getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.titleText.setText(category.getName());
        // Selection is matched by id, not by position, so it holds when the order changes; for
        // example, with selectedId 7 only the category whose getId() is 7 gets the pink
        // background.
        holder.rootLayout.setBackground(category.getId() == selectedId ? ContextCompat.getDrawable(context, R.drawable.bg_rect_solid_pink_more_round) : ContextCompat.getDrawable(context, R.drawable.bg_rect_solid_grey_more_round));
        holder.titleText.setTextColor(category.getId() == selectedId ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.lightTextColor));
    }

    public void setCategories(List<Category> categories) {
        // Keeps the caller's list without notifying, so the caller must refresh the adapter.
        this.categories = categories;
    }

    public void setSelectedId(int id) {
        // Only stores the id; rows change on the next rebind, such as the one a tap triggers.
        this.selectedId = id;
    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView titleText;
        LinearLayoutCompat rootLayout;

        CategoryViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            titleText = view.findViewById(R.id.item_school_category_txt_title);
            rootLayout = view.findViewById(R.id.item_category_ll_root);
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_category_ll_root:
                    if (listener != null) listener.onCategoryClick(categories.get(getLayoutPosition()));
                    // Rebinding every row after the callback repaints both the old and the new
                    // selection.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
