/*
 * Lists Grade objects as rows and shows a check image only on the grade whose id matches the id
 * given at construction. A tap reports that Grade to a GradePickerListener. The adapter does not
 * update the check itself, since selectedId has no setter; showing a new selection takes a new
 * adapter.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Grade;

import java.util.ArrayList;
import java.util.List;

public class GradePickerAdapter extends RecyclerView.Adapter<GradePickerAdapter.GradePickerViewHolder> {

    /**
     * Empty by default. setGrades stores the caller's list as-is and does not notify.
     */
    private List<Grade> grades = new ArrayList<>();

    public interface GradePickerListener {
        void onGradeSelected(Grade grade);
    }

    /**
     * With no listener set, taps do nothing.
     */
    private GradePickerListener listener;

    public void setListener(GradePickerListener listener) {
        this.listener = listener;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    /**
     * Fixed at construction and checked against each grade's id on bind. If no grade has this id,
     * no row is checked.
     */
    private int selectedId;

    public GradePickerAdapter(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    @Override
    public GradePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradePickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grade_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(GradePickerViewHolder holder, int position) {
        Grade grade = grades.get(position);

        holder.nameView.setText(grade.getName());

        // Visibility is set on every bind, so a recycled row loses any earlier check. For example,
        // with selectedId 2 only the grade with id 2 shows it. INVISIBLE keeps the image's space,
        // so names line up.
        holder.checkView.setVisibility(grade.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
    }

    class GradePickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView nameView;
        AppCompatImageView checkView;

        GradePickerViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            bindClickListeners(itemView);
        }

        private void bindViews(View v)
        {
            nameView = v.findViewById(R.id.item_grade_picker_txt_name);
            checkView = v.findViewById(R.id.item_grade_picker_img_check);
        }

        private void bindClickListeners(View v)
        {
            v.findViewById(R.id.item_grade_picker_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_grade_picker_ll_root:
                    if (listener != null)
                    {
                        // Hands the tapped grade to the listener without changing selectedId.
                        listener.onGradeSelected(grades.get(getLayoutPosition()));
                    }
                    break;
            }
        }
    }
}
