/*
 * Shows one editable text for an education entry, in either an add or an edit mode, and hands the
 * text back to the screen that started it. onCreate copies the mode and the starting text from the
 * launching intent into fields, and initViews then uses both. Submit puts the field's current text
 * under the "EDUCATION" extra with RESULT_OK and finishes. The back icon leaves through
 * onBackPressed, and this class sets no result on that path.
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

public class EditEducationListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private String type;

    /**
     * Starting text from the "EDUCATION" extra. It is copied into the edit field once and is not
     * updated as the user types.
     */
    private String initialValue;

    private AppCompatEditText valueEditText;

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void applyStatusBarColor() {
        // Status bar colouring exists only from Lollipop (API 21). On older versions the call is
        // skipped and the system colour stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void initViews() {
        valueEditText = findViewById(R.id.edit_education_edt_value);
        AppCompatButton submitButton = findViewById(R.id.edit_education_btn_submit);
        AppCompatTextView titleTextView = findViewById(R.id.edit_education_txt_toolbar_title);

        // Only an exact match with this literal picks the first title and button pair. Every other
        // type value gets the second pair, and the literal is reused as the first button label.
        if (type.equals("افزودن")) {
            titleTextView.setText("افزودن تحصیلات");
            submitButton.setText("افزودن");
        } else {
            titleTextView.setText("ویرایش تحصیلات");
            submitButton.setText("ویرایش");
        }

        valueEditText.setText(initialValue);
        // Puts the cursor after the last character so typing continues the pre-filled text. For
        // empty text, length() is 0, which is still a valid index.
        valueEditText.setSelection(valueEditText.length());

        findViewById(R.id.edit_education_img_back).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon and the submit button are registered here, so each click matches one
        // of the two cases.
        switch(view.getId()) {
            case R.id.edit_education_img_back:
                onBackPressed();
                // Uses the edit field as the view whose keyboard is hidden once closing has been
                // requested.
                KeyboardUtils.hideKeyboard(valueEditText);
                break;

            case R.id.edit_education_btn_submit:
                // The caller must read the same extra key. The text goes back as typed, untrimmed
                // and possibly empty.
                Intent intent = new Intent()
                        .putExtra("EDUCATION", valueEditText.getText().toString());

                // The result has to be set before finish for the caller to receive RESULT_OK with
                // the text.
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
        setContentView(R.layout.activity_edit_education_list);

        applyStatusBarColor();
        // Both extras are read before initViews, which depends on them for the labels and the
        // pre-filled text.
        type = getIntent().getStringExtra("EDUCATION_TYPE");
        initialValue = getIntent().getStringExtra("EDUCATION");
        initViews();
    }
}
