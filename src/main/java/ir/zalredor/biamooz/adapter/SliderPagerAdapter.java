/*
 * Feeds a ViewPager with slide pages. Each page is inflated when the pager asks for it, gets its
 * image through Glide and reports taps with its Slider. The page view itself is the key object the
 * pager tracks, which is why instantiateItem returns it, isViewFromObject compares by identity,
 * and destroyItem removes that same view.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Slider;
import ir.zalredor.biamooz.widgets.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Slider> slides;
    private RequestOptions imageOptions;
    private LayoutInflater inflater;
    private SliderClickListener listener;

    public SliderPagerAdapter(Context context) {
        this.context = context;
        this.slides = new ArrayList<>();
        // Images are sized to 600×360 pixels and fitted inside the view without cropping.
        this.imageOptions = new RequestOptions().override(600, 360).centerInside();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_slider, container, false);
        AspectRatioImageView imageView = view.findViewById(R.id.item_slider_img);
        Glide.with(context).load(slides.get(position).getPic()).apply(imageOptions).into(imageView);
        // The lambda captures this page's position and looks the slide up at tap time, in whatever
        // list slides holds then.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onSliderClick(slides.get(position));
        });
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setListener(SliderClickListener listener) {
        this.listener = listener;
    }

    public void setSlides(List<Slider> slides) {
        this.slides = slides;
    }

    public interface SliderClickListener {
        void onSliderClick(Slider slider);
    }
}
