/*
 * Lists lesson search results by name and reports the tapped row's Lesson and position to
 * OnLessonClickListener. setLessons swaps in the data and setListener sets the callback. Taps map
 * back to the list by layout position.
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

public class LessonSearchAdapter extends RecyclerView.Adapter<LessonSearchAdapter.LessonSearchViewHolder> {

    private List<Lesson> lessons;
    private OnLessonClickListener listener;

    /**
     * Starts with an empty list so getItemCount returns 0 before any data arrives.
     */
    public LessonSearchAdapter() {
        lessons = new ArrayList<>();
    }

    @Override
    public LessonSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_all_lesson,
                parent, false));
    }

    @Override
    public void onBindViewHolder(LessonSearchViewHolder holder, int position) {
        Lesson lesson = lessons.get(position);
        holder.nameText.setText(lesson.getName());
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller redraws after calling it.
     */
    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public void setListener(OnLessonClickListener listener) {
        this.listener = listener;
    }

    class LessonSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AppCompatTextView nameText;

        LessonSearchViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            // Holder fields are looked up once here so that binding only sets text.
            nameText = itemView.findViewById(R.id.item_all_lesson_txt_lesson_name);

            itemView.findViewById(R.id.item_lesson_all_lesson_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_lesson_all_lesson_ll_root:
                    if (listener != null)
                        listener.onLessonClick(lessons.get(getLayoutPosition()), getLayoutPosition());
                    break;
            }
        }
    }

    public interface OnLessonClickListener {
        void onLessonClick(Lesson lesson, int position);
    }
}
