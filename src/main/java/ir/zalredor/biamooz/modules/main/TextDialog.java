/*
 * Displays one string, given at construction, in a dialog that can be cancelled; onCreate sets the
 * layout first so showText can find the text view and put the string in it.
 */
package ir.zalredor.biamooz.modules.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.zalredor.biamooz.R;

public class TextDialog extends Dialog implements View.OnClickListener {

    private String text;
    private AppCompatTextView textView;

    protected TextDialog(Activity activity, String text) {
        super(activity, R.style.LightDialogTheme);
        // Held until onCreate, because the view that shows it exists only once the layout is set.
        this.text = text;
    }

    private void setupExtras() {
    }

    private void showText() {
        textView = findViewById(R.id.dialog_text_txt);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text);
        // Lets the back key close the dialog.
        setCancelable(true);

        showText();
        setupExtras();
    }


}
