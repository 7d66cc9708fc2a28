/*
 * Draws a row of dot images that mirrors which page an AutoScrollPager shows, with one dot per
 * cyclic page of its ImagePagerAdapter. The constructor reads the dot drawables, dot size and
 * spacing from XML attributes. setViewPager builds the dots from those values and registers a page
 * listener, which then swaps the selected and unselected drawables as pages change. The listener
 * and currentPosition are the state shared between the two, and the size and margin setters only
 * affect dots built by a later setViewPager call.
 */
package com.calletro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.AppResourceIds;
import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.AutoScrollPager;

/**
 * <h1>CustomPagerIndicator</h1>
 * <p>Custom Page Indicator to introduce cyclic indicator for ImageCarousels</p>
 */

public class CustomPagerIndicator extends LinearLayout {
    /**
     * Kept so that a later setViewPager can detach it from the previous pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedIndicatorResId;
    private int unselectedIndicatorResId;
    /**
     * Index of the dot currently shown as selected; onPageSelected reads it to clear the old dot.
     */
    private int currentPosition;
    private int indicatorHeight;
    private int indicatorWidth;
    private float margin;
    private AutoScrollPager pager;
    private Context context;

    /**
     * Constructor for pager indicator
     * @param context
     * @param attrs
     */
    public CustomPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResourceIds.Styleables.CustomPagerIndicator);
        selectedIndicatorResId = a.getResourceId(
                AppResourceIds.Styleables.CustomPagerIndicator_selectedIndicator, AppResourceIds.Drawables.carousel_selected_indicator);
        unselectedIndicatorResId = a.getResourceId(
                AppResourceIds.Styleables.CustomPagerIndicator_unselectedIndicator, AppResourceIds.Drawables.carousel_unselected_indicator);
        // Absent size attributes fall back to WRAP_CONTENT, so the stored value is -2, which
        // createIndicatorView treats as a negative size.
        indicatorHeight = (int) a.getDimension(
                AppResourceIds.Styleables.CustomPagerIndicator_pagerIndicatorHeight, LayoutParams.WRAP_CONTENT);
        indicatorWidth = (int) a.getDimension(
                AppResourceIds.Styleables.CustomPagerIndicator_pagerIndicatorWidth, LayoutParams.WRAP_CONTENT);
        // The 8dp default is converted to pixels and truncated to int before being stored as a
        // float.
        margin = (int) a.getDimension(
                AppResourceIds.Styleables.CustomPagerIndicator_margin, OSUtil.convertDPToPixels(8));
        a.recycle();
    }

    /**
     * Set the view pager with the attached indicator view.
     * @param pager
     */
    public void setViewPager(AutoScrollPager pager) {
        setViewPager(pager, false);
    }

    /**
     * Set the viewpager.
     * @param pager
     * @param isEndless true to start with the last indicator selected, otherwise the first one is selected.
     */
    public void setViewPager(AutoScrollPager pager, boolean isEndless) {

        // Detaching first stops the old pager from driving these dots after the pager is switched.
        if (this.pager != null && pageChangeListener != null) {
            this.pager.removeOnPageChangeListener(pageChangeListener);
        }
        this.pager = pager;

        pageChangeListener = new PageChangeListener();

        // The adapter must be an ImagePagerAdapter, and its cyclic count, not the pager's item
        // count, decides how many dots exist.
        ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) this.pager.getAdapter();
        int pageCount = imagePagerAdapter.getCyclicCount();
        // With zero or one page the row is hidden and no listener is registered.
        if (pageCount <= 1) {
            this.setVisibility(GONE);
        } else {
            int initPosition = 0;
            if (isEndless) {
                // For example, with 5 pages an endless pager starts with dot 4 selected.
                initPosition = pageCount - 1;
            }
            currentPosition = initPosition;

            APLogger.debug("CustomPagerIndicator", "initPositionIndicator" + initPosition);

            // Clears the dots from an earlier call, so that repeated calls do not append a second
            // row.
            this.removeAllViews();
            for (int ind = 0; ind < pageCount; ind++) {
                ImageView indicatorView = createIndicatorView();
                this.addView(indicatorView);
                if (ind == initPosition) {
                    setSelectedImage(indicatorView);
                } else {
                    setUnselectedImage(indicatorView);
                }
            }
            // Each call registers a new listener; the listener from an earlier call was removed above.
            this.pager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Set your custom margin for the indicator
     * @param margin
     */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    /**
     * Setting height for the indicator
     * @param indicatorHeight
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    /**
     * Setting width for indicator
     * @param indicatorWidth
     */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    private ImageView createIndicatorView() {
        ImageView imageView = new ImageView(context);
        // Any negative width, such as the default WRAP_CONTENT (-2), becomes FILL_PARENT (-1) and
        // is written back to the field; with weight 1 the dots then share the row's width equally.
        indicatorWidth = indicatorWidth < 0 ? LayoutParams.FILL_PARENT : indicatorWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
        if(params.width == LayoutParams.FILL_PARENT) {
            params.weight = 1.0f;
        }
        params.gravity = Gravity.CENTER;
        // The cast applies before the division, so the spacing is split between the two sides: a
        // margin of 15px gives 7px on each side, or 14px between neighbours.
        params.setMargins((int) margin/2, 0, (int) margin/2, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private void setSelectedImage(ImageView imageView) {
        imageView.setImageResource(selectedIndicatorResId);
    }

    private void setUnselectedImage(ImageView imageView) {
        imageView.setImageResource(unselectedIndicatorResId);
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {

            APLogger.debug("CustomPagerIndicator", "CustomPageChangeListener, position= " + i);

            ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) pager.getAdapter();
            // translateCyclicPosition turns the pager's raw position into the dot index that
            // getChildAt uses.
            int position = imagePagerAdapter.translateCyclicPosition(i);

            int oldPosition = currentPosition;
            currentPosition = position;
            // Unselecting before selecting means that when old and new positions are equal the dot
            // ends up selected.
            ImageView indicatorView = (ImageView) getChildAt(oldPosition);
            setUnselectedImage(indicatorView);

            indicatorView = (ImageView) getChildAt(currentPosition);
            setSelectedImage(indicatorView);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
