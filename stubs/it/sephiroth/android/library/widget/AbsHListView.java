// Stand-in for hlistview (it.sephiroth, not served here): a horizontal adapter list that scrolls by touch and reports its scrolling.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        /**
         * Only these two states exist here; Android's AbsListView.OnScrollListener also has
         * SCROLL_STATE_FLING, for a list still moving after the finger lifts.
         */
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private float downX;
    private float lastX;
    private boolean dragging;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
        reportScroll();
    }

    /** Moves the content left by dx pixels (within its bounds). */
    abstract void scrollContentBy(int dx);

    /** Reports a click on the child under x. */
    abstract void clickAt(float x);

    abstract int getItemCount();

    void reportScroll() {
        if (onScrollListener == null) return;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > getPaddingLeft() && getChildAt(i).getLeft() < getWidth() - getPaddingRight()) visible++;
        }
        onScrollListener.onScroll(this, getFirstVisiblePosition(), visible, getItemCount());
    }

    private void setDragging(boolean drag) {
        if (dragging == drag) return;
        dragging = drag;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, drag ? OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            setDragging(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) setDragging(true);
                if (dragging) {
                    scrollContentBy((int) (lastX - ev.getX()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) clickAt(ev.getX());
                // Lifting the finger stops scrolling at once with no fling, and there is no long
                // press, unlike Android's AbsListView.
                setDragging(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
