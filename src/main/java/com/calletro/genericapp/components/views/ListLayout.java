/*
 * A deprecated list component that runs once its inherited holders have been loaded. It converts
 * the padding settings to pixels, hides the loading bar, and sets the activity title. It then sets
 * the ListView's margins and divider height and optionally adds empty spacer rows at the top and
 * bottom. With no holders it shows the empty text. Otherwise it trims the holders, binds
 * ListItemAdapter and, if the metadata has one, sets up and shows a HeaderLayout. The adapter
 * inflates each row at the list's inner width and at a height set by the cell aspect ratio.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list component, displays the items of the data source bound to the component.
 */
@Deprecated
public class ListLayout extends StandAloneComponentLayout {

    /**
     * These paddings are pixel values, computed from dp settings in onHoldersDataLoaded.
     */
    protected int mLeftPadding = 0;
    protected int mRightPadding = 0;
    protected int mTopPadding = 0;
    protected int mBottomPadding = 0;
    protected boolean showTopPadding = false;
    protected boolean showBottomPadding = false;
    private int dividerHieght = 0;

    private ListItemAdapter mAdapter;

    public ListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onHoldersDataLoaded() {
        ComponentMetaData componentMetaData = getMetaData();

        // A nonzero side padding overrides both left and right. For example, side 12 gives 12dp on
        // each side, while side 0 uses left and right separately. The combined top/bottom value
        // works the same way for top and bottom.
        mLeftPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : componentMetaData.getLeftPadding());
        mRightPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : componentMetaData.getRightPadding());
        mTopPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : componentMetaData.getTopPadding());
        mBottomPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ? getMetaData().getTopBottonPadding() : componentMetaData.getBottomPadding());
        // The divider height also sets the size of the top and bottom spacers added below.
        dividerHieght = OSUtil.convertDPToPixels(componentMetaData.getComponentStyle().getDividerHeight());
        showTopPadding = componentMetaData.getComponentStyle().showTopPadding();
        showBottomPadding = componentMetaData.getComponentStyle().showBottomPadding();

        // emptyText is an inherited field. It is resolved here so displayEmptyTextView can use it.
        emptyText = (CustomTextView) findViewById(R.id.empty_text);

        ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loading_image);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }

        // The title is set only when the host is a GenericBaseFragmentActivity.
        if (getContext() instanceof GenericBaseFragmentActivity) {
            ((GenericBaseFragmentActivity) getContext()).setTitle(componentMetaData.getTitle());
        }

        ListView listView = (ListView) findViewById(R.id.listV);
        listView.setDividerHeight(dividerHieght);

        // The list's layout params must be RelativeLayout params. The margins are changed in place
        // on that object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.setMargins(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);


        // An empty header row with header dividers enabled leaves one divider's height of space
        // above the first item. The bottom flag does the same below the last item.
        if (showTopPadding) {
            LinearLayout headerPadding = new LinearLayout(getContext());
            listView.addHeaderView(headerPadding);
            listView.setHeaderDividersEnabled(true);
        }

        if (showBottomPadding) {
            LinearLayout footerPadding = new LinearLayout(getContext());
            listView.addFooterView(footerPadding);
            listView.setFooterDividersEnabled(true);
        }

        // A null or empty holder list shows the empty text instead of binding an adapter or
        // showing the header.
        if (holders == null || holders.size() == 0) {
            displayEmptyTextView(true);

        } else {
            int maxItemsNum = getMetaData().getMaxItemsNum();
            // Holders are trimmed to the configured maximum before the adapter sees them.
            removeExtraItems(holders, maxItemsNum);

            // The mapper starts empty; getView fills in its layout name and image view id for each
            // row.
            mAdapter = new ListItemAdapter(getContext(), holders, new ImageBaseAdapter.Mapper(null, 0));
            listView.setAdapter(mAdapter);

            // The header needs holders to exist: for atom feeds its title is the first holder's
            // atom_feed_name_key extension, otherwise the component title.
            if (getMetaData().getHeader() != null) {
                ImageLoader.ImageHolder headerHolder = ImageHoldersUtil.createHeaderHolder
                        (getMetaData().getSourceType() == ComponentMetaData.DataSourceType.ATOM_FEED ? holders.get(0).getExtension("atom_feed_name_key") : getMetaData().getTitle(),
                                getMetaData().getHeader());
                // The calls follow the order HeaderLayout needs: setData, then init to inflate,
                // then sizing, then populateHeader.
                HeaderLayout header = (HeaderLayout) findViewById(R.id.list_header);
                header.setData(getMetaData(), headerHolder);
                header.init(getMetaData().getHeader().getComponentLayout());
                ComponentsUtil.setComponentLayoutHeightSize(header, getMetaData().getHeader().getAspectRatio());
                header.populateHeader();
                header.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes the inherited holders list into the adapter created on the non-empty load path and
     * redraws the rows.
     */
    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> imageHolders) {
        mAdapter.setImageHolders(holders);
        mAdapter.notifyDataSetChanged();
    }

    private class ListItemAdapter extends ImageBaseAdapter {

        public ListItemAdapter(Context context, List<ImageLoader.ImageHolder> holders,
                               ImageBaseAdapter.Mapper mapper) {
            super(context, holders, mapper);

            // Adds fade-in to the adapter's animation flags so loaded images fade in.
            animationFlags |= fadeInAnimationFlag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) getItem(position);
            // The mapper is shared by all rows but updated before each one, since the image view
            // id depends on the holder.
            mIdMapper.itemLayoutName = getMetaData().getComponentStyle().getCellLayoutName();
            mIdMapper.imageViewId = ComponentsUtil.getImageViewId(holder);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(OSUtil.getLayoutResourceIdentifier(mIdMapper.itemLayoutName), parent, false);
                // New rows match the list's inner width. For example, a 1080px list with 24px
                // padding on each side gives 1032px. Their height comes from the cell aspect
                // ratio.
                convertView.getLayoutParams().width = parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft();
                ComponentsUtil.setComponentLayoutHeightSize(convertView, getMetaData().getCellAspectRatio());
            }

            // The image target size follows the full list width. For example, 1080 at ratio 0.5625
            // gives 607.5, cast to 607.
            mImageWidth = parent.getWidth();
            mImageHeight = (int) (mImageWidth * getMetaData().getCellAspectRatio());
            // Cell data is bound on every call, recycled views included, before the parent adapter
            // loads the image.
            ComponentsUtil.populateCellData(holder, null, convertView, false, getMetaData(), getMetaData().getTargetScreen());

            return super.getView(position, convertView, parent);
        }
    }
}
