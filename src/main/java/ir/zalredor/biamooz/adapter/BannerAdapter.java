/*
 * Shows slide images in a RecyclerView, one image per row, and reports a tap on a row's root view
 * to a registered listener with the matching Slider. The slide list starts empty and is replaced
 * whole through setSlides. getItemCount, binding and the click lookup all read that same list, so
 * they agree as long as it is not changed without notifying the adapter. Images are loaded with
 * Glide using the application context.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Slider;
import ir.zalredor.biamooz.widgets.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private List<Slider> slides;
    private BannerClickListener listener;
    private Context context;

    public BannerAdapter() {
        slides = new ArrayList<>();
        // Glide requests made with the application context follow the application's lifecycle, not
        // the lifecycle of one screen.
        context = App.getInstance().getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    public void setClickListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        Slider slider = slides.get(position);
        Glide.with(context).load(slider.getPic()).into(holder.imageView);
    }

    public void setSlides(List<Slider> slides) {
        // Stores the caller's list itself, not a copy, and sends no change notification, so the
        // caller must notify the adapter before new slides appear.
        this.slides = slides;
    }

    public interface BannerClickListener {
        void onBannerClick(Slider slider);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AspectRatioImageView imageView;

        BannerViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            imageView = view.findViewById(R.id.item_banner_img);
            view.findViewById(R.id.item_banner_crd_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_banner_crd_root:
                    // The layout position maps the tapped row back to its Slider in the current
                    // list; with no listener set, the tap does nothing.
                    if (listener != null) listener.onBannerClick(slides.get(getLayoutPosition()));
                    break;
            }
        }
    }
}
