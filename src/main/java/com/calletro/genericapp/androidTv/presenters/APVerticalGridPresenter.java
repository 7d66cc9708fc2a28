/*
 * Vertical grid presenter that can take its focus zoom and shadow from a family and uses the same
 * family to style the grid. When a grid view holder is set up, the presenter keeps that holder and
 * sets a fixed top padding while leaving the other sides as they are. The family then decorates
 * the grid before the base class finishes the setup.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.BaseGridView;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.support.v17.leanback.widget.VerticalGridView;

import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.util.OSUtil;

public class APVerticalGridPresenter extends VerticalGridPresenter {

    /**
     * Passed through OSUtil.convertPixelsToDP before being used as the grid's top padding.
     */
    private static final int DEFAULT_TOP_PADDING_PX = 45;

    private static final String TAG = "APVerticalGridPresenter";

    private Family family;
    /**
     * The last holder that was initialized. getGridView returns null until there is one.
     */
    private ViewHolder viewHolder;

    public APVerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }

    public APVerticalGridPresenter(Family family) {
        // Elevation on selection maps to a medium zoom, and otherwise there is no zoom. This
        // constructor always turns the focus dimmer off.
        super(family.willDisplayElevationWhenSelected() ? FocusHighlight.ZOOM_FACTOR_MEDIUM : FocusHighlight.ZOOM_FACTOR_NONE, false);
        this.family = family;
        setShadowEnabled(family.willDisplayShadow());
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    @Override
    protected void initializeGridViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;

        VerticalGridView view = viewHolder.getGridView();

        setPadding(view, OSUtil.convertPixelsToDP(DEFAULT_TOP_PADDING_PX));
        decorate(view);
        super.initializeGridViewHolder(viewHolder);
    }

    public VerticalGridView getGridView() {
        return viewHolder != null ? viewHolder.getGridView() : null;
    }

    private void decorate(BaseGridView baseGridView) {
        if (family != null) {
            family.decorateVerticalGrid(baseGridView);
        }
    }

    private void setPadding(VerticalGridView view, int topPadding) {

        if (view != null) {
            // Left, right and bottom are read back so that only the top padding changes.
            int bottom = view.getPaddingBottom();
            int right = view.getPaddingRight();
            int left = view.getPaddingLeft();

            view.setPadding(left, topPadding, right, bottom);
        }
    }
}
