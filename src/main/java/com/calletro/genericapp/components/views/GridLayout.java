/*
 * Deprecated grid that shows image holders in a GridView, with the column count, spacing and
 * margins taken from the component metadata. onHoldersDataLoaded converts the paddings to pixels,
 * hides the loading indicator, sets the activity title, trims the holder list and adds extra
 * cells, attaches a GridAdapter and fills the header if there is one. With no holders it shows the
 * empty text instead. GridAdapter inflates a new cell for each position, sizes it from the grid
 * width and mirrors columns within each row for RTL.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;

@Deprecated
public class GridLayout  extends  StandAloneComponentLayout{

    private GridAdapter mAdapter;
    protected int mLeftPadding = 0;
    protected int mRightPadding = 0;
    protected int mTopPadding = 0;
    protected int mBottomPadding = 0;
    /**
     * Divider in pixels, used for both the vertical and horizontal grid spacing and subtracted
     * when the adapter computes the cell width.
     */
    protected int dividerHieght = 0;



    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onHoldersDataLoaded() {


        ComponentMetaData layout = getMetaData();

        // A non-zero side or top/bottom padding overrides the matching individual paddings; all
        // values are converted from dp to pixels.
        mLeftPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : layout.getLeftPadding());
        mRightPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : layout.getRightPadding());
        mTopPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : layout.getTopPadding());
        mBottomPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : layout.getBottomPadding());

        dividerHieght = OSUtil.convertDPToPixels(layout.getComponentStyle().getDividerHeight());

        emptyText = (CustomTextView) this.findViewById(R.id.empty_text);

        ProgressBar progressBar = (ProgressBar) findViewById(OSUtil.getResourceId("loading_image"));
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // The title is set only when the context is this activity type and the layout title is
        // non-empty.
        if (getContext() instanceof GenericBaseFragmentActivity) {
            GenericBaseFragmentActivity activity = (GenericBaseFragmentActivity) getContext();
            if(StringUtil.isNotEmpty(layout.getTitle())) activity.setTitle(layout.getTitle());
        }


        GridView gridView = (GridView) this.findViewById(R.id.gridV);
        gridView.setVerticalSpacing(dividerHieght);
        gridView.setHorizontalSpacing(dividerHieght);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        params.setMargins(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);

        if (holders != null && holders.size() != 0) {

            int max = getMetaData().getMaxItemsNum();

            // The list is trimmed to getMaxItemsNum before addExtraCells receives the column
            // count.
            removeExtraItems(holders, max);


        int column = getMetaData().getComponentStyle().getNumOfColumns();
            addExtraCells(holders,column);

        mAdapter = new GridAdapter(getContext(), holders, new ImageBaseAdapter.Mapper(null, -1));
        gridView.setNumColumns(getMetaData().getComponentStyle().getNumOfColumns());
        gridView.setAdapter(mAdapter);

            if (getMetaData().getHeader() != null) {

                // For Atom feed sources the header text comes from the first holder's
                // atom_feed_name_key extension, and otherwise from the component title.
                // holders.get(0) is reached only inside the non-empty branch.
                ImageLoader.ImageHolder headerHolder = (getMetaData().getSourceType() == ComponentMetaData.DataSourceType.ATOM_FEED) ? ImageHoldersUtil.createHeaderHolder(holders.get(0).getExtension("atom_feed_name_key"), getMetaData().getHeader()) : ImageHoldersUtil.createHeaderHolder(getMetaData().getTitle(), getMetaData().getHeader());


                HeaderLayout header = (HeaderLayout) this.findViewById(R.id.grid_header);
                header.setData(getMetaData(), headerHolder);
                header.init(getMetaData().getHeader().getComponentLayout());

                ComponentsUtil.setComponentLayoutHeightSize(header, getMetaData().getHeader().getAspectRatio());


                // setData and init must run before populateHeader, and the header height is set
                // from its aspect ratio before it is made visible.
                header.populateHeader();

                header.setVisibility(View.VISIBLE);
            }

        } else {
            this.displayEmptyTextView(true);
            clearAdapterIfNeeded();
        }


    }

    /**
     * Refreshes only when an adapter already exists, because refreshAdapter calls methods on
     * mAdapter.
     */
    private void clearAdapterIfNeeded() {
        if(mAdapter != null)
            refreshAdapter(null);
    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> holders) {
        mAdapter.setImageHolders(this.holders);
        mAdapter.notifyDataSetChanged();
    }






    public class GridAdapter extends ImageBaseAdapter {

        public GridAdapter(Context context, ArrayList<ImageLoader.ImageHolder> imageHolders, Mapper mapper) {
            super(context, imageHolders, mapper);
            // Adds the fade-in animation to the inherited animation flags.
            animationFlags |= fadeInAnimationFlag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int newPosition = position;
            int numOfColumns = getMetaData().getComponentStyle().getNumOfColumns();
            if (getMetaData().isRTL()) {
                // RTL mirrors the columns inside each row. With 3 columns, position 3 (row 1,
                // column 0) becomes 3 - 1 - 0 + 3 = 5, and position 5 becomes 3 - 1 - 2 + 3 = 3.
                int row = position / numOfColumns;
                newPosition = numOfColumns - 1 - (position % numOfColumns) + row * numOfColumns;
            }

            ImageLoader.ImageHolder holder = GridLayout.this.holders.get(newPosition);


            // The shared mapper is updated for each cell, because the image view id is looked up
            // per holder.
            mIdMapper.itemLayoutName = getMetaData().getComponentStyle().getCellLayoutName();
            mIdMapper.imageViewId = ComponentsUtil.getImageViewId(holder);

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View currentLayout = inflater.inflate(OSUtil.getLayoutResourceIdentifier(mIdMapper.itemLayoutName), parent, false);

            ComponentsUtil.populateCellData(holder, null, currentLayout, false, getMetaData(),getMetaData().getTargetScreen());


            // Cell width is the grid's inner width minus the gaps, split evenly. A 1000 px grid
            // with 20 px padding on each side, 3 columns and a 10 px divider gives (1000 - 20 - 20
            // - 20) / 3 = 313 px.
            int width = (parent.getMeasuredWidth() - dividerHieght * (numOfColumns - 1) - parent.getPaddingLeft() - parent.getPaddingRight()) / numOfColumns;


            currentLayout.setLayoutParams(new AbsListView.LayoutParams(width, 1));

            ComponentsUtil.setComponentLayoutHeightSize(currentLayout, getMetaData().getCellAspectRatio());

            // The target image size is derived from the cell width and aspect ratio; a width of
            // 313 and a ratio of 0.75 give a height of 234.
            mImageWidth = width;
            mImageHeight = (int) (width * getMetaData().getCellAspectRatio());
            ImageView mImageView = (ImageView) currentLayout.findViewById(mIdMapper.imageViewId);

            if (mImageView != null) {
                ComponentsUtil.loadScaledImage(GridLayout.this.getContext(), mImageView ,holder,getMetaData().getCellPlaceholder());
            }

            return currentLayout;
        }
    }
}
