package ir.zalredor.biamooz.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that pages on by itself every interval milliseconds once startAutoScroll() is called.
 * Direction 0 moves to the previous index and 1 to the next; past either end it wraps around.
 */
public class SliderViewPager extends ViewPager {

    private static final int LEFT = 0;

    private int direction = LEFT;
    private long interval;
    private SliderScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public SliderViewPager(Context context) {
        super(context);
        setUpScroller();
    }

    public SliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpScroller();
    }

    /**
     * Swaps ViewPager's private mScroller for one whose animation length can be scaled, keeping
     * ViewPager's own interpolator. If the fields cannot be reached, paging keeps the default
     * speed.
     */
    private void setUpScroller() {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new SliderScroller(getContext(), (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Multiplies the length of every page-change animation; 2.0 makes it twice as slow.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) scroller.factor = factor;
    }

    /**
     * @param interval time between two automatic page changes, in milliseconds
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Starts paging after one interval. Calling it again restarts the wait instead of adding a
     * second timer.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) return;
        int count = adapter.getCount();
        int next = direction == LEFT ? getCurrentItem() - 1 : getCurrentItem() + 1;
        if (next < 0) next = count - 1;
        else if (next >= count) next = 0;
        setCurrentItem(next, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler outlives the view, so a removed pager must stop posting to it.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private static class SliderScroller extends Scroller {

        private double factor = 1;

        SliderScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
