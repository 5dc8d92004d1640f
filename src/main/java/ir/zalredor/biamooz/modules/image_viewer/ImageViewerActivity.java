/*
 * Shows a full-screen pager of the images listed in the SCHOOL_PICS extra, opening at the POSITION
 * extra, with a strip of thumbnails when there is more than one image. The pager and the strip
 * keep each other in step: when a thumbnail scroll settles, the pager moves to that page, and a
 * page change scrolls the strip while its listener is detached. Tapping an image toggles a fade of
 * the toolbar and thumbnails, tracked in toolbarVisible.
 */
package ir.zalredor.biamooz.modules.image_viewer;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.ImageViewerAdapter;
import ir.zalredor.biamooz.adapter.ThumbnailAdapter;
import ir.zalredor.biamooz.utils.KeyboardUtils;
import ir.zalredor.biamooz.utils.ZoomPageTransformer;
import ir.zalredor.biamooz.widgets.ImageViewerViewPager;

import java.util.List;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener ,
        ImageViewerAdapter.OnImageTapListener , ViewPager.OnPageChangeListener ,
        DiscreteScrollView.ScrollStateChangeListener , ThumbnailAdapter.OnThumbnailClickListener {

    private ImageViewerViewPager imagePager;
    private DiscreteScrollView thumbnailsView;
    private LinearLayoutCompat toolbarLayout;
    private LinearLayoutCompat thumbnailsLayout;

    private List<String> imagePaths;
    private int startPosition;
    /**
     * Starts true and flips on each image tap, recording whether the last animation faded the bars
     * in or out.
     */
    private boolean toolbarVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        applyStatusBarInset();
        getData();
    }

    private void applyStatusBarInset() {
        // From KitKat on, the translucent status bar lets the layout extend beneath it, so the
        // toolbar's top margin is set to the status bar height to keep it clear. The cast assumes
        // the toolbar's parent is a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final LinearLayoutCompat toolbarLayout = findViewById(R.id.image_viewer_ll_toolbar);
            final FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
            params.topMargin = KeyboardUtils.getStatusBarHeight(this);
            toolbarLayout.setLayoutParams(params);
        }
    }

    private void getData() {
        imagePaths = getIntent().getStringArrayListExtra("SCHOOL_PICS");
        startPosition = getIntent().getIntExtra("POSITION",0);
        toolbarVisible = true;
        setupViews();
    }

    private void setupViews() {

        imagePager = findViewById(R.id.image_viewer_vpg);
        thumbnailsView = findViewById(R.id.image_viewer_dsv_thumbnails);
        toolbarLayout = findViewById(R.id.image_viewer_ll_toolbar);
        thumbnailsLayout = findViewById(R.id.image_viewer_ll_thumbnails);

        // With an empty list no adapter is set and only the back button is wired.
        if (imagePaths.size() > 0) {
            final ImageViewerAdapter adapter = new ImageViewerAdapter(this, imagePaths);
            adapter.setOnImageTapListener(this);
            imagePager.setAdapter(adapter);
            // The start page is set before the page change listener is added, so this first jump
            // does not reach onPageSelected.
            imagePager.setCurrentItem(startPosition);
            imagePager.addOnPageChangeListener(this);
            imagePager.setPageTransformer(true, new ZoomPageTransformer());
            // The thumbnail strip is configured and made visible only for two or more images; with
            // a single image it gets no adapter.
            if (imagePaths.size() > 1) {
                final ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter();
                thumbnailAdapter.setImages(imagePaths);
                thumbnailAdapter.setOnThumbnailClickListener(this);
                thumbnailsView.setAdapter(thumbnailAdapter);
                thumbnailsView.scrollToPosition(startPosition);
                thumbnailsView.addScrollStateChangeListener(this);
                thumbnailsView.setItemTransitionTimeMillis(100);
                thumbnailsView.setSlideOnFling(true);
                // Thumbnails off centre shrink to 80% of full size, scaled around their bottom
                // centre so they stay on the strip's lower edge.
                final ScaleTransformer.Builder transformerBuilder =
                        new ScaleTransformer.Builder();
                transformerBuilder.setMaxScale(1.0f);
                transformerBuilder.setMinScale(0.8f);
                transformerBuilder.setPivotX(Pivot.X.CENTER);
                transformerBuilder.setPivotY(Pivot.Y.BOTTOM);
                thumbnailsView.setItemTransformer(transformerBuilder.build());
                thumbnailsLayout.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.image_viewer_img_back).setOnClickListener(this);
    }

    @Override
    public void onScroll(float position, int currentIndex, int newIndex,
                         RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fires when the strip settles, including after onThumbnailClick's scroll, and animates the
     * pager to the centred thumbnail.
     */
    @Override
    public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        imagePager.setCurrentItem(adapterPosition, true);
    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

    }

    /**
     * Called for swipes on the pager as well as for the setCurrentItem made by onScrollEnd.
     */
    @Override
    public void onPageSelected(int adapterPosition) {
        // Detach while scrolling the thumbnails so the pager is not moved back in turn.
        thumbnailsView.removeScrollStateChangeListener(this);
        thumbnailsView.smoothScrollToPosition(adapterPosition);
        thumbnailsView.addScrollStateChangeListener(this);
    }

    @Override
    public void onImageTap() {
        // Each tap swaps between fading both bars out and fading them in, also animating the
        // thumbnail strip when it was never made visible.
        if (toolbarVisible) {
            toolbarLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            thumbnailsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            toolbarVisible = false;
        } else {
            toolbarLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            thumbnailsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            toolbarVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_viewer_img_back) {
            onBackPressed();
        }
    }

    @Override
    public void onThumbnailClick(String path, int position) {
        thumbnailsView.smoothScrollToPosition(position);
    }
}
