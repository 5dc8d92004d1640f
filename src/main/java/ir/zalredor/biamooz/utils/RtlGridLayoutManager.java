/*
 * A grid layout manager that always reports right-to-left layout, so the columns fill from the
 * right whatever the device locale; both constructors pass straight to GridLayoutManager.
 */
package ir.zalredor.biamooz.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Implements an RTL grid layout manager
 */

public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isLayoutRTL() {
        /* Reverses layout */
        return true;
    }
}
