/*
 * Maps a caller-owned list of honor strings to text rows, each with a delete icon, and appends one
 * add row at index size. The view type comes from the position alone, and the layout comes from
 * the view type. Only text rows are bound with data. Taps on a row, its delete icon or the add row
 * go to the shared listener field, which every view holder reads at tap time.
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

/**
 * Honor strings followed by one trailing add row. Callbacks go to the methods of
 * HonorListener.
 */
public class HonorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty at first, which shows just the add row.
     */
    private List<String> honors = new ArrayList<>();

    public interface HonorListener {
        void onAddHonorClick();
        void onHonorClick(String honor, int position);
        void onHonorDelete(String honor, int position);
    }

    /**
     * Optional; each handler checks it for null before calling.
     */
    private HonorListener listener;

    public void setListener(HonorListener listener) {
        this.listener = listener;
    }

    public void setHonors(List<String> honors) {
        // Stores the reference without copying or notifying, so the caller must refresh the
        // adapter. A null list would throw in getItemCount.
        this.honors = honors;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row. For example, 4 honors give 5 rows, with the add row at
        // position 4.
        return honors.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the add button
        if (position == honors.size())
            return ADD_ITEM_TYPE;

        // Any position below the list size is an honor row; only the position equal to the size is
        // the add row.
        return HONOR_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType)
        {
            case HONOR_ITEM_TYPE:
                viewHolder = new HonorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_honor, parent, false));
                break;

            case ADD_ITEM_TYPE:
                viewHolder = new HonorAddViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_add_honor, parent, false));
                break;

            // Unknown types fall back to an honor row.
            default:
                viewHolder = new HonorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_honor, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the add row, whose position equals the list size and has no string to read.
        if (getItemViewType(position) == HONOR_ITEM_TYPE)
        {
            HonorViewHolder honorViewHolder = (HonorViewHolder) holder;
            String honor = honors.get(position);

            honorViewHolder.valueText.setText(honor);
        }
    }

    /**
     * Inner, not static, so onClick reaches the adapter's listener and honors.
     */
    class HonorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView valueText;

        HonorViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            valueText = v.findViewById(R.id.item_honor_txt_value);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_honor_ll_root).setOnClickListener(this);
            v.findViewById(R.id.item_honor_img_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_honor_ll_root:
                    if (listener!= null)
                    {
                        // Only honor rows register this handler, so the layout position indexes a
                        // real entry.
                        listener.onHonorClick(honors.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;

                case R.id.item_honor_img_delete:
                    if (listener != null)
                    {
                        // Reports the entry to delete; removal is up to the listener.
                        listener.onHonorDelete(honors.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;
            }
        }
    }

    class HonorAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        HonorAddViewHolder(View itemView) {
            super(itemView);

            bindClickListener(itemView);
        }

        private void bindClickListener(View v)
        {
            v.findViewById(R.id.item_add_honor_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_add_honor_ll_root:
                    if (listener != null)
                    {
                        // Passes nothing; the listener decides what to add.
                        listener.onAddHonorClick();
                    }
                    break;
            }
        }
    }

    /**
     * These only need to be distinct, since they are only compared with each other.
     */
    private static final int HONOR_ITEM_TYPE = 10;
    private static final int ADD_ITEM_TYPE = 11;
}
