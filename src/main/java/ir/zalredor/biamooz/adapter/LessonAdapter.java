/*
 * Shows the user's lessons followed by one extra trailing "add lesson" row, using two view types
 * and two holders. Lesson rows bind the name and report delete taps with the lesson and its
 * position. The trailing row reports taps as onAddLesson. Because the extra row sits at index
 * lessons.size(), every index below that maps straight into the list.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Lesson;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Lesson> lessons = new ArrayList<>();
    private OnLessonActionListener listener;

    public void setListener(OnLessonActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 11 gets a lesson row, so type 10 and any unexpected value both
        // produce a LessonViewHolder.
        if (viewType != 11)
        return new LessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson, parent, false));
        else
            return new AddLessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_lesson, parent, false));
    }

    // The extra last position holds the "add lesson" item (type 11); lessons are type 10
    @Override
    public int getItemViewType(int position) {
        if (position == lessons.size()) {
            return 11;
        }
        return 10;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind, so only lesson rows read from the list; at the last
        // position lessons.get would be out of range.
        if (getItemViewType(position) == 10) {
            LessonViewHolder lessonHolder = (LessonViewHolder) holder;
            Lesson lesson = lessons.get(position);
            lessonHolder.valueText.setText(lesson.getName());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list so the add row always appears, even when the list is empty: 0
        // lessons gives a count of 1, just the add row.
        return lessons.size()+1;
    }

    /**
     * Replaces the list reference without notifying, so callers refresh afterwards.
     */
    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView valueText;

        LessonViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.item_lesson_txt_value);

            itemView.findViewById(R.id.item_lesson_ll_root).setOnClickListener(this);
            itemView.findViewById(R.id.item_lesson_img_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_lesson_img_delete:
                    // Passes both the lesson and its layout position; that position equals the
                    // list index because lesson rows come before the add row.
                    if (listener != null)
                        listener.onLessonDelete(lessons.get(getLayoutPosition()), getLayoutPosition());
                    break;
            }
        }
    }

    class AddLessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AddLessonViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            itemView.findViewById(R.id.item_add_lesson_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_add_lesson_ll_root:
                    if (listener != null)
                        listener.onAddLesson();
                    break;
            }
        }
    }

    public interface OnLessonActionListener {
        void onLessonDelete(Lesson lesson, int position);

        void onAddLesson();
    }
}
