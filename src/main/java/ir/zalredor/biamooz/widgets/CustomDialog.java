/*
 * Builds an alert-style dialog whose setters only record icon, title, message and button choices.
 * show() then writes those choices into the inflated layout, reveals each part that was set, and
 * opens the dialog. Button clicks come back to onClick, which identifies the button by id and
 * hands the dialog to the matching listener. Setters must therefore run before show(), since later
 * calls change only the fields.
 */
package ir.zalredor.biamooz.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ir.zalredor.biamooz.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private String title, message, positiveText, negativeText;
    private ButtonClickListener positiveListener, negativeListener;
    private int iconRes, iconTint;
    /**
     * The has flags record that a setter was called, so a button appears even when its text or
     * listener is null.
     */
    private boolean hasIcon, hasPositive, hasNegative;

    private Typeface typeface;

    /**
     * Content is set here so that show() can find the child views by id.
     */
    private CustomDialog(Activity activity) {
        super(activity, R.style.LightDialogTheme);
        setContentView(R.layout.dialog_custom);
    }

    public static CustomDialog create(Activity activity) {
        return new CustomDialog(activity);
    }

    /**
     * Leaves iconTint as it was, so a tint set by an earlier setIconWithTint call still applies.
     */
    public CustomDialog setIcon(int iconRes) {
        this.hasIcon = true;
        this.iconRes = iconRes;
        return this;
    }

    /**
     * iconTint is a color resource id, resolved through ContextCompat in show().
     */
    public CustomDialog setIconWithTint(int iconRes, int iconTint) {
        this.hasIcon = true;
        this.iconRes = iconRes;
        this.iconTint = iconTint;
        return this;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setNegativeButton(String text, ButtonClickListener buttonListener) {
        this.hasNegative = true;
        this.negativeText = text;
        this.negativeListener = buttonListener;
        return this;
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setPositiveButton(String text, ButtonClickListener buttonListener) {
        this.hasPositive = true;
        this.positiveText = text;
        this.positiveListener = buttonListener;
        return this;
    }


    @Override
    public void show() {
        if (hasIcon) {
            AppCompatImageView icon = findViewById(R.id.dialog_img_icon);
            icon.setImageResource(iconRes);
            // A tint of 0 or less means no color filter is applied.
            if (iconTint > 0) {
                icon.setColorFilter(ContextCompat.getColor(getContext(), iconTint));
            }
            icon.setVisibility(View.VISIBLE);
        }
        // A null or empty title leaves the title view in its layout state.
        if (title != null && title.length() > 0) {
            AppCompatTextView txtTitle = findViewById(R.id.dialog_txt_title);
            txtTitle.setText(title);
            if (typeface != null) {
                txtTitle.setTypeface(typeface);
            }
            txtTitle.setVisibility(View.VISIBLE);
        }
        if (message != null && message.length() > 0) {
            AppCompatTextView txtText = findViewById(R.id.dialog_txt_message);
            txtText.setText(message);
            if (typeface != null) {
                txtText.setTypeface(typeface);
            }
            txtText.setVisibility(View.VISIBLE);
        }
        if (hasPositive) {
            AppCompatButton btnPositive = findViewById(R.id.dialog_btn_positive);
            btnPositive.setText(positiveText);
            if (typeface != null) {
                btnPositive.setTypeface(typeface);
            }
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setOnClickListener(this);
        }
        if (hasNegative) {
            AppCompatButton btnNegative = findViewById(R.id.dialog_btn_negative);
            btnNegative.setText(negativeText);
            if (typeface != null) {
                btnNegative.setTypeface(typeface);
            }
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setOnClickListener(this);
        }
        // The divider between the buttons is shown only when both buttons are present.
        if (hasPositive && hasNegative) {
            findViewById(R.id.dialog_divider).setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses the dialog: a listener that wants it closed must call dismiss
        // on the dialog it receives, and a null listener makes the click do nothing.
        switch (view.getId()) {
            case R.id.dialog_btn_positive:
                if (positiveListener != null) {
                    positiveListener.onButtonClick(this);
                }
                break;
            case R.id.dialog_btn_negative:
                if (negativeListener != null) {
                    negativeListener.onButtonClick(this);
                }
                break;
        }
    }

    public interface ButtonClickListener {
        void onButtonClick(CustomDialog dialog);
    }
}
