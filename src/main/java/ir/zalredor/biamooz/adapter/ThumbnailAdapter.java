/*
 * Shows image thumbnails loaded with Glide from path strings and reports the tapped thumbnail's
 * path and position through OnThumbnailClickListener. The path list comes from setImages. Each
 * click maps back to that list with the adapter position rather than the layout position.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private List<String> imagePaths = new ArrayList<>();
    private Context context;
    private RequestOptions glideOptions;
    private OnThumbnailClickListener listener;

    public ThumbnailAdapter() {
        context = App.getInstance().getApplicationContext();
        // Thumbnails fit within 256 by 256 without cropping and, unlike the gallery images, have
        // no placeholder.
        glideOptions = new RequestOptions().override(256, 256).centerInside();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_viewer_thumbnail,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // Glide runs on the application context, so loads do not follow an activity lifecycle.
        Glide.with(context)
                .load(imagePaths.get(position))
                .apply(glideOptions)
                .into(holder.thumbnailView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public void setOnThumbnailClickListener(OnThumbnailClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference and does not notify.
     */
    public void setImages(List<String> images) {
        this.imagePaths = images;
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnailView;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            thumbnailView = itemView.findViewById(R.id.item_image_viewer_thumbnail_img);

            // The listener goes on the whole item view, so onClick receives that view and its id
            // decides the branch.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_image_viewer_thumbnail_img:
                    if (listener != null)
                        listener.onThumbnailClick(imagePaths.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }

    public interface OnThumbnailClickListener {
        void onThumbnailClick(String path, int position);
    }
}
