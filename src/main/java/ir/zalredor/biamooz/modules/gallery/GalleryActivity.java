/*
 * Shows a school's pictures, passed in through the intent as a list of strings, in a two-column
 * staggered grid, with a purple status bar on Lollipop and later. onCreate sets the status bar
 * colour, reads the SCHOOL_PICS list and SCHOOL_NAME, and then builds the grid. Tapping an image
 * opens ImageViewerActivity with the whole list and the tapped position.
 */
package ir.zalredor.biamooz.modules.gallery;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.SchoolGalleryAdapter;
import ir.zalredor.biamooz.modules.image_viewer.ImageViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener , SchoolGalleryAdapter.OnImageClickListener {

    private List<String> pictures;
    private String schoolName;


    private void applyStatusBarColor() {

        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPurple));

        }

    }


    private void setupViews() {

        AppCompatTextView txtSchoolName = findViewById(R.id.gallery_txt_school_name);
        RecyclerView rcvPics = findViewById(R.id.gallery_rcv_pics);

        txtSchoolName.setText("تصاویر " + schoolName);

        SchoolGalleryAdapter adapter = new SchoolGalleryAdapter();
        adapter.setImages(pictures);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from reshuffling items to fill column gaps
        // while the list scrolls.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        rcvPics.setLayoutManager(layoutManager);
        rcvPics.setAdapter(adapter);

        findViewById(R.id.gallery_img_back).setOnClickListener(this);

    }

    @Override
    public void onImageClick(String url, int position) {

        // The full list and the tapped index are sent, not just the url, so the viewer can page
        // through every picture starting at the tapped one. The cast holds because the list came
        // from getStringArrayListExtra.
        startActivity(new Intent(this, ImageViewerActivity.class)
                .putExtra("SCHOOL_PICS", (ArrayList<String>) pictures)
                .putExtra("POSITION", position));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.gallery_img_back:
                onBackPressed();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        applyStatusBarColor();

        // Both extras are read before setupViews, which needs them for the adapter and the title.
        pictures = getIntent().getStringArrayListExtra("SCHOOL_PICS");
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");

        setupViews();

    }

}
