/*
 * Shows one school's teachers in a vertical list under a heading with the school name. Both come
 * from intent extras, such as those SchoolDetailActivity.onMoreClick sets. Tapping a teacher opens
 * MasterDetailActivity with that teacher's id. Nothing is loaded over the network here.
 */
package ir.zalredor.biamooz.modules.school_detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.CategoryDataAdapter;
import ir.zalredor.biamooz.model.CategoryData;
import ir.zalredor.biamooz.modules.master_detail.MasterDetailActivity;

import java.util.List;

public class TeacherListActivity extends AppCompatActivity implements View.OnClickListener,
        CategoryDataAdapter.CategoryDataClickListener {

    /**
     * Both fields are read from the intent in onCreate, before initViews uses them.
     */
    private String schoolName;

    private List<CategoryData> masters;

    private void applyStatusBarColor() {
        // The status bar color can only be set from API 21, so older devices keep the theme's
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorDarkGrey));
        }
    }

    private void initViews() {
        TextView schoolNameText = findViewById(R.id.teacher_list_txt_school_name);
        RecyclerView mastersRecycler = findViewById(R.id.teacher_list_rcv_masters);

        // The heading is the school name after a fixed prefix.
        schoolNameText.setText("مدرسین " + schoolName);

        CategoryDataAdapter adapter = new CategoryDataAdapter();
        adapter.setListener(this);
        // The adapter is filled before it is attached, so the list appears at once.
        adapter.setItems(masters);
        adapter.notifyDataSetChanged();

        mastersRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        mastersRecycler.setAdapter(adapter);

        findViewById(R.id.teacher_list_img_back).setOnClickListener(this);
    }

    @Override
    public void onCategoryDataClick(CategoryData categoryData) {
        // Only the teacher's id is passed on, under MASTER_ID.
        startActivity(new Intent(this, MasterDetailActivity.class)
                .putExtra("MASTER_ID", categoryData.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_list_img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        applyStatusBarColor();

        schoolName = getIntent().getStringExtra("SCHOOL_NAME");
        //noinspection unchecked
        masters = (List<CategoryData>) getIntent().getSerializableExtra("MASTER_LIST");

        // Must follow reading the extras, since initViews uses both fields.
        initViews();
    }
}
