// Stand-in for hlistview (it.sephiroth, not served here): a horizontal list: header views, the adapter's items and footer views side by side, spaced by the divider width.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AbsHListView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private ListAdapter adapter;
    private boolean dataChanged;
    private boolean headerDividers = true;
    private boolean footerDividers = true;
    private int dividerWidth;
    private int offset;
    private int contentWidth;
    private int pendingPosition = -1;
    private int pendingLeft;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only spaces the children apart, with nothing painted in the gap, unlike Android's ListView,
     * which draws its divider there.
     */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    public void addHeaderView(View v) {
        headers.add(v);
        onDataChanged();
    }

    public void addFooterView(View v) {
        footers.add(v);
        onDataChanged();
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividers = enabled;
        requestLayout();
    }

    public void setFooterDividersEnabled(boolean enabled) {
        footerDividers = enabled;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        offset = 0;
        removeAllViewsInLayout();
        onDataChanged();
    }

    /** Shows the item at position (headers count) x pixels right of the list's left padding. */
    public void setSelectionFromLeft(int position, int x) {
        pendingPosition = position;
        pendingLeft = x;
        requestLayout();
    }

    public void setSelection(int position) {
        setSelectionFromLeft(position, 0);
    }

    @Override
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > getPaddingLeft()) return i;
        }
        return 0;
    }

    @Override
    int getItemCount() {
        return headers.size() + (adapter == null ? 0 : adapter.getCount()) + footers.size();
    }

    private void onDataChanged() {
        dataChanged = true;
        requestLayout();
    }

    /** Makes a child per position, handing each adapter position its previous view to reuse. */
    private void fillChildren() {
        // Every position gets a child, which is measured and laid out whether on screen or not;
        // Android's ListView creates only the children that fit and recycles the rest.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
        removeAllViewsInLayout();
        int count = getItemCount();
        for (int p = 0; p < count; p++) {
            View child;
            if (p < headers.size()) {
                child = headers.get(p);
            } else if (p >= count - footers.size()) {
                child = footers.get(p - count + footers.size());
            } else {
                int item = p - headers.size();
                // The old child at the same index is passed as convertView whatever
                // getItemViewType says, where Android's ListView reuses only scrap views of the
                // matching type.
                View convert = p < old.size() && !headers.contains(old.get(p)) && !footers.contains(old.get(p)) ? old.get(p) : null;
                child = adapter.getView(item, convert, this);
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) fillChildren();
        int vertical = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            width += child.getMeasuredWidth() + gapAfter(i);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + vertical, heightMeasureSpec));
    }

    private int gapAfter(int i) {
        int last = getChildCount() - 1;
        if (i >= last || (!headerDividers && i == headers.size() - 1) || (!footerDividers && i + 1 == getChildCount() - footers.size())) return 0;
        return dividerWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dataChanged) {
            fillChildren();
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) contentWidth += getChildAt(i).getMeasuredWidth() + gapAfter(i);
        if (pendingPosition >= 0 && pendingPosition < getChildCount()) {
            int left = 0;
            for (int i = 0; i < pendingPosition; i++) left += getChildAt(i).getMeasuredWidth() + gapAfter(i);
            offset = left - pendingLeft;
        }
        pendingPosition = -1;
        offset = clamp(offset);
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gapAfter(i);
        }
        reportScroll();
    }

    private int clamp(int value) {
        int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        return Math.max(0, Math.min(value, max));
    }

    @Override
    void scrollContentBy(int dx) {
        int moved = clamp(offset + dx) - offset;
        if (moved == 0) return;
        offset += moved;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(-moved);
        invalidate();
        reportScroll();
    }

    @Override
    void clickAt(float x) {
        for (int p = 0; p < getChildCount(); p++) {
            View child = getChildAt(p);
            if (x >= child.getLeft() && x < child.getRight()) {
                int item = p - headers.size();
                boolean isItem = adapter != null && item >= 0 && item < adapter.getCount();
                performItemClick(child, p, isItem ? adapter.getItemId(item) : -1);
                return;
            }
        }
    }
}
