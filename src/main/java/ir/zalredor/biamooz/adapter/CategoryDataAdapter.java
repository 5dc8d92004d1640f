/*
 * Displays CategoryData items as rows with a name, a short description and a round logo, and
 * reports a tap on a row to the listener with the matching item. Items are replaced whole through
 * setItems, and counting, binding and the click lookup all use that one list. Logos are loaded by
 * Glide with one set of request options built in the constructor and shared by every row.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class CategoryDataAdapter extends RecyclerView.Adapter<CategoryDataAdapter.CategoryDataViewHolder> {
    private List<CategoryData> items;
    private CategoryDataClickListener listener;
    private Context context;
    /**
     * Built once and reused for every bind instead of being rebuilt for each row.
     */
    private RequestOptions imageOptions;

    public CategoryDataAdapter() {
        items = new ArrayList<>();
        context = App.getInstance().getApplicationContext();
        // Glide resizes each logo to 300×300 pixels, shows placeholder_1x1 while the image loads
        // and scales the image to fit inside the view without cropping.
        imageOptions = new RequestOptions().override(300, 300).placeholder(R.drawable.placeholder_1x1).centerInside();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(CategoryDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_data, parent, false);
        return new CategoryDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryDataViewHolder holder, int position) {
        CategoryData categoryData = items.get(position);
        holder.titleText.setText(categoryData.getName());
        holder.descText.setText(categoryData.getShort_desc());
        Glide.with(context).load(categoryData.getPic()).apply(imageOptions).into(holder.logoView);
    }

    public void setItems(List<CategoryData> items) {
        // Keeps the caller's list as is and sends no notification, so the caller refreshes the
        // adapter.
        this.items = items;
    }

    public interface CategoryDataClickListener {
        void onCategoryDataClick(CategoryData item);
    }

    class CategoryDataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView titleText, descText;
        CircleImageView logoView;

        CategoryDataViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            titleText = view.findViewById(R.id.item_teacher_txt_title);
            descText = view.findViewById(R.id.item_teacher_txt_desc);
            logoView = view.findViewById(R.id.item_teacher_img_logo);
            view.findViewById(R.id.item_teacher_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_teacher_ll_root:
                    // The row's position at tap time selects the item; with no listener the tap is
                    // ignored.
                    if (listener != null) listener.onCategoryDataClick(items.get(getLayoutPosition()));
                    break;
            }
        }
    }
}
