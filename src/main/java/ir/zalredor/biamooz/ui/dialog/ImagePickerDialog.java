/*
 * Abstract dialog offering camera, gallery and optional remove choices; subclasses supply the
 * three callbacks, and onClick routes each button tap to one of them by view id. onCreate must
 * inflate the layout before setupViews runs, since the buttons are looked up in that layout.
 */
package ir.zalredor.biamooz.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import ir.zalredor.biamooz.R;

public abstract class ImagePickerDialog extends Dialog implements View.OnClickListener {

    private boolean showRemoveButton;
    private String title; // dialog title

    public ImagePickerDialog(AppCompatActivity context, String title, boolean showRemoveButton) {
        super(context, R.style.DarkDialogTheme);
        this.showRemoveButton = showRemoveButton;
        this.title = title;
    }




    // HELPER FUNCTIONS //
    private void setupViews() {
        AppCompatTextView tv_title = findViewById(R.id.image_picker_txt_title);
        tv_title.setText(title);
        // When showRemoveButton is false, the remove button is neither made visible nor given a
        // listener, so onRemoveSelected cannot be triggered from it.
        if(showRemoveButton) {
            AppCompatButton btn_remove = findViewById(R.id.image_picker_btn_remove);
            btn_remove.setVisibility(View.VISIBLE);
            btn_remove.setOnClickListener(this);
        }
        findViewById(R.id.image_picker_btn_gallery).setOnClickListener(this);
        findViewById(R.id.image_picker_btn_camera).setOnClickListener(this);
    }



    // EVENT TRIGGERS //
    public abstract void onCameraSelected(ImagePickerDialog dialog);
    public abstract void onGallerySelected(ImagePickerDialog dialog);
    public abstract void onRemoveSelected(ImagePickerDialog dialog);


    // INTERFACE IMPLEMENTATIONS //
    @Override
    public void onClick(View view) {
        // Taps from views with any other id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.image_picker_btn_camera:
                onCameraSelected(this);
                break;
            case R.id.image_picker_btn_gallery:
                onGallerySelected(this);
                break;
            case R.id.image_picker_btn_remove:
                onRemoveSelected(this);
                break;
        }
    }



    // OVERRIDE METHODS //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_picker);
        setupViews();
    }
}
