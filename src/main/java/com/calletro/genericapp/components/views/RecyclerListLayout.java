/*
 * Shows a component's image holders in a RecyclerView set up from the component metadata. When the
 * holders arrive, onHoldersDataLoaded converts the metadata paddings from dp to pixels and hides
 * the spinner. It may also set the activity title. It then builds a layout manager, an item
 * decoration and an adapter. Each of the three is picked by the same test: more than one column
 * means a grid, otherwise a linear list. Both adapters read the outer holders field, so
 * refreshAdapter only needs to notify the adapter stored by the last non-empty load.
 */
package com.calletro.genericapp.components.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the component's data items in a RecyclerView, either as a vertical or horizontal list
 * or, when more than one column is configured, as a grid.
 */
public class RecyclerListLayout extends StandAloneComponentLayout {

    /**
     * Orientation copied from the metadata in onHoldersDataLoaded; false until then.
     */
    protected boolean isVertical;
    ProgressBar loadingImage;
    /**
     * The four padding fields start at zero and hold pixels, not dp, once onHoldersDataLoaded has
     * run.
     */
    protected int mLeftPadding = 0;
    protected int mRightPadding = 0;
    protected int mTopPadding = 0;
    protected int mBottomPadding = 0;
    /**
     * Column count from the component style; getLayoutManager uses this field as the grid span
     * count, so it must be set before that call.
     */
    protected int numOfColumns = 0;
    protected boolean showTopPadding = false;
    protected boolean showBottomPadding = false;
    /**
     * Stays null until a load finds holders, which is why refreshAdapter checks it before
     * notifying.
     */
    private RecyclerBaseAdapter mAdapter;

    public RecyclerListLayout(Context context) {
        super(context, null);
    }

    public RecyclerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the list from the current metadata and holders, in this order: paddings, views,
     * spinner, title, RecyclerView padding, then either the empty state or the manager, decoration
     * and adapter.
     */
    @Override
    protected void onHoldersDataLoaded() {

        // get padding values
        ComponentMetaData metaData = getMetaData();

        //SideSpacing
        mLeftPadding = OSUtil.convertDPToPixels((getMetaData().getSidePadding() != 0) ?
                getMetaData().getSidePadding() : metaData.getLeftPadding());
        // As with the left value above, a non-zero side padding overrides the per-side value. For
        // example, a side padding of 8 with left 4 and right 12 gives 8dp on both sides before
        // conversion to pixels.
        mRightPadding = OSUtil.convertDPToPixels((getMetaData().getSidePadding() != 0) ?
                getMetaData().getSidePadding() : metaData.getRightPadding());

        //Top/Bottom Spacing
        mTopPadding = OSUtil.convertDPToPixels((getMetaData().getTopBottonPadding() != 0) ?
                getMetaData().getTopBottonPadding() : metaData.getTopPadding());
        // Top and bottom follow the same rule, with the top/bottom padding as the shared override.
        mBottomPadding = OSUtil.convertDPToPixels((getMetaData().getTopBottonPadding() != 0) ?
                getMetaData().getTopBottonPadding() : metaData.getBottomPadding());

        numOfColumns = getMetaData().getComponentStyle().getNumOfColumns();

        isVertical = getMetaData().isVertical();
        boolean setClipToPadding = getMetaData().isSetClipToPadding();
        showTopPadding = metaData.getComponentStyle().showTopPadding();
        showBottomPadding = metaData.getComponentStyle().showBottomPadding();

        // find relevant layout elements
        emptyText = findViewById(R.id.empty_text);
        // Both views are looked up by id and may be absent from the inflated layout;
        // hideProgressBar tolerates a null spinner.
        loadingImage = findViewById(R.id.loading_image);

        //loading spinner
        hideProgressBar();

        // set section title
        if (!APUIUtils.shouldUseTabletBehavior() && !StringUtil.isEmpty(metaData.getTitle())) {
            // The title is applied only without tablet behavior, with a non-empty title, outside
            // the UI builder, and when ComponentsUtil allows it for this activity. The context is
            // cast to GenericBaseFragmentActivity, so this path requires the view to live in such
            // an activity.
            if (!GenericAppConfigurationUtil.isUIBuilder()) {
                GenericBaseFragmentActivity activity = (GenericBaseFragmentActivity) getContext();

                if (ComponentsUtil.shouldUpdateScreenTitle(activity)) {
                    activity.setTitle(metaData.getTitle());
                }
            }
        }
        RecyclerView recyclerView = findViewById(R.id.listV);
        // Padding goes on the RecyclerView itself, in pixels. With clip-to-padding off, items can
        // scroll into the padded area instead of being cut off at its edge.
        recyclerView.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
        recyclerView.setClipToPadding(setClipToPadding);
        // With no holders the empty text is shown. refreshAdapter ignores its null argument and
        // only hides the spinner and notifies any adapter left from an earlier load.
        if (holders == null || holders.size() == 0) {
            displayEmptyTextView(true);
            refreshAdapter(null);
        } else {

            int maxItemsNum = getMetaData().getMaxItemsNum();
            // The holders list and the configured maximum go to removeExtraItems before the
            // adapter exists, so the adapter counts the list as it stands after that call.
            removeExtraItems(holders, maxItemsNum);

            // All three pieces come from overridable factory methods. A subclass can replace any
            // one of them, but the defaults fit together only because they share the isGrid test.
            LinearLayoutManager layoutManager = getLayoutManager(metaData);
            RecyclerView.ItemDecoration itemDecoration = getItemDecoration(metaData);
            mAdapter = getAdapter(metaData);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    private void hideProgressBar() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * A grid gets the per-cell spacing logic; a list gets plain trailing spacing after each item.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(ComponentMetaData metaData) {
        return isGrid(metaData) ? new GridSpacesItemDecoration(metaData) : new LinearSpacesItemDecoration(metaData);
    }

    protected RecyclerBaseAdapter getAdapter(ComponentMetaData metaData) {
        return isGrid(metaData) ? new GridAdapter(getContext(), getMetaData(), holders) : new ListAdapter(getContext(), getMetaData(), holders);
    }

    /**
     * The grid manager takes its span count from the numOfColumns field rather than re-reading the
     * metadata. It takes its direction from the app-wide RTL flag.
     */
    protected LinearLayoutManager getLayoutManager(ComponentMetaData metaData) {
        int orientation = metaData.isVertical() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        return isGrid(metaData) ? new APGridLayoutManager(getContext(), numOfColumns, orientation, false, AppData.isRTL()) : new LinearLayoutManager(getContext(), orientation, false);
    }

    /**
     * Zero or one column both count as a list; only two or more columns make a grid.
     */
    private boolean isGrid(ComponentMetaData metaData) {
        return metaData.getComponentStyle().getNumOfColumns() > 1;
    }

    /**
     * The argument is not used: both adapters read RecyclerListLayout.this.holders, so updating
     * that field and notifying is enough. Before the first non-empty load there is no adapter, and
     * only the spinner is hidden.
     */
    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders) {
        hideProgressBar();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the divider height as trailing space after every item. In a vertical list it goes below
     * the item; in a horizontal list it goes on the left in RTL and on the right otherwise. The
     * RTL flag is read once, when the decoration is created.
     */
    public class LinearSpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        boolean isVertical;
        boolean isRTL = AppData.isRTL();

        public LinearSpacesItemDecoration(ComponentMetaData metaData) {
            isVertical = metaData.isVertical();
            space = OSUtil.convertDPToPixels(metaData.getComponentStyle().getDividerHeight());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (isVertical) {
                outRect.bottom = space;
            } else {
                if (isRTL) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }
        }
    }

    /**
     * Spreads the divider height between grid cells so that each cell in a row gets nearly the
     * same total inset, with no outer space on the row's first and last cell. The mNeed flags
     * carry state from one getItemOffsets call to the next, so a row's second cell is handled
     * differently depending on whether the previous call was for a row start.
     */
    public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        int gridSize = 0;
        private boolean mNeedSideSpacing = false;
        private boolean mNeedBottomSpacing = false;
        boolean isVertical;
        boolean isRTL = AppData.isRTL();

        public GridSpacesItemDecoration(ComponentMetaData metaData) {
            isVertical = metaData.isVertical();
            space = OSUtil.convertDPToPixels(metaData.getComponentStyle().getDividerHeight());
            gridSize = metaData.getComponentStyle().getNumOfColumns();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offset is the inset each cell needs so that all cells together absorb gridSize -
            // 1 gaps. Example: width 1000, space 20 and 3 columns give 960, then 320 per cell, and
            // an offset of 333 - 320 = 13.
            int totalWidthWithOffset = parent.getWidth() - (space * (gridSize - 1));
            int divWidth = (int) (totalWidthWithOffset / (float) gridSize);
            int offset = (parent.getWidth() / gridSize) - divWidth;
            // Uses the layout position from the view's params, which is where the view sits in the
            // current layout pass.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (isVertical) {
                verticalOffset(outRect, offset, position);
            } else {
                horizontalOffset(outRect, offset, position);
            }
        }


        /**
         * In a horizontal grid, spans run top to bottom, so position % gridSize gives the row and
         * position < gridSize marks the first column. The first column gets no left or right
         * space; later columns start with space on both sides, and one side is cleared at the end.
         */
        private void horizontalOffset(Rect outRect, int offset, int position) {
            if (position < gridSize) {
                outRect.right = 0;
                outRect.left = 0;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
            // The top row keeps its top edge flush and takes the whole offset below. The flag
            // tells the next call that it handles the second cell of this column.
            if (position % gridSize == 0) {
                // Top edge
                outRect.top = 0;
                outRect.bottom = offset;
                mNeedBottomSpacing = true;
            } else if ((position + 1) % gridSize == 0) {
                mNeedBottomSpacing = false;
                // Bottom edge
                outRect.bottom = 0;
                outRect.top = offset;
            } else if (mNeedBottomSpacing) {
                // Second cell after a top edge: its left inset is rewritten here. Its bottom inset
                // depends on whether it is also the next-to-last cell of the column.
                mNeedBottomSpacing = false;
                outRect.left = space - offset;
                if ((position + 2) % gridSize == 0) {
                    outRect.bottom = space - offset;
                } else {
                    outRect.bottom = space / 2;
                }
            } else if ((position + 2) % gridSize == 0) {
                mNeedBottomSpacing = false;
                outRect.top = space / 2;
                outRect.bottom = space - offset;
            } else {
                mNeedBottomSpacing = false;
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
            // Only one horizontal gap survives: the left one in LTR and the right one in RTL.
            if (isRTL) {
                outRect.left = 0;
            } else {
                outRect.right = 0;
            }
        }

        /**
         * In a vertical grid, position % gridSize gives the column and position < gridSize marks
         * the first row. Trace with 3 columns, space 20, offset 13 and LTR: column 0 gets left 0
         * and right 13 and sets the flag. Column 1 then gets left 7 and, as the next-to-last cell,
         * right 7. Column 2 gets left 13 and right 0, so the insets total 13, 14 and 13.
         */
        private void verticalOffset(Rect outRect, int offset, int position) {

            if (position < gridSize) {
                outRect.top = 0; // first row has no top spacing
            } else {
                outRect.top = space;
            }
            if (position % gridSize == 0) {
                // Left edge
                outRect.left = isRTL ? offset : 0;
                outRect.right = isRTL ? 0 : offset;

                mNeedSideSpacing = true;
            } else if ((position + 1) % gridSize == 0) {
                // right edge
                mNeedSideSpacing = false;
                outRect.right = isRTL ? offset : 0;
                outRect.left = isRTL ? 0 : offset;
            } else if (mNeedSideSpacing) {
                mNeedSideSpacing = false;
                // The RTL branch mirrors the LTR one below by swapping left and right.
                if (isRTL) {
                    outRect.right = space - offset;
                    if ((position + 2) % gridSize == 0) {
                        outRect.left = space - offset;
                    } else {
                        outRect.left = space / 2;
                    }
                } else {
                    outRect.left = space - offset;
                    if ((position + 2) % gridSize == 0) {
                        outRect.right = space - offset;
                    } else {
                        outRect.right = space / 2;
                    }
                }
            } else if ((position + 2) % gridSize == 0) {
                mNeedSideSpacing = false;
                outRect.left = isRTL ? space - offset : space / 2;
                outRect.right = isRTL ? space / 2 : space - offset;
            } else {
                mNeedSideSpacing = false;

                outRect.left = space / 2;
                outRect.right = space / 2;
            }
            // Vertical gaps come only from the top inset of rows after the first, so the bottom
            // inset is always zero.
            outRect.bottom = 0;
        }
    }


    /**
     * Adapter for a linear list: each cell fills the RecyclerView's inner size across the scroll
     * axis. Its size along the axis is handed to ComponentsUtil together with the cell aspect
     * ratio.
     */
    private class ListAdapter extends RecyclerBaseAdapter {

        public ListAdapter(Context context, ComponentMetaData metaData, List<ImageLoader.ImageHolder> holders) {
            super(context, metaData, holders);
        }

        @Override
        public int getItemCount() {
            // Counts the outer layout's holders field, not the list given to the constructor; this
            // is what lets refreshAdapter work by notification alone.
            return RecyclerListLayout.this.holders.size();
        }

        @Override
        public ComponentsUtil.CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell layout name comes from the component style and is resolved to a resource id
            // on every inflation.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(OSUtil.getLayoutResourceIdentifier(RecyclerListLayout.this.getMetaData().getComponentStyle().getCellLayoutName()), parent, false);
            // Adapter side padding
            if (metadata.isVertical()) {
                // The cross-axis size is the parent's size minus its padding, so cells line up
                // with the padding set in onHoldersDataLoaded. This relies on the parent having
                // been laid out, since getWidth returns zero before that.
                view.getLayoutParams().width = parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft();
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ComponentsUtil.setComponentLayoutHeightSize(view, metadata.getCellAspectRatio());
            } else {
                view.getLayoutParams().height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ComponentsUtil.setComponentLayoutWidhtSize(view, metadata.getCellAspectRatio());
            }
            return new ComponentsUtil.CellViewHolder(view);
        }

        @Override
        protected int calcPosition(int position) {
            // Positions map one to one onto holders.
            return position;
        }
    }

    /**
     * Adapter for a grid: sizes each cell so that numOfColumns cells plus the dividers between
     * them fill the parent's measured size across the scroll axis.
     */
    private class GridAdapter extends RecyclerBaseAdapter {

        public GridAdapter(Context context, ComponentMetaData metaData, List<ImageLoader.ImageHolder> holders) {
            super(context, metaData, holders);
        }

        @Override
        public int getItemCount() {
            return RecyclerListLayout.this.holders.size();
        }

        @Override
        public ComponentsUtil.CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(OSUtil.getLayoutResourceIdentifier(RecyclerListLayout.this.getMetaData().getComponentStyle().getCellLayoutName()), parent, false);

            // Adapter side and top/bottom padding
            OSUtil.getActivityDisplayWidth((Activity) RecyclerListLayout.this.getContext());
            if (metadata.isVertical()) {
                // Padding is recomputed here from the metadata in dp, following
                // onHoldersDataLoaded: a non-zero side padding counts twice, otherwise left plus
                // right.
                int sidePadding = 0;
                if (RecyclerListLayout.this.getMetaData().getSidePadding() != 0) {
                    sidePadding = OSUtil.convertDPToPixels(metadata.getSidePadding() * 2);
                } else {
                    sidePadding = OSUtil.convertDPToPixels(metadata.getLeftPadding() + metadata.getRightPadding());
                }
                // Example: a measured width of 1080 with 40 pixels of padding, a 20-pixel divider
                // and 3 columns gives (1080 - 40 - 40) / 3 = 333. Integer division drops any
                // remainder.
                view.getLayoutParams().width = (((parent.getMeasuredWidth())
                        - sidePadding
                        - OSUtil.convertDPToPixels(metadata.getComponentStyle().getDividerHeight()) * (metadata.getComponentStyle().getNumOfColumns() - 1))
                        / (metadata.getComponentStyle().getNumOfColumns()));
                ComponentsUtil.setComponentLayoutHeightSize(view, metadata.getCellAspectRatio());
            } else {
                int sidePadding = 0;
                // For a horizontal grid the same formula runs on height, so this local holds top
                // plus bottom padding.
                if (RecyclerListLayout.this.getMetaData().getTopBottonPadding() != 0) {
                    sidePadding = OSUtil.convertDPToPixels(metadata.getTopBottonPadding() * 2);
                } else {
                    sidePadding = OSUtil.convertDPToPixels(metadata.getTopPadding() + metadata.getBottomPadding());
                }
                view.getLayoutParams().height = ((parent.getMeasuredHeight()
                        - sidePadding
                        - OSUtil.convertDPToPixels(metadata.getComponentStyle().getDividerHeight()) * (metadata.getComponentStyle().getNumOfColumns() - 1))
                        / (metadata.getComponentStyle().getNumOfColumns()));
                ComponentsUtil.setComponentLayoutWidhtSize(view, metadata.getCellAspectRatio());
            }
            return new ComponentsUtil.CellViewHolder(view);
        }

        @Override
        protected int calcPosition(int position) {
            return position;
        }
    }

    /**
     * A grid layout manager whose direction is fixed by the flag passed in at construction instead
     * of the view's own layout direction, so grids follow the app's RTL setting.
     */
    public class APGridLayoutManager extends GridLayoutManager {

        boolean isRTL = false;

        public APGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, boolean isRTL) {
            super(context, spanCount, orientation, reverseLayout);
            this.isRTL = isRTL;
        }

        @Override
        protected boolean isLayoutRTL() {
            return isRTL;
        }

    }
}
