/*
 * Adapts a VelocityViewPager to the Carousel interface for multi-cell carousels. init configures
 * the pager from the metadata's cell count and spacing, then creates and attaches a
 * MultiCellAdapter that shares those values. The pager has no indicator and no auto-scroll, so the
 * timer methods do nothing. setRTL only records a flag, and setAdapter reads it, so setRTL has to
 * come first.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.AutoScrollPager;

import java.util.ArrayList;

public class VelocityPagerWrapper implements Carousel{

    VelocityViewPager velocityPager;
    ComponentMetaData mMetaData;
    MultiCellAdapter adapter;
    /**
     * Independent of the metadata RTL flag handed to the adapter; only setRTL changes it.
     */
    private boolean mIsRTL = false;

    @Override
    public Carousel init(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData, View pager) {

        mMetaData = metaData;
        float cellNumber = mMetaData.getCarouselPageCellNumber();
        // The metadata gives inner spacing in dp; it is converted once and reused for the page
        // margin, the side padding and the adapter's edge width.
        int innerSpacing = OSUtil.convertDPToPixels(mMetaData.getInnerSpacing());

        velocityPager = (VelocityViewPager) pager;
        velocityPager.setPageCellCount(cellNumber);
        velocityPager.setOffscreenPageLimit(cellNumber * 2);


        velocityPager.setPageMargin(innerSpacing);
        // Side padding of twice the spacing, with clipToPadding false, lets neighbouring pages
        // draw into the padding instead of being cut off at its edge.
        velocityPager.setPadding(innerSpacing * 2, 0, innerSpacing * 2, 0);
        velocityPager.setClipToPadding(false);

        adapter = new MultiCellAdapter(context, holders, metaData, !mMetaData.notCycleCarousel(), mMetaData.isRTL());
        // getPageWidth needs both values, so they are set before setAdapter and are already there
        // when the pager first asks for page widths.
        adapter.carouselPageCellNumber = cellNumber;
        adapter.edgeWidthPx = innerSpacing;

        velocityPager.setAdapter(adapter);
        velocityPager.setCurrentItem(adapter.getFirstItemPosition());

        return this;
    }

    @Override
    public boolean hasIndicator() {
        return false;
    }

    @Override
    public AutoScrollPager getIndicatablePager() {
        return null;
    }

    /**
     * Does not attach the given adapter; when setRTL(true) was called earlier, it only moves to
     * that adapter's last position, for example position 9 for a count of 10, or -1 for an empty
     * adapter.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mIsRTL) {
            int currentPosition = adapter.getCount() - 1;
            setCurrentItem(currentPosition);
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return velocityPager.getLayoutParams();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
    }

    @Override
    public void setCurrentItem(int pos) {
        velocityPager.setCurrentItem(pos);
    }

    @Override
    public void startScrollTimer() {
        // this method is not relevant for velocity pager
    }

    @Override
    public void setStopScrollTimerOnTouch() {
        // this method is not relevant for velocity pager
    }

    @Override
    public void stopScrollTimer() {
    // this method is not relevant for velocity pager
    }

    @Override
    public void setRTL(boolean mIsRTL) {
        this.mIsRTL = mIsRTL;
    }

    @Override
    public void requestLayout() {
        velocityPager.requestLayout();
    }
}
