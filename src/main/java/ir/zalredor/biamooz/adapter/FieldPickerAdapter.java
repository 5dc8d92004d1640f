/*
 * Lists Lesson objects as rows, marking with a check image the one whose id equals the id passed
 * to the constructor. A tap hands that Lesson to a FieldPickerListener. The adapter never moves
 * the check itself, because selectedId is assigned only in the constructor; a different selection
 * needs a new adapter.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Lesson;

import java.util.ArrayList;
import java.util.List;

public class FieldPickerAdapter extends RecyclerView.Adapter<FieldPickerAdapter.FieldPickerViewHolder> {

    /**
     * Empty until setLessons is called. That method stores the caller's list without notifying.
     */
    private List<Lesson> lessons = new ArrayList<>();

    public interface FieldPickerListener {
        void onLessonSelected(Lesson lesson);
    }

    /**
     * Null-safe: taps are dropped while no listener is set.
     */
    private FieldPickerListener listener;

    public void setListener(FieldPickerListener listener) {
        this.listener = listener;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    /**
     * Set only by the constructor and compared with each lesson id on every bind. An id that
     * matches no lesson leaves all checks hidden.
     */
    private int selectedId;

    public FieldPickerAdapter(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public FieldPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldPickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_field_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(FieldPickerViewHolder holder, int position) {
        Lesson lesson = lessons.get(position);

        holder.nameView.setText(lesson.getName());

        // The check is set in both directions on every bind, so a recycled row never keeps an old
        // check. For example, with selectedId 4 only the lesson with id 4 shows it. INVISIBLE
        // keeps the image's space, so names stay aligned.
        holder.checkView.setVisibility(lesson.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
    }

    class FieldPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView nameView;
        AppCompatImageView checkView;

        FieldPickerViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            nameView = v.findViewById(R.id.item_field_picker_txt_name);
            checkView = v.findViewById(R.id.item_field_picker_img_check);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_field_picker_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_field_picker_ll_root:
                    if (listener != null)
                    {
                        // Reports the tapped lesson only; the check mark stays where it was.
                        listener.onLessonSelected(lessons.get(getLayoutPosition()));
                    }
                    break;
            }
        }
    }
}
