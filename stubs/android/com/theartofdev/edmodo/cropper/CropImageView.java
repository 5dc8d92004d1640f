// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper, not served
// here): an image view that shows an image and saves the part inside its crop window, with only
// the members the app calls. The crop window cannot be moved: it is the largest centred rectangle
// of the aspect ratio (the whole image when the ratio is not fixed), shown over the image. Only
// the rectangle is drawn and cropped: the app asks for no other shape.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends AppCompatImageView {

    /** Images are decoded with a sample size that keeps both sides within this many pixels. */
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.argb(170, 255, 255, 255));
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Decodes the image in the background and shows it. */
    public void setImageUriAsync(final Uri uri) {
        final ContentResolver resolver = getContext().getContentResolver();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                final Bitmap decoded = decode(resolver, uri);
                mainHandler.post(() -> {
                    bitmap = decoded;
                    setImageBitmap(decoded);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Sets the crop window's aspect ratio and fixes it. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixAspectRatio = true;
        invalidate();
    }

    /** When the ratio is not fixed the crop window is the whole image. */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /** The crop window is always a rectangle. */
    public void setCropShape(CropShape cropShape) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /**
     * Writes the part of the image inside the crop window as a JPEG to saveUri in the background,
     * then calls the OnCropImageCompleteListener on the main thread. When the image cannot be
     * cropped or written, the result's Uri is null.
     */
    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap source = bitmap;
        final Rect cropRect = source == null ? null : cropRect(source.getWidth(), source.getHeight());
        final ContentResolver resolver = getContext().getContentResolver();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Uri resultUri = null;
            try {
                if (source == null) {
                    throw new IllegalStateException("No image is shown");
                }
                Bitmap cropped = crop(source, cropRect);
                OutputStream out = "file".equals(saveUri.getScheme())
                        ? new FileOutputStream(saveUri.getPath())
                        : resolver.openOutputStream(saveUri);
                try {
                    cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                } finally {
                    out.close();
                }
                cropped.recycle();
                resultUri = saveUri;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final CropResult result = new CropResult(resultUri);
            mainHandler.post(() -> onCropImageCompleteListener.onCropImageComplete(this, result));
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The crop window in view coordinates, with everything around it dimmed.
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF cropWindow = new RectF(cropRect(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(imageRect);
        matrix.mapRect(cropWindow);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(cropWindow, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawRect(cropWindow, borderPaint);
    }

    /** The largest centred rectangle of the aspect ratio, or the whole image when not fixed. */
    private Rect cropRect(int width, int height) {
        if (!fixAspectRatio || aspectRatioX <= 0 || aspectRatioY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectRatioY / aspectRatioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectRatioX / aspectRatioY);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private static Bitmap crop(Bitmap source, Rect cropRect) {
        Bitmap cropped = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, -cropRect.left, -cropRect.top, paint);
        return cropped;
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_DECODE_SIDE || options.outHeight / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded;
        in = resolver.openInputStream(uri);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int degrees;
        in = resolver.openInputStream(uri);
        try {
            degrees = new ExifInterface(in).getRotationDegrees();
        } finally {
            in.close();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        }
        return decoded;
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The Uri the cropped image was saved to, or null when it could not be saved. */
        public Uri getUri() {
            return uri;
        }
    }
}
