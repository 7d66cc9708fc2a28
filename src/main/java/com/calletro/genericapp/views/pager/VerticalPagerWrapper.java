/*
 * Implements Carousel over a plain ViewPager so that its pages move vertically. A page transformer
 * cancels each page's horizontal slide and shifts it vertically instead. A touch listener swaps
 * each event's X and Y, scaled to the view's aspect ratio, and feeds the copy to the pager, so an
 * upward drag acts as a leftward one. init must run first because it stores the pager that the
 * other methods delegate to.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.ui.AutoScrollPager;

import java.util.ArrayList;

/**
 * Carousel that pages vertically: a ViewPager whose pages are moved to slide up and down and
 * whose vertical drags are turned into the pager's horizontal ones. No timer or indicator.
 */
public class VerticalPagerWrapper implements Carousel {

    private ViewPager pager;
    private CarouselAdapter adapter;

    @Override
    public Carousel init(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData, View pagerView) {
        pager = (ViewPager) pagerView;
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // position is the page's offset in pages from the shown one. Translating X by
        // -width*position holds the page in place horizontally, and translating Y by
        // height*position moves it down one full height per step, e.g. position 1 sits directly
        // below.
        pager.setPageTransformer(true, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
        pager.setOnTouchListener((v, event) -> {
            MotionEvent swapped = MotionEvent.obtain(event);
            // Y scaled by width/height becomes X, and X scaled by height/width becomes Y, so a
            // drag across the full height counts as one across the full width. E.g. on 1080x1920,
            // y 960 becomes x 540. Math.max(1, ...) avoids dividing by zero before layout.
            swapped.setLocation(event.getY() * v.getWidth() / Math.max(1, v.getHeight()),
                    event.getX() * v.getHeight() / Math.max(1, v.getWidth()));
            // The copy goes straight to onTouchEvent and is recycled afterwards because it was
            // obtained here; returning true keeps the original, unswapped event from reaching the
            // pager.
            pager.onTouchEvent(swapped);
            swapped.recycle();
            return true;
        });
        // Cycling is on unless the metadata's notCycleCarousel says otherwise.
        adapter = new CarouselAdapter(context, holders, metaData, !metaData.notCycleCarousel(), false);
        pager.setAdapter(adapter);
        // Starts on the position CarouselAdapter reports as its first item, not necessarily 0.
        pager.setCurrentItem(adapter.getFirstItemPosition());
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

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // the adapter is set in init
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Delegates to the pager stored in init.
        return pager.getLayoutParams();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        // the pager's touch listener turns vertical drags into paging
    }

    @Override
    public void setCurrentItem(int pos) {
        pager.setCurrentItem(pos);
    }

    @Override
    public void startScrollTimer() {
        // no timer on the vertical pager
    }

    @Override
    public void setStopScrollTimerOnTouch() {
        // no timer on the vertical pager
    }

    @Override
    public void stopScrollTimer() {
        // no timer on the vertical pager
    }

    @Override
    public void setRTL(boolean isRTL) {
        // vertical paging has no reading direction
    }

    @Override
    public void requestLayout() {
        pager.requestLayout();
    }
}
