/*
 * Extends ViewPager so that a fling, measured by its own VelocityTracker, jumps by a number of
 * cells worked out from its speed instead of by one page. onTouchEvent feeds every event to the
 * tracker and lets ViewPager handle it first. On ACTION_UP with enough speed it calls flingBy,
 * which replaces where ViewPager settled with an animated setCurrentItem. The cells-per-screen
 * count from setPageCellCount sets the cell width used in that calculation.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Pager of a multi-cell carousel (several cells per screen): a fling moves on by as many cells as
 * its speed carries, rather than one page, and always ends on a cell.
 */
public class VelocityViewPager extends ViewPager {

    /** Seconds of travel at the fling's speed that count as distance. */
    private static final float FLING_SECONDS = 0.3f;

    /**
     * Created on the first touch event and recycled when the gesture ends, so it exists only while
     * a gesture is in progress.
     */
    private VelocityTracker velocityTracker;
    private float pageCellCount = 1f;
    /**
     * The platform's density-scaled minimum fling speed in pixels per second; slower releases are
     * left to ViewPager's own settling.
     */
    private final int minFlingVelocity;

    public VelocityViewPager(Context context) {
        this(context, null);
    }

    public VelocityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /** Cells shown per screen width (may be fractional, e.g. 2.5). */
    public void setPageCellCount(float cellCount) {
        // Zero or negative counts fall back to 1, so flingBy never divides by zero.
        pageCellCount = cellCount > 0 ? cellCount : 1f;
    }

    public void setOffscreenPageLimit(float limit) {
        // Rounds a fractional limit up and keeps at least 1, e.g. 2.5 becomes 3 and 0.4 becomes 1.
        super.setOffscreenPageLimit(Math.max(1, (int) Math.ceil(limit)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        // Read before super handles the event, because ViewPager may change the current item on
        // release and the fling must count from where the gesture started.
        int startItem = getCurrentItem();
        boolean handled = super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A unit of 1000 gives pixels per second, the same unit as minFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            // A cancelled gesture only frees the tracker; a fling needs a real release, enough
            // speed and an adapter to clamp against.
            if (action == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity && getAdapter() != null) {
                flingBy(startItem, velocity);
            }
        }
        return handled;
    }

    private void flingBy(int startItem, float velocity) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return;
        float cellWidth = width / pageCellCount;
        // Distance covered in FLING_SECONDS divided by the cell width, at least 1. E.g. width 1000
        // with 2.5 cells gives 400 px cells, and 3000 px/s times 0.3 is 900 px, which rounds to 2
        // cells.
        int cells = Math.max(1, Math.round(Math.abs(velocity) * FLING_SECONDS / cellWidth));
        // A negative X velocity is a leftward swipe, which moves forward to higher items.
        int target = startItem + (velocity < 0 ? cells : -cells);
        // Clamped to the adapter's range, so a fast fling near either end stops on the first or
        // last item.
        setCurrentItem(Math.max(0, Math.min(target, getAdapter().getCount() - 1)), true);
    }
}
