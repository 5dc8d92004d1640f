/*
 * Binds a list of DrawerLayoutItem objects to rows that each show the item's title and icon, and
 * reports a tapped item to a DrawerListener. The list and listener come from the caller. There is
 * a single row layout, so there is no view-type logic.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.DrawerLayoutItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    /**
     * Starts empty, so the drawer shows no rows until setItems is called.
     */
    private List<DrawerLayoutItem> items = new ArrayList<>();

    public interface DrawerListener {
        void onItemClick(DrawerLayoutItem item);
    }

    /**
     * May be null; taps are then ignored.
     */
    private DrawerListener listener;

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setItems(List<DrawerLayoutItem> items) {
        // Stores the caller's list without copying or notifying; a notify call is needed
        // afterwards to redraw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_drawer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        DrawerLayoutItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        // getIcon is passed to setImageResource, so it must be a drawable resource id.
        holder.iconView.setImageResource(item.getIcon());
    }

    class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView iconView;
        AppCompatTextView titleView;

        DrawerViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            iconView = v.findViewById(R.id.item_drawer_img_icon);
            titleView = v.findViewById(R.id.item_drawer_txt_title);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_drawer_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_drawer_ll_root:
                    if (listener != null)
                    {
                        // getAdapterPosition indexes the item list, and the whole item, not its
                        // index, is handed to the listener.
                        listener.onItemClick(items.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }
}
