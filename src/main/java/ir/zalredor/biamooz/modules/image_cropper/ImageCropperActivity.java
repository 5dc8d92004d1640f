/*
 * Lets the user crop the image given as the launching intent's data URI and returns the cropped
 * file's URI as the activity result. onCreate reads the extras before setupCropView applies them.
 * Submit saves the crop asynchronously, and onCropImageComplete hands back its URI and closes the
 * screen.
 */
package ir.zalredor.biamooz.modules.image_cropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.utils.StorageDirs;

import java.io.File;

public class ImageCropperActivity extends AppCompatActivity implements View.OnClickListener ,
        CropImageView.OnCropImageCompleteListener {
    private CropImageView cropImageView;
    private Uri sourceUri;
    /**
     * Missing ratio extras read as 0, which means free-form cropping; cropShape keeps the raw
     * SHAPE code.
     */
    private int ratioX,ratioY,cropShape;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);
        Intent intent = getIntent();
        sourceUri = intent.getData();
        ratioX = intent.getIntExtra("X_RATIO",0);
        ratioY = intent.getIntExtra("Y_RATIO",0);
        cropShape = intent.getIntExtra("SHAPE",1);
        setupCropView();
    }
    private void setupCropView() {
        cropImageView =
         findViewById(R.id.image_cropper_img);
        cropImageView.setImageUriAsync(sourceUri);
        // Both parts must be positive to lock the ratio, e.g. 16 and 9 fixes a 16:9 frame, while a
        // single 0 leaves it free.
        if (ratioX > 0 && ratioY > 0) {
            cropImageView.setAspectRatio(ratioX, ratioY);
        } else {
            cropImageView.setFixedAspectRatio(false);
        }

        // Only codes 10 and 11 change the shape; the default 1 or any other value keeps the view's
        // own shape.
        if (cropShape == 10) {
            cropImageView.setCropShape(
             CropImageView.CropShape.RECTANGLE);
        } else if (cropShape == 11) {
            cropImageView.setCropShape(
             CropImageView.CropShape.OVAL);
        }
        cropImageView.setOnCropImageCompleteListener(this);
        findViewById(R.id.image_cropper_btn_submit)
         .setOnClickListener(this);
        findViewById(R.id.image_cropper_img_back)
         .setOnClickListener(this);
    }
    /**
     * Runs after saveCroppedImageAsync finishes, so the result URI is the file chosen in onClick.
     */
    @Override public void onCropImageComplete(CropImageView view,
                             CropImageView.CropResult result) {
        setResult(RESULT_OK,new Intent()
         .setData(result.getUri()));
        finish();
    }
    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_cropper_btn_submit) {
            // Naming the file after the current milliseconds gives each save its own JPEG in the
            // internal temp directory.
            cropImageView.saveCroppedImageAsync(
             Uri.fromFile(
              new File(
               StorageDirs
                .getInternalTempDir(this),
               System.currentTimeMillis() + ".jpg")));
        } else if (id == R.id.image_cropper_img_back) {
            onBackPressed();
        }
    }
}
