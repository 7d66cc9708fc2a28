// Stand-in for leanback-v17's BaseGridView (not served here): a RecyclerView with leanback's spacing, selection and alignment settings.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseGridView extends RecyclerView {
    public static final int WINDOW_ALIGN_HIGH_EDGE = 2;
    private int windowAlignment;
    private int windowAlignmentOffset;
    private float itemAlignmentOffsetPercent;
    private int horizontalSpacing;

    BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, horizontalSpacing, 0);
            }
        });
    }

    /** Alignment is kept as set; the layout here scrolls like a plain RecyclerView. */
    public void setWindowAlignment(int windowAlignment) {
        this.windowAlignment = windowAlignment;
    }

    public void setWindowAlignmentOffset(int offset) {
        windowAlignmentOffset = offset;
    }

    public void setItemAlignmentOffsetPercent(float offsetPercent) {
        itemAlignmentOffsetPercent = offsetPercent;
    }

    /**
     * The spacing is added as a right offset after every item here, the last one included;
     * leanback puts it only between items.
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    public void setAnimateChildLayout(boolean animateChildLayout) {
        setItemAnimator(animateChildLayout ? new DefaultItemAnimator() : null);
    }

    /**
     * This only scrolls the position into view; leanback's BaseGridView also makes it the
     * selected, aligned child.
     */
    public void setSelectedPosition(int position) {
        scrollToPosition(position);
    }

    /** Holds the children where they are (adapter changes wait) until animateIn. */
    public void animateOut() {
        setLayoutFrozen(true);
    }

    public void animateIn() {
        setLayoutFrozen(false);
    }
}
