/*
 * Shows a plain list of strings, one per row, in the item_field layout. There is no listener and a
 * single view type; each row just displays the string at its index.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;

import java.util.ArrayList;
import java.util.List;

public class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.FieldViewHolder> {

    /**
     * Empty by default, so nothing is drawn before setItems is called.
     */
    private List<String> items = new ArrayList<>();

    public void setItems(List<String> items) {
        // Stores the given reference without notifying. The caller must refresh the adapter
        // afterwards, and a null list would throw in getItemCount.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_field, parent, false));
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, int position) {
        // Row text is the string at the same index as the row.
        holder.titleView.setText(items.get(position));
    }

    class FieldViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleView;

        FieldViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View v)
        {
            titleView = v.findViewById(R.id.item_field_txt_title);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {

            }
        }
    }
}
