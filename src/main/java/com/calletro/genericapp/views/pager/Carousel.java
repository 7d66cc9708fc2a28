/*
 * Common contract for carousel pagers: a caller passes a pager view to init, then drives paging,
 * scroll timers and layout through the returned object without knowing which pager implementation
 * sits underneath.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.ui.AutoScrollPager;

import java.util.ArrayList;

public interface Carousel {
    /**
     * Returns the carousel itself, so creation and setup can be chained in one expression.
     */
    Carousel init(Context context, ArrayList<ImageLoader.ImageHolder> imageHolderArrayList, ComponentMetaData metaData, View pager);
    boolean hasIndicator();
    /**
     * May return null when hasIndicator is false, as the velocity pager wrapper does.
     */
    AutoScrollPager getIndicatablePager();
    void setAdapter(PagerAdapter adapter);
    ViewGroup.LayoutParams getLayoutParams();
    void setOnTouchListener(View.OnTouchListener touchListener);
    void setCurrentItem(int pos);
    void startScrollTimer();
    void setStopScrollTimerOnTouch();
    void stopScrollTimer();
    void setRTL(boolean isRTL);
    void requestLayout();
}
