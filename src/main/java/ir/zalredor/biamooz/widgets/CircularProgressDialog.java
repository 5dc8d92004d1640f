/*
 * Shows a progress layout in a transparent-themed dialog; the flag controls whether the back
 * button cancels it, while touches outside never dismiss it.
 */
package ir.zalredor.biamooz.widgets;

import android.app.Activity;
import android.app.Dialog;

import ir.zalredor.biamooz.R;

public class CircularProgressDialog extends Dialog {

    public CircularProgressDialog(Activity activity, boolean cancellable) {
        super(activity, R.style.TransparentDialogTheme);
        setContentView(R.layout.dialog_circular_progress);
        setCancelable(cancellable);
        setCanceledOnTouchOutside(false);
    }
}
