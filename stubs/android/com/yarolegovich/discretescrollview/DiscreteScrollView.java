// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served here): a
// horizontal RecyclerView that keeps one item centred, with only the members the app calls. It is
// a LinearLayoutManager plus a LinearSnapHelper; side padding equal to half the free width lets
// the first and the last item reach the centre too.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private boolean slideOnFling;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();

    /** The adapter position of the centred item, or of the item scrolled to last. */
    private int currentPosition;
    /** Whether onScrollStart has been sent and onScrollEnd not yet. */
    private boolean scrolling;
    /** Set by scrollToPosition: onScrollEnd is sent after the next layout. */
    private boolean landingPending;

    public DiscreteScrollView(Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        // RecyclerView calls its scroll listeners last added first. This one is added before the
        // snap helper's, so on SCROLL_STATE_IDLE the snap (if any) has already started when it
        // runs.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    dispatchScrollStart();
                } else if (newState == SCROLL_STATE_IDLE && getScrollState() == SCROLL_STATE_IDLE
                        && !layoutManager.isSmoothScrolling() && scrolling) {
                    // A running smooth scroller (a fling's or smoothScrollToPosition's) reports
                    // the end itself when it stops.
                    scrolling = false;
                    dispatchScrollEnd();
                }
            }
        });
        new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(LayoutManager lm, int velocityX, int velocityY) {
                int target = super.findTargetSnapPosition(lm, velocityX, velocityY);
                if (!slideOnFling && target != NO_POSITION) {
                    // Without slide on fling a fling moves one item at most.
                    target = Math.max(currentPosition - 1, Math.min(currentPosition + 1, target));
                }
                return target;
            }

            @Override
            protected SmoothScroller createScroller(LayoutManager lm) {
                return new CenteringScroller();
            }
        }.attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    /** The time a scroll takes to move by one item. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    /** Whether a fling may move by more than one item. */
    public void setSlideOnFling(boolean enabled) {
        slideOnFling = enabled;
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void removeScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.remove(listener);
    }

    /** Centres the item at once; onScrollEnd follows once it is laid out. */
    @Override
    public void scrollToPosition(int position) {
        stopScroll();
        currentPosition = position;
        landingPending = true;
        // With the side padding, an item at the start of the padded area is centred.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Scrolls until the item is centred; onScrollEnd follows when it lands. */
    @Override
    public void smoothScrollToPosition(int position) {
        CenteringScroller scroller = new CenteringScroller();
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            int sidePadding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (sidePadding != getPaddingLeft() || sidePadding != getPaddingRight()) {
                setPadding(sidePadding, getPaddingTop(), sidePadding, getPaddingBottom());
                layoutManager.scrollToPositionWithOffset(currentPosition, 0);
                super.onLayout(changed, l, t, r, b);
            }
        } else if (getWidth() > 0 && getPaddingLeft() + getPaddingRight() >= getWidth()) {
            // After the view narrows, the old padding leaves no room for an item: start over.
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        }
        applyItemTransformer();
        if (landingPending && getChildCount() > 0) {
            landingPending = false;
            dispatchScrollEnd();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformer();
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, distanceFromCenter(child))));
        }
    }

    /** The distance of the child's centre from this view's centre, in child widths. */
    private float distanceFromCenter(View child) {
        float childCenter = (child.getLeft() + child.getRight()) / 2f;
        return (childCenter - getWidth() / 2f) / Math.max(1, child.getWidth());
    }

    private View findCenterView() {
        View closest = null;
        float closestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(distanceFromCenter(child));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @SuppressWarnings("unchecked")
    private void dispatchScrollStart() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
            listener.onScrollStart(holder, currentPosition);
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatchScrollEnd() {
        View center = findCenterView();
        if (center == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(center);
        int position = holder.getAdapterPosition();
        if (position == NO_POSITION) {
            return;
        }
        currentPosition = position;
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
            listener.onScrollEnd(holder, position);
        }
    }

    /** Scrolls the target item to the centre, taking itemTransitionTimeMillis per item. */
    private class CenteringScroller extends LinearSmoothScroller {
        private boolean landedWithoutScroll;

        CenteringScroller() {
            super(DiscreteScrollView.this.getContext());
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            View item = DiscreteScrollView.this.getChildAt(0);
            if (item == null || item.getWidth() == 0) {
                return super.calculateTimeForScrolling(dx);
            }
            return (int) Math.ceil(Math.abs(dx) * (float) itemTransitionTimeMillis / item.getWidth());
        }

        @Override
        protected void onTargetFound(View targetView, State state, Action action) {
            landedWithoutScroll = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference()) == 0;
            super.onTargetFound(targetView, state, action);
        }

        @Override
        protected void onStop() {
            super.onStop();
            // When the scroll is already idle (or the item was centred already, so that the
            // scroll state never changed) no more state changes follow, so the end is sent here.
            if (getScrollState() == SCROLL_STATE_IDLE && (scrolling || landedWithoutScroll)) {
                scrolling = false;
                dispatchScrollEnd();
            }
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      T currentHolder, T newCurrent);
    }
}
