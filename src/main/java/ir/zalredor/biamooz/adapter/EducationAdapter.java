/*
 * Builds two kinds of rows from one list of strings: a text row with a delete icon for each entry,
 * and an add row at index size. The caller owns the list and the listener. The adapter reads them
 * at bind and click time and never edits the list. Tapping a text row or its delete icon reports
 * the string and its index; tapping the add row reports nothing but the tap.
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
 * Education strings followed by one trailing add row. Callbacks are the methods of
 * EducationListener.
 */
public class EducationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty at start, so the first draw shows only the add row.
     */
    private List<String> educations = new ArrayList<>();

    public interface EducationListener {
        void onAddEducationClick();
        void onEducationClick(String education, int position);
        void onEducationDelete(String education, int position);
    }

    /**
     * Null until setListener is called; each handler checks it, so earlier taps do nothing.
     */
    private EducationListener listener;

    public void setListener(EducationListener listener) {
        this.listener = listener;
    }

    public void setEducations(List<String> educations) {
        // Keeps the given reference, not a copy, and does not notify, so the caller must refresh
        // the adapter afterwards. Passing null would make getItemCount throw.
        this.educations = educations;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add row. For example, 2 educations give 3 rows, and an empty list
        // gives 1.
        return educations.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the add button
        if (position == educations.size())
            return ADD_ITEM_TYPE;

        // With 2 educations, positions 0 and 1 land here and position 2 returns the add type.
        return EDUCATION_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType)
        {
            case EDUCATION_ITEM_TYPE:
                viewHolder = new EducationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_education, parent, false));
                break;

            case ADD_ITEM_TYPE:
                viewHolder = new EducationAddViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_add_education, parent, false));
                break;

            // Unrecognised types are drawn as a normal education row.
            default:
                viewHolder = new EducationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_education, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only education rows get text. The add row is skipped, which also avoids calling get with
        // an index equal to the list size.
        if (getItemViewType(position) == EDUCATION_ITEM_TYPE)
        {
            EducationViewHolder educationViewHolder = (EducationViewHolder) holder;
            String education = educations.get(position);

            educationViewHolder.valueText.setText(education);
        }
    }

    /**
     * Inner, not static, so onClick can read the adapter's listener and educations fields.
     */
    class EducationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView valueText;

        EducationViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            valueText = v.findViewById(R.id.item_education_txt_value);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_education_ll_root).setOnClickListener(this);
            v.findViewById(R.id.item_education_img_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_education_ll_root:
                    if (listener != null)
                    {
                        // Only education rows attach this handler, so the layout position always
                        // falls inside the list here.
                        listener.onEducationClick(educations.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;

                case R.id.item_education_img_delete:
                    if (listener != null)
                    {
                        // Reports the entry to delete; the list itself is left untouched here.
                        listener.onEducationDelete(educations.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;
            }
        }
    }

    class EducationAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EducationAddViewHolder(View itemView) {
            super(itemView);

            bindClickListener(itemView);
        }

        private void bindClickListener(View v)
        {
            v.findViewById(R.id.item_add_education_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_add_education_ll_root:
                    if (listener != null)
                    {
                        // Signals only that the add row was tapped.
                        listener.onAddEducationClick();
                    }
                    break;
            }
        }
    }

    /**
     * Any two distinct values work, as the constants are only compared with each other.
     */
    private static final int EDUCATION_ITEM_TYPE = 10;
    private static final int ADD_ITEM_TYPE = 11;
}
