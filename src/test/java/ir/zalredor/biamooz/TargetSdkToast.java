package ir.zalredor.biamooz;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toasts never have a view. On a device a text toast keeps its view below target
 * SDK 30; the app targets 29 and ToastBuilder styles that view, so here it gets one too.
 */
@Implements(Toast.class)
public class TargetSdkToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < 30)
            toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
