/*
 * Lets the user type or change a single honor entry and returns it to the launching screen.
 * onCreate takes the mode from "HONOR_TYPE" and the starting text from "HONOR", then initViews
 * looks up the views, chooses add or edit labels and fills the field. Submit returns the field
 * text under "HONOR" with RESULT_OK and finishes. The back icon calls onBackPressed and sets no
 * result.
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

public class EditHonorListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private String type;

    /**
     * Starting text from the "HONOR" extra. It is used only to seed the field and does not track
     * edits.
     */
    private String value;

    /**
     * The three views are kept as fields, but only initViews and onClick touch them after setup.
     */
    private AppCompatTextView titleTextView;

    private AppCompatEditText valueEditText;

    private AppCompatButton submitButton;

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void applyStatusBarColor() {
        // Guarded because the status bar colour can only be set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void initViews() {
        valueEditText = findViewById(R.id.edit_honor_edt_value);
        submitButton = findViewById(R.id.edit_honor_btn_submit);
        titleTextView = findViewById(R.id.edit_honor_txt_toolbar_title);

        // Only an exact match with this literal selects the first title and button text. All other
        // type values get the second pair.
        if (type.equals("افزودن")) {
            titleTextView.setText("افزودن افتخارات");
            submitButton.setText("افزودن");
        } else {
            titleTextView.setText("ویرایش افتخارات");
            submitButton.setText("ویرایش");
        }

        valueEditText.setText(value);
        // Places the cursor after the last character of the seeded text. For empty text this is
        // position 0.
        valueEditText.setSelection(valueEditText.length());

        findViewById(R.id.edit_honor_img_back).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each click comes from either the back icon or the submit button, the two views given
        // this listener.
        switch(view.getId()) {
            case R.id.edit_honor_img_back:
                onBackPressed();
                // Dismisses the soft keyboard through the edit field after back handling has
                // begun.
                KeyboardUtils.hideKeyboard(valueEditText);
                break;

            case R.id.edit_honor_btn_submit:
                // The caller must use the same "HONOR" key. The text is returned exactly as typed,
                // including an empty string.
                Intent intent = new Intent()
                        .putExtra("HONOR", valueEditText.getText().toString());

                // setResult comes before finish so the caller gets RESULT_OK together with the
                // text.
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
        setContentView(R.layout.activity_edit_honor_list);

        applyStatusBarColor();

        // These must be read before initViews, which uses type for the labels and value for the
        // field.
        type = getIntent().getStringExtra("HONOR_TYPE");
        value = getIntent().getStringExtra("HONOR");
        initViews();
    }
}
