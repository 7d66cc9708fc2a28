/*
 * Watches raw touches on an ExpandableListView for a downward pull that starts and ends with the
 * list scrolled to its top. It then shows a ProgressBar header and calls the listener. downY and
 * refreshing are the only state: downY arms a pull on touch down, and refreshing blocks a second
 * refresh until onRefreshComplete.
 */
package com.calletro.util.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

/**
 * An expandable list that refreshes when pulled down from its top: a drag of more than
 * {@link #PULL_THRESHOLD_DP} shows a progress header and calls the refresh listener; the owner
 * hides it again with {@link #onRefreshComplete()}.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_THRESHOLD_DP = 80;

    private OnRefreshListener onRefreshListener;
    private final ProgressBar header;
    /**
     * The y of a touch down made while at the top, or -1 when no pull is armed.
     */
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshExpandableListView(Context context) {
        this(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new ProgressBar(context);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setVisibility(View.GONE);
        // Added as a non-selectable header with no data, so it sits above the first group and
        // can't be clicked.
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Hides the progress header after a refresh. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is in pixels. At density 2.0, 80 dp is 160 px, so a drag from y
                // 100 to 300 (200 px) refreshes and a drag to 250 does not.
                float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
                // The list must still be at its top on release, and no refresh may be running.
                if (downY >= 0 && !refreshing && event.getY() - downY > threshold && isAtTop()) {
                    refreshing = true;
                    header.setVisibility(View.VISIBLE);
                    if (onRefreshListener != null) onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // Every event still goes to the list, so scrolling and clicks work as usual.
        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        // True when position 0 is the first visible one and the first child has not scrolled above
        // the top padding. A list with no children counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
