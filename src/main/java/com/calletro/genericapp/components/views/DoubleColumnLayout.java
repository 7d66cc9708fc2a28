/*
 * Shows one list of image holders as two side-by-side vertical RecyclerViews, putting alternate
 * holders in each column and keeping the columns scrolling together. Once the holders load,
 * onHoldersDataLoaded finds the views, reads padding and divider sizes from the metadata, sets the
 * column margins, and then gives each column an adapter, layout manager, item decoration, scroll
 * listener and touch listener. Both columns share the outer holders list, so refreshAdapter
 * replaces that list and notifies both adapters. The scroll listeners copy each column's movement
 * into the other. They use userScrollableSide to record which column the user is dragging and
 * scrollingSide to stop a copied scroll from being sent back.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;

public class DoubleColumnLayout extends StandAloneComponentLayout {

    /**
     * Delay before a copied scrollBy runs on the other column; the runnable is posted to that
     * column's message queue and runs after this many milliseconds.
     */
    private static final int DELAY_MILLIS = 50;

    /**
     * Enum used to differentiate between the side of the scrolled recyclerview vs
     * which side you wish to scroll.
     */
    private enum ColumnSide {
        LEFT,
        RIGHT
    }

    private RecyclerView lhs;
    private RecyclerView rhs;

    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottomPadding;
    private int dividerHeight;

    private boolean isRTL;
    /**
     * Column the user is dragging, or null when no drag is in progress. It is set on
     * SCROLL_STATE_DRAGGING and cleared when that same column leaves the dragging state. The touch
     * listeners compare against it to decide whether to consume move events.
     */
    private ColumnSide userScrollableSide = null;
    /**
     * Column that is currently driving a programmatic scroll of the other column. While it is set,
     * onScrolled on the driven column posts nothing back, so one offset is not bounced between the
     * columns.
     */
    private ColumnSide scrollingSide = null;

    public DoubleColumnLayout(Context context) {
        super(context);
    }

    public DoubleColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: the views must be found before margins and adapters use them. The padding and
     * divider values must also be read before setMargins and PaddingItemDecoration use them.
     */
    @Override
    protected void onHoldersDataLoaded() {
        findViews();
        extractStyleFromMetaData();
        setMargins();
        configureRecyclerViews();
    }

    private void findViews() {
        lhs = (RecyclerView) findViewById(R.id.lhs);
        rhs = (RecyclerView) findViewById(R.id.rhs);
        emptyText = (CustomTextView) findViewById(R.id.empty_text);
    }

    private void extractStyleFromMetaData() {
        ComponentMetaData layout = getMetaData();

        // A non-zero side padding overrides both the left and right paddings, and a non-zero
        // top/bottom padding overrides the top and bottom ones. All values are in dp and are
        // converted to pixels.
        mLeftPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : layout.getLeftPadding());
        mRightPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : layout.getRightPadding());
        mTopPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : layout.getTopPadding());
        mBottomPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : layout.getBottomPadding());

        // The divider in pixels is used twice: split in half as the gap between the columns, and
        // as the vertical gap between cells in PaddingItemDecoration.
        dividerHeight = OSUtil.convertDPToPixels(layout.getComponentStyle().getDividerHeight());

        // RTL swaps which column receives the even-indexed holders; getItemCount and calcPosition
        // both test it.
        isRTL = AppData.isRTL();
    }

    /**
     * Applies the side padding and splits the divider between the two columns.
     */
    private void setMargins() {
        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) lhs.getLayoutParams();
        // Each column gets half the divider on its inner side. A 10 px divider gives 5 + 5 = 10 px
        // between the columns, while an odd 11 px divider gives 5 + 5 = 10 px because of integer
        // division.
        leftParams.setMargins(mLeftPadding, 0, dividerHeight / 2, 0);
        lhs.setLayoutParams(leftParams);

        ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rhs.getLayoutParams();
        rightParams.setMargins(dividerHeight / 2, 0, mRightPadding, 0);
        rhs.setLayoutParams(rightParams);
    }

    private void configureRecyclerViews() {
        lhs.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        rhs.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));

        lhs.setAdapter(new ColumnAdapter(ColumnSide.LEFT));
        rhs.setAdapter(new ColumnAdapter(ColumnSide.RIGHT));

        lhs.addItemDecoration(new PaddingItemDecoration());
        rhs.addItemDecoration(new PaddingItemDecoration());

        // The scroll listeners copy movement between the columns and the touch listeners filter
        // drags. Both read and write the shared userScrollableSide and scrollingSide fields.
        rhs.addOnScrollListener(new ColumnScrollListener(ColumnSide.RIGHT));
        lhs.addOnScrollListener(new ColumnScrollListener(ColumnSide.LEFT));

        lhs.setOnTouchListener(new ScrollGuardTouchListener(ColumnSide.LEFT));
        rhs.setOnTouchListener(new ScrollGuardTouchListener(ColumnSide.RIGHT));

    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders) {
        // getItemCount and getItemViewType read the outer holders field directly, so they see the
        // new list as soon as the field is replaced and each adapter is notified.
        this.holders = holders;
        lhs.getAdapter().notifyDataSetChanged();
        rhs.getAdapter().notifyDataSetChanged();
    }

    /**
     * Holder type returned by onCreateViewHolder for the cells of both columns.
     */
    private class ImageCellViewHolder extends ComponentsUtil.CellViewHolder {

        public ImageView imageView;

        public ImageCellViewHolder(View row) {
            super(row);
        }
    }

    /**
     * Class used to implement custom adapters in order to handle the view
     * holders (Introduced in the RecyclerView API)
     */
    private class ColumnAdapter extends RecyclerBaseAdapter {

        /**
         * Column this adapter serves; together with isRTL it decides which alternate holders the
         * column shows.
         */
        ColumnSide side;

        public ColumnAdapter(ColumnSide side) {
            super(DoubleColumnLayout.this.getContext(), DoubleColumnLayout.this.getMetaData(), DoubleColumnLayout.this.holders);
            this.side = side;
        }

        @Override
        public ImageCellViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            // The cell layout is named in the component style and resolved to a resource id at run
            // time.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    OSUtil.getLayoutResourceIdentifier(getMetaData().getComponentStyle().getCellLayoutName()), parent, false);

            // Cells fill the column width, and their height is then sized by
            // setComponentLayoutHeightSize from the cell aspect ratio.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ComponentsUtil.setComponentLayoutHeightSize(itemView, getMetaData().getCellAspectRatio());

            return new ImageCellViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the column-local position to the index in the shared holders list before
            // reading that holder's cell type.
            position = calcPosition(position);
            // The "cell type" extension names a CellItemType constant, and that constant's ordinal
            // is the view type. A bad index, a missing extension or an unknown name all land in
            // the catch and give view type 0.
            try {

                String type = DoubleColumnLayout.this.holders.get(position).getExtension("cell type");
                GenericAppConstants.CellItemType cellItemType = GenericAppConstants.CellItemType.valueOf(type);
                return cellItemType.ordinal();
            } catch (Exception e) {

            }
            return 0;
        }

        /**
         * The holders are split between the two columns: one column gets
         * floor(size / 2) items and the other gets ceil(size / 2), depending on RTL.
         */
        @Override
        public int getItemCount() {
            // With 5 holders in LTR, the left column reports ceil(2.5) = 3 items and the right
            // column 5 / 2 = 2.
            if ((isRTL && ColumnSide.LEFT.equals(side) || (!isRTL && ColumnSide.RIGHT.equals(side)))) {
                return DoubleColumnLayout.this.holders.size() / 2;
            } else {
                return (int) Math.ceil((double) DoubleColumnLayout.this.holders.size() / 2);
            }
        }

        @Override
        protected int calcPosition(int position) {
            // The right column in LTR (or the left column in RTL) shows odd indices 1, 3, 5 and
            // the other column shows even indices 0, 2, 4. With 5 holders in LTR, right-column
            // positions 0 and 1 map to holders 1 and 3.
            if ((isRTL && ColumnSide.LEFT.equals(side) || (!isRTL && ColumnSide.RIGHT.equals(side)))) {
                return position * 2 + 1;
            } else {
                return position * 2;
            }
        }
    }

    /**
     * Touch filter on each column that decides, from userScrollableSide, whether move events reach
     * that RecyclerView.
     */
    private class ScrollGuardTouchListener implements View.OnTouchListener {

        private ColumnSide side;

        public ScrollGuardTouchListener(ColumnSide side) {
            this.side = side;
        }

        /**
         * Consumes move events on every column except the one the user is currently
         * scrolling, so only that column reacts to the drag.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_MOVE is filtered; down, up and cancel events always pass through. While
            // userScrollableSide is null, side.equals(null) is false, so moves are consumed on
            // both columns.
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                return false;
            } else {
                if (!side.equals(userScrollableSide)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private class ColumnScrollListener extends RecyclerView.OnScrollListener {

        private ColumnSide columnSide;

        public ColumnScrollListener(ColumnSide columnSide) {
            this.columnSide = columnSide;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            /**
             * When the scroll stops at the first / last element, the other column
             * is scrolled to its top / bottom as well.
             */
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The last-item check runs first, so a column whose items all fit on screen (first
                // and last both fully visible) scrolls the other column to its bottom rather than
                // its top.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                        == recyclerView.getLayoutManager().getItemCount() - 1) {
                    smoothScrollToBottom();
                } else if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    smoothScrollToTop();
                }
            }

            // The first column to enter the dragging state claims userScrollableSide. Only that
            // column's listener releases it, once the column settles or goes idle, so a drag on
            // the other column cannot take it over in the meantime.
            if (userScrollableSide == null && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrollableSide = columnSide;
            } else if (columnSide.equals(userScrollableSide) && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrollableSide = null;
            }
        }

        /**
         * Upon scrolling we'll scroll the other recyclerview by the same dx/dy in order
         * to keep both recyclerviews aligned against each other.
         * The scrolling is posted with a delay.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {

            // Each column forwards its own offset to the other. The posted runnable sets
            // scrollingSide before calling scrollBy, so when scrollBy makes the other column call
            // onScrolled, that listener sees its counterpart marked and posts nothing back. For
            // example, a 20 px drag on the right column runs lhs.scrollBy(0, 20) about 50 ms
            // later.
            switch (columnSide) {
                case RIGHT:
                    if (!ColumnSide.LEFT.equals(scrollingSide)) {
                        lhs.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollingSide = ColumnSide.RIGHT;
                                lhs.scrollBy(dx, dy);
                                scrollingSide = null;
                            }
                        }, DELAY_MILLIS);
                    }
                    break;
                case LEFT:
                    if (!ColumnSide.RIGHT.equals(scrollingSide)) {
                        rhs.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollingSide = ColumnSide.LEFT;
                                rhs.scrollBy(dx, dy);
                                scrollingSide = null;
                            }
                        }, DELAY_MILLIS);
                    }
                    break;
            }
        }

        /**
         * Scrolls the opposite column to position 0, marking this column as scrollingSide while
         * the call is made.
         */
        private void smoothScrollToTop() {
            RecyclerView scrolledView = columnSide.equals(ColumnSide.LEFT) ? rhs : lhs;
            scrollingSide = columnSide;
            scrolledView.smoothScrollToPosition(0);
            scrollingSide = null;
        }

        /**
         * Scrolls the opposite column to its own last item; with an odd holder count, that column
         * may hold one item more or one fewer than this one.
         */
        private void smoothScrollToBottom() {
            RecyclerView scrolledView = columnSide.equals(ColumnSide.LEFT) ? rhs : lhs;
            scrollingSide = columnSide;
            scrolledView.smoothScrollToPosition(scrolledView.getLayoutManager().getItemCount() - 1);
            scrollingSide = null;
        }

    }

    /**
     * Here we're overriding the smooth scrolling to set a fixed speed and
     * determine the scrolling vector for the layoutManager.
     */
    private class SmoothScrollLinearLayoutManager extends LinearLayoutManager {


        public SmoothScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SmoothScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Replaces the default smooth scroller so programmatic scrolls, such as the top and bottom
         * alignment, run at a fixed speed scaled by screen density.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {

            LinearSmoothScroller smoothScroller =
                    new LinearSmoothScroller(DoubleColumnLayout.this.getContext()) {

                        private static final float SPEED = 300f;

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel are 300 divided by the density dpi. At 480
                            // dpi each pixel takes 0.625 ms, so a 1000 px scroll lasts about 625
                            // ms.
                            return SPEED / displayMetrics.densityDpi;
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // With no children laid out there is nothing to measure the direction
                            // from, so a null vector is returned.
                            if (getChildCount() == 0) {
                                return null;
                            }
                            final int firstChildPos = getPosition(getChildAt(0));
                            // The vector points up (-1) when the target lies before the first
                            // laid-out child and down (+1) otherwise. Its x is 0 because both
                            // layout managers use the default vertical orientation.
                            final int direction = targetPosition < firstChildPos ? -1 : 1;
                            return new PointF(0, direction);
                        }

                    };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    private class PaddingItemDecoration extends RecyclerView.ItemDecoration {
        public PaddingItemDecoration() {
        }

        /**
         * Set the offset for the cell's and add padding to the recyclerviews.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The first item gets the top padding and every other item gets the divider above it;
            // only the last item of this column gets the bottom padding. With 3 items, an 8 px top
            // padding and a 4 px divider, the top offsets are 8, 4 and 4, and only the third item
            // has a bottom offset.
            outRect.top = parent.getChildLayoutPosition(view) == 0 ? mTopPadding : dividerHeight;
            outRect.bottom = (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) ? mBottomPadding : 0;
        }
    }

}
