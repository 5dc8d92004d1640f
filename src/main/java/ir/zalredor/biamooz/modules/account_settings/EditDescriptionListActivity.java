/*
 * A screen that edits one description text and hands it back to the screen that opened it.
 * onCreate reads the DESCRIPTION_TYPE and DESCRIPTION extras into fields before initViews, which
 * uses them to pick the toolbar title and button text and to pre-fill the field. Submitting
 * returns the field's text with RESULT_OK and finishes; the back icon leaves without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.utils.KeyboardUtils;

public class EditDescriptionListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private String type;

    /**
     * Starting text from the DESCRIPTION extra; null when the extra is missing.
     */
    private String value;

    private AppCompatTextView titleTextView;

    private AppCompatEditText valueEditText;

    private AppCompatButton submitButton;

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void initViews() {
        valueEditText = findViewById(R.id.edit_description_edt_value);
        submitButton = findViewById(R.id.edit_description_btn_submit);
        titleTextView = findViewById(R.id.edit_description_txt_toolbar_title);

        // DESCRIPTION_TYPE must be present, because a null type throws here. Only an exact match
        // with the add word shows the add texts; everything else shows the edit texts.
        if (type.equals("افزودن")) {
            titleTextView.setText("افزودن توضیحات");
            submitButton.setText("افزودن");
        } else {
            titleTextView.setText("ویرایش توضیحات");
            submitButton.setText("ویرایش");
        }

        // The DESCRIPTION extra pre-fills the field. A missing extra leaves it empty.
        valueEditText.setText(value);
        // Puts the cursor after the last character of the pre-filled text; with an empty field the
        // length is 0 and the cursor sits at the start.
        valueEditText.setSelection(valueEditText.length());

        findViewById(R.id.edit_description_img_back).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.edit_description_img_back:
                // onBackPressed finishes the screen without calling setResult, so nothing reaches
                // the caller.
                onBackPressed();
                KeyboardUtils.hideKeyboard(valueEditText);
                break;

            case R.id.edit_description_btn_submit:
                // The reply uses the DESCRIPTION key, matching the extra read in onCreate.
                Intent intent = new Intent()
                        .putExtra("DESCRIPTION", valueEditText.getText().toString());

                // The caller receives the text exactly as typed, empty or unchanged included;
                // nothing here checks it.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     **********************************************************************************************
     * CALLBACKS
     **********************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_description_list);

        applyStatusBarColor();

        // Both extras have to be read before initViews, which uses type and value straight away.
        type = getIntent().getStringExtra("DESCRIPTION_TYPE");
        value = getIntent().getStringExtra("DESCRIPTION");
        initViews();
    }
}
