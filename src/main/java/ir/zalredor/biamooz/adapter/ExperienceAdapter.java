/*
 * Turns a caller-owned list of experience strings into text rows with a delete icon, plus one add
 * row placed at index size. getItemViewType splits rows by position, and onCreateViewHolder picks
 * a layout from that type. onBindViewHolder fills only text rows. Each view holder forwards taps
 * to the shared listener field, so a listener set at any time reaches rows created earlier.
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
 * Experience strings followed by one add row at the end. Callbacks go to the methods
 * of ExperienceListener.
 */
public class ExperienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Initially empty, which yields a single add row.
     */
    private List<String> experiences = new ArrayList<>();

    public interface ExperienceListener {
        void onAddExperienceClick();
        void onExperienceClick(String experience, int position);
        void onExperienceDelete(String experience, int position);
    }

    /**
     * Optional. A null listener makes every tap a no-op because each handler checks it first.
     */
    private ExperienceListener listener;

    public void setListener(ExperienceListener listener) {
        this.listener = listener;
    }

    public void setExperiences(List<String> experiences) {
        // Only the reference is stored and no notify is sent, so the caller must refresh the view.
        // Changes the caller later makes to the same list are seen on the next bind. A null list
        // would throw in getItemCount.
        this.experiences = experiences;
    }

    @Override
    public int getItemCount() {
        // Size plus one for the add row. For instance, 5 experiences give 6 rows, with the add row
        // at position 5.
        return experiences.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the add button
        if (position == experiences.size())
            return ADD_ITEM_TYPE;

        // Every position below the list size is an experience. The one position equal to the size
        // is the add row.
        return EXPERIENCE_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType)
        {
            case EXPERIENCE_ITEM_TYPE:
                viewHolder = new ExperienceViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_experience, parent, false));
                break;

            case ADD_ITEM_TYPE:
                viewHolder = new ExperienceAddViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_add_experience, parent, false));
                break;

            // A type that matches neither constant is treated as an experience row.
            default:
                viewHolder = new ExperienceViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_experience, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row needs no data, and the type check keeps get from running at the out-of-range
        // add position.
        if (getItemViewType(position) == EXPERIENCE_ITEM_TYPE)
        {
            ExperienceViewHolder experienceViewHolder = (ExperienceViewHolder) holder;
            String experience = experiences.get(position);

            experienceViewHolder.valueText.setText(experience);
        }
    }

    /**
     * A non-static inner class, giving onClick access to the adapter's listener and experiences.
     */
    class ExperienceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView valueText;

        ExperienceViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            valueText = v.findViewById(R.id.item_experience_txt_value);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_experience_ll_root).setOnClickListener(this);
            v.findViewById(R.id.item_experience_img_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_experience_ll_root:
                    if (listener != null)
                    {
                        // Position is read at tap time from getLayoutPosition. Only experience
                        // rows register this handler, so it indexes a real entry.
                        listener.onExperienceClick(experiences.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;

                case R.id.item_experience_img_delete:
                    if (listener != null)
                    {
                        // Only reports the delete request; the list is not modified here.
                        listener.onExperienceDelete(experiences.get(getLayoutPosition()), getLayoutPosition());
                    }
                    break;
            }
        }
    }

    class ExperienceAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ExperienceAddViewHolder(View itemView) {
            super(itemView);

            bindClickListener(itemView);
        }

        private void bindClickListener(View v)
        {
            v.findViewById(R.id.item_add_experience_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_add_experience_ll_root:
                    if (listener != null)
                    {
                        // Passes no data; the listener decides what to add.
                        listener.onAddExperienceClick();
                    }
                    break;
            }
        }
    }

    /**
     * These values are only checked against each other, so any distinct pair works.
     */
    private static final int EXPERIENCE_ITEM_TYPE = 10;
    private static final int ADD_ITEM_TYPE = 11;
}
