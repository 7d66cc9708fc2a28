/*
 * Adapts an AutoScrollPager to the Carousel interface. init must run first: it stores the pager
 * and metadata and attaches a CarouselAdapter. After that, setCurrentItem, the scroll timer calls,
 * setRTL, getLayoutParams and requestLayout pass straight through to the pager.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.ui.AutoScrollPager;

import java.util.ArrayList;

public class AutoScrollPagerWrapper implements Carousel{

    /**
     * Set only by init; the delegating methods dereference it without a check, so calling them
     * before init throws NullPointerException.
     */
    AutoScrollPager autoScrollPager;
    ImagePagerAdapter adapter;
    ComponentMetaData mMetaData;

    @Override
    public Carousel init(Context context, ArrayList<ImageLoader.ImageHolder> imageHolderArrayList, ComponentMetaData metaData, View pager) {
        autoScrollPager = (AutoScrollPager) pager;
        mMetaData = metaData;
        // Infinite scrolling is on unless the metadata says the carousel does not cycle; the same
        // metadata supplies the RTL flag.
        boolean enableInfiniteScroll = !mMetaData.notCycleCarousel();
        adapter = new CarouselAdapter(context, imageHolderArrayList, mMetaData, enableInfiniteScroll, mMetaData.isRTL());
        autoScrollPager.setAdapter(adapter);
        // The start page comes from the adapter instead of being fixed at 0.
        autoScrollPager.setCurrentItem(adapter.getFirstItemPosition());
        return this;
    }

    @Override
    public boolean hasIndicator() {
        // The null check comes first, so before init this returns false instead of reading
        // metadata that is still null.
        return (autoScrollPager != null) && mMetaData.isCarouselIndicator();
    }

    @Override
    public AutoScrollPager getIndicatablePager() {
        return autoScrollPager;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {}

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return autoScrollPager.getLayoutParams();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {}

    @Override
    public void setCurrentItem(int pos) {
        autoScrollPager.setCurrentItem(pos);
    }

    @Override
    public void startScrollTimer() {
        autoScrollPager.startScrollTimer();
    }

    @Override
    public void setStopScrollTimerOnTouch() {
        autoScrollPager.setStopScrollTimerOnTouch();
    }

    @Override
    public void stopScrollTimer() {
        autoScrollPager.stopScrollTimer();
    }

    @Override
    public void setRTL(boolean mIsRTL) {
        autoScrollPager.setRTL(mIsRTL);
    }

    @Override
    public void requestLayout() {
        autoScrollPager.requestLayout();
    }
}
