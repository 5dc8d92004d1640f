/*
 * Collects a source image Uri, crop shape, aspect ratio and request code through chained setters.
 * start() then packs them into an Intent for ImageCropperActivity and launches it for a result on
 * the given activity.
 */
package ir.zalredor.biamooz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import ir.zalredor.biamooz.modules.image_cropper.ImageCropperActivity;

public class ImageCropBuilder {

    private Uri sourceUri;
    private int shape;
    private int ratioX, ratioY;
    /**
     * Stays 0 unless setRequestCode is called, so in that case the result arrives in
     * onActivityResult with request code 0.
     */
    private int requestCode;

    private ImageCropBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    /**
     * Ratio and shape extras are 0 when their setters were never called, and the image Uri travels
     * as the intent data rather than as an extra.
     */
    private Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ImageCropperActivity.class);
        intent.setData(sourceUri);
        intent.putExtra("X_RATIO", ratioX);
        intent.putExtra("Y_RATIO", ratioY);
        intent.putExtra("SHAPE", shape);
        return intent;
    }

    public static ImageCropBuilder from(Uri sourceUri) {
        return new ImageCropBuilder(sourceUri);
    }

    public ImageCropBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public ImageCropBuilder setAspectRatio(int x, int y) {
        this.ratioX = x;
        this.ratioY = y;
        return this;
    }

    public void start(AppCompatActivity activity) {
        activity.startActivityForResult(buildIntent(activity), requestCode);
    }

    public ImageCropBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
