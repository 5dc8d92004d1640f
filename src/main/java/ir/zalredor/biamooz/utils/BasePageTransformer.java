/*
 * Gives ViewPager pages a common starting state before a subclass applies its own effect.
 * transformPage resets rotation, scale, pivot and translation, then calls transformContent and
 * transformExtra in that order. Unless reversed, each page is shifted back by its own paging
 * offset: a 1080-wide page at position 0.5 gets translationX -540, so every page stays in place.
 */
package ir.zalredor.biamooz.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        this.applyBaseTransform(page, position);
        this.transformContent(page, position);
        this.transformExtra(page, position);
    }

    protected boolean isFadeEnabled() {
        return true;
    }

    protected abstract void transformContent(View page, float position);

    protected void transformExtra(View page, float position) {
    }

    protected boolean isReversed() {
        return false;
    }

    protected void applyBaseTransform(View page, float position) {
        float width = page.getWidth();
        page.setRotationX(0.0F);
        page.setRotationY(0.0F);
        page.setRotation(0.0F);
        page.setScaleX(1.0F);
        page.setScaleY(1.0F);
        page.setPivotX(0.0F);
        page.setPivotY(0.0F);
        page.setTranslationY(0.0F);
        page.setTranslationX(this.isReversed() ? 0.0F : -width * position);
        if (this.isFadeEnabled()) {
            // With fading on, pages at or beyond position -1 or 1 are made invisible and all pages
            // between them are fully opaque.
            page.setAlpha(!(position <= -1.0F) && !(position >= 1.0F) ? 1.0F : 0.0F);
        } else {
            page.setAlpha(1.0F);
        }

    }

}
