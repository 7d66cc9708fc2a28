/*
 * A horizontally scrolling base view that reports its scroll position and flings to an
 * IScrollListener. It also exposes an Observer through which other code can scroll this view,
 * fling it, give it a new date or replace its listener. Subclasses build the content container and
 * react to date changes. The pixel scale per hour and minute and the current-time offset are
 * static fields, so every instance of every subclass reads and writes the same values. The
 * constructor calls initContainerLayout itself, so subclass setup runs before the subclass
 * constructor body.
 */
package com.calletro.genericapp.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.calletro.genericapp.interfaces.IScrollListener;
import com.calletro.genericapp.interfaces.Observer;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APUIUtils;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class ParalellScrollView extends HorizontalScrollView{

    private OverScroller mOverScroller;
    private Scroller mScroller;

    protected Paint mPaint;

    protected int mPosition = -1;

    protected RelativeLayout mItemContainer;

    /**
     * Static, so these are shared by every instance; -1 marks a value not yet computed.
     */
    protected static float MINUTE_IN_PIXELS = -1;
    protected static int HOUR_IN_PIXELS = -1;
    protected static int mTimePixelOffset = -1;
    protected int BACKGROUND_COLOR;
    protected static float sizeFactorByScreenW;
    /**
     * Durations in milliseconds: 1000 ms × 60 s × 15 gives 900000 for 15 minutes, and likewise for
     * 30, 45 and 60 minutes.
     */
    protected static final int M15 = 1000 * 60 * 15;
    protected static final int M30 = 1000 * 60 * 30;
    protected static final int M45 = 1000 * 60 * 45;
    protected static final int H1 = 1000 * 60 * 60;

    private IScrollListener mScrollListener;

    /**
     * Order matters: the screen factor and the 265 base hour width must be set before
     * initContainerLayout, because subclasses scale the hour width there. Each new instance resets
     * the shared HOUR_IN_PIXELS to 265, and the subclass then scales it again.
     */
    public ParalellScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizeFactorByScreenW = APUIUtils.calculateWidthSizeFactorByScreen(context, 1280);
        getBaseScroller();
        HOUR_IN_PIXELS = 265;
        initPaint();
        initContainerLayout(context);
    }

    public Observer getObserverInstance() {
        return observerInstance;
    }

    /**
     * Forwards each Observer call to this view, so whoever holds the observer can scroll, fling,
     * set the date or set the listener of this view.
     */
    private final Observer observerInstance = new Observer() {

        @Override
        public void updateScrollPosition(int xPosition, boolean smooth) {
            ParalellScrollView.this.updateScrollPosition(xPosition, smooth);
        }

        @Override
        public void updatePageState(Date date) {
            ParalellScrollView.this.updatePageState(date);
        }

        @Override
        public void horizontalFling(int velocity) {
            ParalellScrollView.this.fling(velocity);
            ParalellScrollView.this.invalidate();
        }

        @Override
        public void setScrollListener(IScrollListener scrollListener) {
            ParalellScrollView.this.setOnScrollListener(scrollListener);
        }
    };

    private void getBaseScroller() {

        // For a direct subclass such as ScheduleListItem, two getSuperclass steps reach
        // HorizontalScrollView. On failure the error is printed and both scroller fields stay
        // null, so isScrolling then reports false.
        try {
            // Get the private scroller field of the HorizontalScrollView
            Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            // Allow access to the field
            field.setAccessible(true);
            // Read the scroller instance of this view
            Object o = field.get(this);

            if (o != null) {
                // Either scroller type is accepted; anything that is not an OverScroller is cast
                // to Scroller.
                if (o instanceof OverScroller) {
                    mOverScroller = (OverScroller) o;
                } else {
                    mScroller = (Scroller) o;
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean isScrolling() {
        boolean isScrolling = false;
        if (mOverScroller != null) {
            isScrolling =  !mOverScroller.isFinished();
        } else if (mScroller != null) {
            isScrolling =  !mScroller.isFinished();
        }
        return isScrolling;
    }


    @Override
    public void fling(int velocityX) {
        // Reports the velocity and this view's observer to the listener before the superclass
        // starts the fling, so a listener must already be set.
        mScrollListener.onFling(observerInstance, velocityX);
        super.fling(velocityX);
    }

    /**
     * Helper method which initializes the canvas Paint
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(OSUtil.convertDPToPixels(15));
    }



    private void updateScrollPosition(int x, boolean smooth) {
        // Returns early when the view is already at x; y is always 0 because only horizontal
        // scrolling applies.
        if(x == getScrollX()) {
            return;
        }
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    protected void setOnScrollListener(IScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Function to init the layout for the content and set
     * its LayoutParams
     *
     * @param context
     */
    protected abstract void initContainerLayout(Context context);

    /**
     * Updates the view state for the given date
     * @param currentDate
     */
    protected abstract void updatePageState(Date currentDate);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch-down while a scroll animation is still running reports a zero-velocity fling,
        // then calls fling(0), which goes through the override above and so notifies the listener
        // as well.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            if (isScrolling()) {
                mScrollListener.onFling(observerInstance, 0);
                this.fling(0);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Passes each new horizontal position, with this view's observer, to the listener when one
        // is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(observerInstance, l);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // mPaint is shared with subclass drawing, so its color is changed here and code that draws
        // text afterwards must set its own color again.
        mPaint.setColor(BACKGROUND_COLOR);
        // Fills from the container's left and top edges to the container width and this view's
        // height.
        canvas.drawRect(new Rect(mItemContainer.getLeft(), mItemContainer.getTop(),
                mItemContainer.getWidth(), getHeight()), mPaint);

        canvas.restore();
    }
}
