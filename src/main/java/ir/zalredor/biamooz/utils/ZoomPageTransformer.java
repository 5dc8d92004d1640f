package ir.zalredor.biamooz.utils;

import android.view.View;

/**
 * Shrinks and fades pages as they move away from the centre.
 */
public class ZoomPageTransformer extends BasePageTransformer {

    @Override
    protected void transformContent(View view, float position) {
        final float pageWidth = view.getWidth();
        final float pageHeight = view.getHeight();
        if (position < -1 || position > 1) {
            return;
        }
        // Modify the default slide transition to shrink the page as well
        float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));

        // Worked example: width 1000, height 1600, scale 0.9 gives xTrans 50 and yTrans 80, so the
        // translation is ±(50 - 40) = ±10.
        final float yTrans = pageHeight * (1 - scaleFactor) / 2;
        final float xTrans = pageWidth * (1 - scaleFactor) / 2;

        view.setPivotY(0.5f * pageHeight);
        if (position < 0) {
            view.setTranslationX(xTrans - yTrans / 2);
        } else {
            view.setTranslationX(-xTrans + yTrans / 2);
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        // Fade the page relative to its size (between 0.5 and 1)
        view.setAlpha(0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * 0.5f);
    }
}
