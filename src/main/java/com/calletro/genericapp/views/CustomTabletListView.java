/*
 * ListView that, while the user scrolls it, publishes to the SlidingObservable singleton the
 * largest horizontal scroll offset among its visible ScheduleListItem rows. The isScrolling flag
 * limits publishing to the span between a scroll starting and the list going idle again.
 */
package com.calletro.genericapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.helpers.SlidingObservable;

public class CustomTabletListView extends ListView {

    private boolean isScrolling = false;
    private final OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                isScrolling = false;
            else
                isScrolling = true;

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (isScrolling) {
                // Each of the first visibleItemCount children must contain a ScheduleListItem with
                // id hsvListItem, or the lookup or the cast fails.
                int leastScrollXValue = getScrollOffset(view, visibleItemCount);
                SlidingObservable.getInstance().notifyScrollChange(leastScrollXValue, false);
            }
        }
    };

    public CustomTabletListView(Context context) {
       this(context, null);
    }

    public CustomTabletListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this.scrollListener);
    }

    private int getScrollOffset(AbsListView view, int itemCounts) {

        // Keeps the maximum scrollX, starting from 0, so rows at offsets 40, 120 and 80 give 120,
        // and negative offsets give 0.
        int leastScrollXValue = 0;

        for (int i = 0; i < itemCounts; i++) {

            ScheduleListItem hsvListItem = (ScheduleListItem) view.getChildAt(i).findViewById(R.id.hsvListItem);
            if (hsvListItem.getScrollX() > leastScrollXValue)
                leastScrollXValue = hsvListItem.getScrollX();

        }

        return leastScrollXValue;

    }

}
