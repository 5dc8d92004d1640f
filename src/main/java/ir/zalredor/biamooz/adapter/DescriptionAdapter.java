/*
 * Displays a list of description strings as rows, each with a delete icon, and ends the list with
 * one extra row that acts as an add button. The caller supplies the strings through
 * setDescriptions and a DescriptionListener through setListener. The adapter never changes the
 * list itself; it only draws rows and reports taps. Row kind is decided by position alone, so the
 * add row is always the last index, and each tap is forwarded with the string and its index.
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

public class DescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so only the add row shows until a list is set.
     */
    private List<String> descriptions = new ArrayList<>();

    public interface DescriptionListener {
        void onAddDescriptionClick();
        void onDescriptionClick(String description, int position);
        void onDescriptionDelete(String description, int position);
    }

    /**
     * May stay null. Every click handler checks it first, so taps are ignored until one is set.
     */
    private DescriptionListener listener;

    public void setListener(DescriptionListener listener) {
        this.listener = listener;
    }

    public void setDescriptions(List<String> descriptions) {
        // Keeps the caller's reference rather than a copy, so later edits by the caller appear on
        // the next bind. This method does not notify RecyclerView; the caller must call a notify
        // method for rows to redraw. The list must not be null, since getItemCount calls size on
        // it.
        this.descriptions = descriptions;
    }

    @Override
    public int getItemCount() {
        // Adds one for the trailing add row. With 3 descriptions this returns 4; with an empty
        // list it returns 1.
        return descriptions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the add button
        if (position == descriptions.size())
            return ADD_ITEM_TYPE;

        // Positions 0 to size-1 are descriptions. With 3 descriptions, positions 0 to 2 take this
        // branch and position 3 is the add row.
        return DESCRIPTION_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType)
        {
            case DESCRIPTION_ITEM_TYPE:
                viewHolder = new DescriptionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_description, parent, false));
                break;

            case ADD_ITEM_TYPE:
                viewHolder = new DescriptionAddViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_add_description, parent, false));
                break;

            // Any other view type falls back to a description row.
            default:
                viewHolder = new DescriptionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_description, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind. Checking the type also keeps get(position) from being
        // called at the add row's index, which equals the list size.
        if (getItemViewType(position) == DESCRIPTION_ITEM_TYPE)
        {
            DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
            String description = descriptions.get(position);

            descriptionViewHolder.valueText.setText(description);
        }
    }

    /**
     * Non-static inner class, so its click handler reads the adapter's current listener and list
     * directly.
     */
    class DescriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView valueText;

        DescriptionViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            valueText = v.findViewById(R.id.item_description_txt_value);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_description_ll_root).setOnClickListener(this);
            v.findViewById(R.id.item_description_img_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_description_ll_root:
                    if (listener!= null)
                    {
                        // Only description rows register this handler, so getLayoutPosition is
                        // below the list size here. The index is passed along so the listener can
                        // edit that entry in place.
                        listener.onDescriptionClick(descriptions.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;

                case R.id.item_description_img_delete:
                    if (listener != null)
                    {
                        // Reports the delete only; removing the entry and notifying the adapter
                        // are left to the listener.
                        listener.onDescriptionDelete(descriptions.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;
            }
        }
    }

    class DescriptionAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DescriptionAddViewHolder(View itemView) {
            super(itemView);

            bindClickListener(itemView);
        }

        private void bindClickListener(View v)
        {
            v.findViewById(R.id.item_add_description_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_add_description_ll_root:
                    if (listener != null)
                    {
                        // No arguments are passed; what to add is decided entirely by the
                        // listener.
                        listener.onAddDescriptionClick();
                    }
                    break;
            }
        }
    }

    /**
     * The two values only need to differ from each other, since they are compared in
     * getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int DESCRIPTION_ITEM_TYPE = 10;
    private static final int ADD_ITEM_TYPE = 11;
}
