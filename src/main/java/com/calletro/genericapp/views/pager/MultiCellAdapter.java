/*
 * Pager adapter that can show several cells across one pager width. VelocityPagerWrapper sets
 * carouselPageCellNumber and edgeWidthPx after construction, and instantiateItem records the
 * container width. getPageWidth turns these values into the fraction of the pager width that each
 * page takes.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;

import java.util.ArrayList;

public class MultiCellAdapter extends CarouselAdapter{

    public int screenWidth;
    public int edgeWidthPx;
    public float paddingScreenRatio;
    public float carouselPageCellNumber;
    public float cellUnitWidth;

    public MultiCellAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData, boolean enableInfiniteScroll, boolean isRTL) {
        super(context, holders, metaData, enableInfiniteScroll, isRTL);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Uses the screen width while the container has not been measured yet.
        screenWidth = container.getWidth() > 0?container.getWidth(): OSUtil.getScreenWidth(context);
        return super.instantiateItem(container, position);
    }

    @Override
    public float getPageWidth(int position) {
        // Example: 3 cells, a 20 px edge and a 1080 px width give a ratio of 20/1080 ≈ 0.0185, so
        // each page is (1 − 3 × 0.0185) / 3 ≈ 0.315 of the pager width; with one cell or fewer,
        // each page fills the whole width.
        if (carouselPageCellNumber > 1) {
            paddingScreenRatio = (float) edgeWidthPx / (float) screenWidth;
            cellUnitWidth = (1 - (carouselPageCellNumber * paddingScreenRatio)) / carouselPageCellNumber;
            return cellUnitWidth;
        }
        return 1f;
    }
}
