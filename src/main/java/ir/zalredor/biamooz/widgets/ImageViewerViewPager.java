/*
 * ViewPager subclass with only the two standard constructors, so it pages exactly like ViewPager
 * and can be declared in layouts.
 */
package ir.zalredor.biamooz.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The image viewer's pager of zoomable images.
 */
public class ImageViewerViewPager extends ViewPager {

    public ImageViewerViewPager(Context context) {
        super(context);
    }

    public ImageViewerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
