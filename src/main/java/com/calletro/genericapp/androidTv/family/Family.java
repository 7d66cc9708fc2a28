package com.calletro.genericapp.androidTv.family;

import android.app.Activity;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.BaseGridView;
import android.widget.TextView;

import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.APVerticalGridPresenter;
import com.calletro.util.OSUtil;

/**
 * Defines family specific settings/behaviours for the Default layout.
 */
public class Family {

    /** Determines if the rails screen supports a detail view. */
    public boolean doesSupportDetailViewOnRailsScreen() {
        // Defaults shared by every family; subclasses override only what differs.
        return true;
    }

    /** Determines if rails should shift their vertical alignment. */
    public boolean willRailsShiftVerticalAlignment() {
        return false;
    }

    /** Determines if cards should display elevation when they are selected. */
    public boolean willDisplayElevationWhenSelected() {
        return true;
    }

    /** Determines if the badge drawable should be displayed. */
    public boolean willDisplayBadgeDrawable() {
        return true;
    }

    /** Determines if cards should display a shadow. */
    public boolean willDisplayShadow() {
        return true;
    }

    /** Apply family specific styling to the textView (ie. font name, font size etc. */
    public void decorate(TextView textView) {
        int color = OSUtil.getColorResourceIdentifier("tv_row_header_color");
        // An identifier of 0 means no such color resource exists, so the current text color is
        // kept.
        if (color != 0) {
            textView.setTextColor(textView.getContext().getResources().getColor(color));
        }
    }

    /** Apply family specific styling to the grid (ie. WindowAlignmentOffset etc. */
    public void decorateHorizontalGrid(BaseGridView gridView) {
    }

    /** Apply family specific styling to the grid (ie. WindowAlignmentOffset etc. */
    public void decorateVerticalGrid(BaseGridView gridView) {
    }

    /** Apply family specific formatting to the cardTitle and subtitle (ie. text size etc. */
    public void decorateCardTitleAndSubtitle(TextView titleView, TextView subTitleView) {}

    /**
     * Refresh the cardRowAdapter with the given cardRow, using the specified
     * gridPresenter refresh technique.
     * */
    public void refreshGrid(ArrayObjectAdapter cardRowAdapter, CardRow cardRow, APVerticalGridPresenter gridPresenter) {
        // New cards go in at index 0, ahead of the entries already in the adapter.
        cardRowAdapter.addAll(0, cardRow.getCards());
    }

    /**
     * 0 means no shift; families that shift rail alignment return their own offset.
     */
    public int getShiftedRailAlignment() {
        return 0;
    }

    /**
     * Does nothing by default; only families with a custom background override it.
     */
    public void resetBackgroundIfNeeded(Activity activity) {
    }
}
