/*
 * Draws a marker for the current time of day over a horizontally scrolling schedule grid, and
 * moves it by setting its RelativeLayout left margin. The constructor fixes the pixel scale: an
 * hour spans 265 pixels times a screen size factor, and the channel column is 128 dp converted to
 * pixels. The observer callbacks each turn the current clock time into an x offset, subtract the
 * stored scroll offset and pass the result to setPosition. setPosition hides or shows the marker
 * and reports the change to an optional listener. mShowDivider is set only by updatePageState, and
 * it gates the scroll and fling callbacks.
 */
package com.calletro.genericapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.calletro.genericapp.fragments.ScheduleFragment;
import com.calletro.genericapp.interfaces.IScrollListener;
import com.calletro.genericapp.interfaces.Observer;
import com.calletro.genericapp.utils.APProgramDateUtils;
import com.calletro.util.ui.APUIUtils;

import java.util.Date;

/**
 * VerticalTimeLine class to present the EPG current time line.
 *
 */
public class VerticalTimeLine extends View implements Observer {

    /**
     * Starting value only; the constructor replaces it with 128 dp in pixels, which is the left
     * edge of the program area.
     */
    private int CHANNEL_ITEM_WIDTH = 128;
    /**
     * Cleared by updatePageState for any day other than today; while it is false, scroll and fling
     * updates leave the marker where it is.
     */
    private boolean mShowDivider = true;
    private Date mCurrentDate = new Date();
    /**
     * Last scroll offset accepted by updateScrollPosition; updatePageState and horizontalFling
     * reuse it rather than taking their own.
     */
    private int mScrollPositionX;
    private int HOUR_IN_PIXELS;
    private DisplayMetrics mDisplayMetrics;
    private float mMinutesInPixels;
    private ScheduleFragment.ItemVisibibleListener mVisibilityListener;
    protected static float sizeFactorByScreenW;

    public VerticalTimeLine(Context context) {
        this(context, null);
    }

    public VerticalTimeLine(Context context, AttributeSet attrs) {
        super(context,attrs);
        sizeFactorByScreenW = APUIUtils.calculateWidthSizeFactorByScreen(context, 1280);
        CHANNEL_ITEM_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, getResources().getDisplayMetrics());

        // With a size factor of 1 an hour is 265 px, so one minute is 265/60 ≈ 4.42 px; the factor
        // comes from APUIUtils called with 1280.
        HOUR_IN_PIXELS = 265;
        HOUR_IN_PIXELS = (int) (HOUR_IN_PIXELS * sizeFactorByScreenW);
        mMinutesInPixels = HOUR_IN_PIXELS / (float) 60;
        // The cast requires the context to be an Activity; widthPixels is the right edge beyond
        // which setPosition hides the marker.
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);


    }

    /**
     * Set visibility callback
     *
     * @param visibilityListener
     */
    public void setVisibilityListener(ScheduleFragment.ItemVisibibleListener visibilityListener) {

        this.mVisibilityListener = visibilityListener;
    }

    /**
     * Set division X position
     *
     * @param newPosX
     */
    private void setPosition(int newPosX) {

        // The cast requires the parent to be a RelativeLayout, because the left margin is the only
        // thing that places the marker.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();

        param.leftMargin = newPosX;
        setLayoutParams(param);
        requestLayout();

        // Example: at density 1 the channel width is 128; at 10:30 with 4.4167 px per minute the
        // time offset is 630 × 4.4167 = 2782, and with scroll 2000 the margin is 128 + 2782 − 2000
        // = 910, visible on a wider screen; a margin at or below 128 would sit under the channel
        // column.
        if (param.leftMargin <= CHANNEL_ITEM_WIDTH || param.leftMargin > mDisplayMetrics.widthPixels) {
            // hide when outside the program area on screen
            hideDivider();
        } else {
            // show when inside the program area on screen
            if(getVisibility() == INVISIBLE) {
                // Showing only from INVISIBLE keeps the listener from being called again while the
                // marker stays in range, whereas hiding notifies it every time.
                showDivider();
            }
        }
    }

    /**
     * Hide indicator
     */
    private void hideDivider() {
        // The listener receives true when the marker is hidden and false when it is shown.
        if(mVisibilityListener != null) {
            mVisibilityListener.onItemVisebleListener(true);
        }
        setVisibility(INVISIBLE);
    }

    /**
     * Show indicator
     */
    private void showDivider() {
        if(mVisibilityListener != null) {
            mVisibilityListener.onItemVisebleListener(false);
        }
        setVisibility(VISIBLE);
    }

    /**
     * An offset of zero, or one equal to the last offset, leaves the marker untouched; otherwise
     * the clock is read again, so the marker follows both time and scrolling.
     */
    @Override
    public void updateScrollPosition(int scrollPosition, boolean updatePosX) {
        // check in case data not loaded yet do not run calculation below
        if(scrollPosition != 0 && mShowDivider) {
            if(mScrollPositionX != scrollPosition) {

                mScrollPositionX = scrollPosition;

                mCurrentDate = new Date();  // update current time for each update
                // Minutes since midnight times pixels per minute, truncated to an int.
                int timePixelLocation = (int) (((mCurrentDate.getHours() * 60) + mCurrentDate.getMinutes()) * mMinutesInPixels);
                setPosition((CHANNEL_ITEM_WIDTH + timePixelLocation) - mScrollPositionX);
            }
        }
    }

    /**
     * For today it shows the marker and enables tracking before placing it, so setPosition can
     * still hide it when the time is off screen; for any other day it hides the marker and stops
     * scroll updates until today is shown again.
     */
    @Override
    public void updatePageState(Date date) {
        if (APProgramDateUtils.isToday(date)) {
            showDivider();
            mShowDivider = true;

            mCurrentDate = new Date();
            int timePixelLocation = (int) (((mCurrentDate.getHours() * 60) + mCurrentDate.getMinutes()) * mMinutesInPixels);
            setPosition((CHANNEL_ITEM_WIDTH + timePixelLocation) - mScrollPositionX);
        } else {
            mShowDivider = false;
            hideDivider();
        }
    }

    @Override
    public void setScrollListener(IScrollListener listener) {

    }

    /**
     * Ignores the fling's scrollPosition and places the marker with the offset last stored by
     * updateScrollPosition, refreshing only the clock time.
     */
    @Override
    public void horizontalFling(int scrollPosition) {
        // indicator follow the time
        if(mShowDivider) {
            mCurrentDate = new Date();
            int timePixelLocation = (int) (((mCurrentDate.getHours() * 60) + mCurrentDate.getMinutes()) * mMinutesInPixels);
            setPosition((CHANNEL_ITEM_WIDTH + timePixelLocation) - mScrollPositionX);
        }
    }
}
