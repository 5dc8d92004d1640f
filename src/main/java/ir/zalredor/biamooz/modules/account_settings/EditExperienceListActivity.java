/*
 * Shows one editable line for a work experience entry, in either an add or an edit mode, and
 * returns it to the starting screen. onCreate reads the "EXPERIENCE_TYPE" and "EXPERIENCE" extras
 * into fields before initViews uses them for the labels and the pre-filled text. Submit sends the
 * current text back under "EXPERIENCE" with RESULT_OK and closes. The back icon goes through
 * onBackPressed without a result set here.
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

public class EditExperienceListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private String type;

    /**
     * Text taken from the "EXPERIENCE" extra. It only seeds the edit field in initViews.
     */
    private String initialValue;

    private AppCompatEditText valueEditText;

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void applyStatusBarColor() {
        // setStatusBarColor exists from API 21 onward, so older devices skip the colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void initViews() {
        valueEditText = findViewById(R.id.edit_experience_edt_value);
        AppCompatButton submitButton = findViewById(R.id.edit_experience_btn_submit);
        AppCompatTextView titleTextView = findViewById(R.id.edit_experience_txt_toolbar_title);

        // An exact match against this literal selects the first title and button label. Any other
        // type value selects the second pair.
        if (type.equals("افزودن")) {
            titleTextView.setText("افزودن تجربه کاری");
            submitButton.setText("افزودن");
        } else {
            titleTextView.setText("ویرایش تجربه کاری");
            submitButton.setText("ویرایش");
        }

        valueEditText.setText(initialValue);
        // Moves the cursor to the end of the seeded text. For example, a 12-character value leaves
        // it at index 12, and an empty one at 0.
        valueEditText.setSelection(valueEditText.length());

        findViewById(R.id.edit_experience_img_back).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back icon and the submit button are the only views that use this listener.
        switch(view.getId()) {
            case R.id.edit_experience_img_back:
                onBackPressed();
                // The edit field serves as the view the keyboard is dismissed from after back is
                // triggered.
                KeyboardUtils.hideKeyboard(valueEditText);
                break;

            case R.id.edit_experience_btn_submit:
                // The key "EXPERIENCE" must match what the calling screen reads. The raw text is
                // returned, even when empty.
                Intent intent = new Intent()
                        .putExtra("EXPERIENCE", valueEditText.getText().toString());

                // Setting the result before finish is what delivers RESULT_OK and the text to the
                // caller.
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
        setContentView(R.layout.activity_edit_experience_list);

        applyStatusBarColor();
        // Read before initViews, because that method chooses labels from type and fills the field
        // from initialValue.
        type = getIntent().getStringExtra("EXPERIENCE_TYPE");
        initialValue = getIntent().getStringExtra("EXPERIENCE");
        initViews();
    }
}
