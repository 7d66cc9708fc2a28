package com.calletro.player.defaultplayer.gmf.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import it.sephiroth.android.library.widget.AbsHListView;

/**
 * Helper for simplifying scroll listening.
 *
 * Attaches itself to a vertical {@link AbsListView} or a horizontal {@link AbsHListView}
 * and notifies its {@link Listener} once the first child has moved by at least the
 * configured scroll resolution.
 *
 * Example of use:
 * <pre>{@code
 *  private lateinit var mScrollHelper: ScrollHelper
 *  ...
 *
 *  mScrollHelper = ScrollHelper.Builder()
 *                          .setScrollable(listView)
 *                          .setScrollListener(object : ScrollHelper.Listener {
 *                              override fun onScrolledBy(parentList: ViewGroup, modePosition: Int, valueDiff: Int) {
 *                                  Log.d("SCROLL", "diff: $valueDiff")
 *                              }
 *                          })
 *                          .build()
 * }
 * </pre>
*/
public class ScrollHelper {
    /**
     * Offset of the first child at the last notification, or when another child became first;
     * starts at 0, so the first notification measures from the unscrolled position.
     */
    private int mOldValue = 0;
    private int mValueDiff;
    /**
     * Minimum absolute movement in px before the listener is called; left at 0 if never set, so
     * every scroll event notifies.
     */
    private int mValueStep;
    private int mNewValue;

    private View mNewFirstChild;
    private View mCurFirstChild;

    /**
     * No-op default so scrollInternal never has to null-check when no listener was supplied.
     */
    private Listener mListener = new Listener() {
        @Override
        public void onScrolledBy(ViewGroup parent, int modePosition, int diff) {
            // do nothing
        }
    };

    AbsHListView.OnScrollListener HScrollListener = new AbsHListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsHListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            scrollHorizontal(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    AbsListView.OnScrollListener VScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            scrollVertical(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    private ScrollHelper() {
        // forbid default constructor
    }

    private void setParentList(ViewGroup parentList) {
        // AbsHListView is checked first; any other ViewGroup type is silently ignored and no
        // events will arrive.
        if (parentList instanceof AbsHListView) {
            ((AbsHListView) parentList).setOnScrollListener(HScrollListener);
        } else if (parentList instanceof AbsListView) {
            ((AbsListView) parentList).setOnScrollListener(VScrollListener);
        }
    }

    private void setResolution(int valueStep) {
        mValueStep = valueStep;
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    private void scrollVertical(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mNewFirstChild = view.getChildAt(0);
        // Offset is the first child's top relative to the padded content edge; an empty list
        // reports 0.
        mNewValue = mNewFirstChild != null ? mNewFirstChild.getTop() - view.getPaddingTop() : 0;
        scrollInternal(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void scrollHorizontal(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mNewFirstChild = view.getChildAt(0);
        mNewValue = mNewFirstChild != null ? mNewFirstChild.getLeft() - view.getPaddingLeft() : 0;
        scrollInternal(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void scrollInternal(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Diff accumulates across events below the threshold, e.g. step 10 with moves of 4, 4, 4
        // notifies once with diff -12 or 12.
        if (mCurFirstChild != null && mNewFirstChild != mCurFirstChild) {
            // A different child is now first; its offset is not comparable to the old one.
            mOldValue = mNewValue;
        }
        mCurFirstChild = mNewFirstChild;

        mValueDiff = mNewValue - mOldValue;

        if (Math.abs(mValueDiff) >= mValueStep) {
            // While the first child stays the same, the baseline only advances on notification,
            // so small moves are not lost.
            mOldValue = mNewValue;

            // The visible item count, not a position, is passed as modePosition.
            mListener.onScrolledBy(view, visibleItemCount, mValueDiff);
        }
    }

    /**
     * Each Builder wraps one instance; calling build twice returns the same helper, and setters
     * after build still change it.
     */
    public static final class Builder {
        private ScrollHelper scrollHelper = new ScrollHelper();

        public Builder setScrollable(ViewGroup parentList) {
            scrollHelper.setParentList(parentList);
            return this;
        }

        public Builder setScrollResolution(int valueStep) {
            scrollHelper.setResolution(valueStep);
            return this;
        }

        public Builder setScrollListener(Listener listener) {
            scrollHelper.setListener(listener);
            return this;
        }

        public ScrollHelper build() {
            return scrollHelper;
        }
    }

    public interface Listener {
        /**
         * @param parentList the scrolled list.
         * @param modePosition visible item count reported by the scrolled list.
         * @param valueDiff  distance scrolled since the last notification, in px.
         */
        void onScrolledBy(ViewGroup parentList, int modePosition, int valueDiff);
    }
}
