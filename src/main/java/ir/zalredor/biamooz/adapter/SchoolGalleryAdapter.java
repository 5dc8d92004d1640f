/*
 * Loads school gallery images with Glide from path strings and reports the tapped image's path and
 * position through OnImageClickListener. setImages supplies the paths and setListener the
 * callback. The click handler indexes the same list by layout position.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.widgets.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolGalleryAdapter extends RecyclerView.Adapter<SchoolGalleryAdapter.SchoolGalleryViewHolder> {

    private List<String> imagePaths = new ArrayList<>();
    private Context context;
    private RequestOptions glideOptions;
    private OnImageClickListener listener;

    public SchoolGalleryAdapter() {
        // The application context from App backs every Glide load here, so loads are not bound to
        // an activity lifecycle.
        context = App.getInstance().getApplicationContext();
        // Images fit within 600 by 600 without cropping, with a placeholder drawable shown while
        // loading.
        glideOptions = new RequestOptions()
                .override(600, 600)
                .placeholder(R.drawable.placeholder_1x1)
                .centerInside();
    }

    @Override
    public SchoolGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolGalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(SchoolGalleryViewHolder holder, int position) {
        Glide.with(context)
                .load(imagePaths.get(position))
                .apply(glideOptions)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Holds the given list itself and does not notify.
     */
    public void setImages(List<String> images) {
        this.imagePaths = images;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    class SchoolGalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AspectRatioImageView imageView;

        SchoolGalleryViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            imageView = itemView.findViewById(R.id.item_school_gallery_img);

            // The click is set on the root card rather than the image view, so the whole card is
            // the tap target.
            itemView.findViewById(R.id.item_school_gallery_crd_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_school_gallery_crd_root:
                    if (listener != null)
                        listener.onImageClick(imagePaths.get(getLayoutPosition()), getLayoutPosition());
                    // Runs after the callback whether or not a listener is set, rebinding every
                    // row.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    public interface OnImageClickListener {
        void onImageClick(String path, int position);
    }
}
