/*
 * Shows teachers (CategoryData items) as rows with a name and a round photo, followed by one extra
 * "more" row at the end. The count is one more than the list size, and view types 10 and 11 tie
 * each position both to a holder class and to a binding branch, so the three overrides must agree
 * on those values. A tap on a teacher reports the matching CategoryData, and a tap on the extra
 * row calls onMoreClick. Photos load through Glide with one set of options shared by every row.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CategoryData> teachers;
    private TeacherClickListener listener;
    private Context context;
    private RequestOptions imageOptions;

    public TeacherAdapter() {
        teachers = new ArrayList<>();
        context = App.getInstance().getApplicationContext();
        // Photos are sized to 300×300 pixels, show placeholder_1x1 while loading and are fitted
        // inside the view without cropping.
        imageOptions = new RequestOptions().override(300, 300).placeholder(R.drawable.placeholder_1x1).centerInside();
    }

    @Override
    public int getItemCount() {
        // With 5 teachers this returns 6: positions 0 to 4 are teachers and position 5 is the more
        // row. An empty list still shows the more row on its own.
        return teachers.size() + 1;
    }

    public void setListener(TeacherClickListener listener) {
        this.listener = listener;
    }

    public void setTeachers(List<CategoryData> teachers) {
        // Keeps the caller's list without notifying; the more row follows the new size at the next
        // layout.
        this.teachers = teachers;
    }

    // The extra last position holds the "more" item
    @Override
    public int getItemViewType(int position) {
        return (position == teachers.size()) ? 11 : 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 11 gets a teacher row.
        if (viewType != 11) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher, parent, false);
            return new TeacherViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_more, parent, false);
            return new MoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The more row has fixed content and needs no binding.
        int viewType = getItemViewType(position);
        if (viewType == 10) {
            TeacherViewHolder teacherHolder = (TeacherViewHolder) holder;
            // Type 10 is only returned for positions below teachers.size(), so this index is in
            // range.
            CategoryData teacher = teachers.get(position);
            teacherHolder.nameText.setText(teacher.getName());
            Glide.with(context).load(teacher.getPic()).apply(imageOptions).into(teacherHolder.picView);
        }
    }

    public interface TeacherClickListener {
        void onTeacherClick(CategoryData teacher);
        void onMoreClick();
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView nameText;
        CircleImageView picView;

        TeacherViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.item_teacher_txt_name);
            picView = view.findViewById(R.id.item_teacher_img_pic);
            view.findViewById(R.id.item_teacher_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_teacher_ll_root:
                    // Teacher rows sit before the more row, so their layout position indexes
                    // teachers directly.
                    if (listener != null) listener.onTeacherClick(teachers.get(getLayoutPosition()));
                    break;
            }
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MoreViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            view.findViewById(R.id.item_teacher_more_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_teacher_more_ll_root:
                    // Only reports the event; the listener decides what the more row opens.
                    if (listener != null) listener.onMoreClick();
                    break;
            }
        }
    }
}
