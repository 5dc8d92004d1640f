package ir.zalredor.biamooz.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import ir.zalredor.biamooz.R;

/**
 * {@link Toast} builder for building custom toast object and showing it. It can be initialized using
 * {@link #create(Context)} method which is public and accessible through the class.
 */

public class ToastBuilder {

    private int backgroundRes;
    private String message;
    private int duration;
    private int textColor;
    private Typeface typeface;
    private int textSizeRes;
    private Context context;
    private int colorType;
    private int iconRes;

    /**
     * Defaults are a short duration, colorType 1 (grey with no border) and no icon. A textColor or
     * backgroundRes of 0 means show() uses the generated values.
     */
    private ToastBuilder(Context context) {
        this.context = context;
        this.typeface = ResourcesCompat.getFont(context, R.font.iran_yekan_fa_num);
        this.duration = Toast.LENGTH_SHORT;
        this.textColor = 0;
        this.textSizeRes = R.dimen._12ssp;
        this.backgroundRes = 0;
        this.colorType = 1;
        this.iconRes = 0;
    }

    /**
     * Creates a new background drawable for the toast
     *
     * @param colorType Type of color
     * @return {@link GradientDrawable}
     */
    private GradientDrawable createBackground(int colorType) {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(context.getResources().getDimension(R.dimen._12sdp));
        // 225 of 255 gives roughly 88% opacity.
        drawable.setAlpha(225);

        // Types 2 to 5 get a coloured fill plus a white stroke. Any other value, including the
        // default 1, falls through to grey with no stroke.
        switch (colorType) {
            case 2:
                drawable.setColor(ContextCompat.getColor(context, R.color.blue600));
                break;

            case 3:
                drawable.setColor(ContextCompat.getColor(context, R.color.yellow900));
                break;

            case 4:
                drawable.setColor(ContextCompat.getColor(context, R.color.red500));
                break;

            case 5:
                drawable.setColor(ContextCompat.getColor(context, R.color.lightGreen700));
                break;

            default:
                /* Simple toasts have no border */
                drawable.setColor(ContextCompat.getColor(context, R.color.grey800));
                return drawable;
        }

        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen._1sdp),
                ContextCompat.getColor(context, R.color.white));

        return drawable;
    }

    /**
     * Crates an instance of {@link ToastBuilder} ready to use
     *
     * @return {@link ToastBuilder}
     */
    public static ToastBuilder create(Context context) {
        return new ToastBuilder(context);
    }

    /**
     * Returns default text color for toast message
     *
     * @param colorType Message type
     * @return Color resource ID
     */
    private int defaultTextColor(int colorType) {
        // colorType is ignored, so every type gets white text.
        return R.color.white;
    }

    /**
     * Sets the message which should be displayed to the user
     *
     * @param message Message which displays to user
     * @return {@link ToastBuilder}
     */
    public ToastBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Shows the toast message
     */
    public void show() {
        // The padding, background and text setup below all modify the view built by makeText,
        // whose text is found through android.R.id.message.
        Toast toast = Toast.makeText(context, this.message, this.duration);

        View toastView = toast.getView();
        TextView messageView = toastView.findViewById(android.R.id.message);

        /* Set toast background */
        toastView.setPadding(context.getResources().getDimensionPixelSize(R.dimen._12sdp),
                context.getResources().getDimensionPixelSize(R.dimen._6sdp),
                context.getResources().getDimensionPixelSize(R.dimen._12sdp),
                context.getResources().getDimensionPixelSize(R.dimen._6sdp));
        // A positive resource id overrides the generated background. A value of 0 leaves the
        // background to colorType.
        if (this.backgroundRes > 0) {
            toastView.setBackgroundResource(this.backgroundRes);
        } else {
            toastView.setBackground(this.createBackground(this.colorType));
        }

        /* Set toast text */
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(this.textSizeRes));
        messageView.setTypeface(this.typeface);
        messageView.setGravity(Gravity.CENTER);

        /* Check for compound drawable */
        if (this.iconRes > 0) {
            // The third slot is the right side, so the icon sits to the right of the message.
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    this.iconRes, 0);
            messageView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen._4sdp));
        }

        /* Set text color */
        if (this.textColor > 0) {
            // textColor holds a colour resource id, not a colour value. A value of 0 selects the
            // default.
            messageView.setTextColor(ContextCompat.getColor(context, this.textColor));
        } else {
            messageView.setTextColor(ContextCompat.getColor(context, this.defaultTextColor(this.colorType)));
        }

        toast.show();
    }
}
