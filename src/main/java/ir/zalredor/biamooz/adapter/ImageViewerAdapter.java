/*
 * Pages through a list of image URLs in a ViewPager, loading each page into a zoomable PhotoView
 * with Glide, and forwards taps on an image to OnImageTapListener. Each page view serves as its
 * own page key: instantiateItem adds and returns it, isViewFromObject compares by identity, and
 * destroyItem removes it from the container.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import ir.zalredor.biamooz.R;

import java.util.List;

public class ImageViewerAdapter extends PagerAdapter implements View.OnClickListener{

    private Context context;
    private List<String> imageUrls;
    private RequestOptions glideOptions;
    private LayoutInflater inflater;
    private OnImageTapListener listener;

    public ImageViewerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // Every page shares these options, which scale images down to fit within 800 by 800 pixels
        // without cropping.
        this.glideOptions = new RequestOptions().override(800, 800).centerInside();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_image_viewer, container, false);
        PhotoView imageView = view.findViewById(R.id.item_image_viewer_img);

        Glide.with(context)
                .load(imageUrls.get(position))
                .apply(glideOptions)
                .into(imageView);

        imageView.setOnClickListener(this);
        // The page must be attached to the container here; returning it without adding would leave
        // that page blank.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_image_viewer_img:
                if (listener != null)
                    listener.onImageTap();
                break;
        }
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        this.listener = listener;
    }

    public interface OnImageTapListener {
        void onImageTap();
    }
}
