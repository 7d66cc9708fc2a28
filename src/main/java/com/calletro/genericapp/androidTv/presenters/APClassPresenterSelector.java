/*
 * Chooses the row presenter for each item. List rows whose width reaches the screen width get the
 * large presenter with extra-small zoom, and every other item gets this selector's regular
 * presenter. The regular presenter is built once in the constructor from the family, which sets
 * its focus zoom, its shadow and the family that decorates its grids. Row headers are inflated
 * from the leanback header layout and decorated by the same family.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;
import android.support.v17.leanback.widget.RowHeaderPresenter;
import android.support.v17.leanback.widget.RowHeaderView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.models.APListRow;
import com.calletro.util.OSUtil;

public class APClassPresenterSelector extends PresenterSelector {

    /**
     * The large presenter is static and shared by every instance; each selector builds its own
     * regular presenter from its family.
     */
    private APListRowPresenter regularRowPresenter;
    private static APListRowPresenter largeRowPresenter = new APListRowPresenter(FocusHighlight.ZOOM_FACTOR_XSMALL);

    private Family family;
    private Context context;
    /**
     * Read once at construction. Rows are compared against this value, so a later change in size
     * is not seen.
     */
    private int screenWidth;

    public APClassPresenterSelector(Context context, Family family) {
        this.context = context;
        screenWidth = OSUtil.getScreenWidth(context);
        this.family = family;

        // Must run before getPresenter, which uses regularRowPresenter without a null check.
        loadFamily();
    }

    private void loadFamily(){
        regularRowPresenter = new APListRowPresenter(getFocusHighlight(family.willDisplayElevationWhenSelected()));
        regularRowPresenter.setShadowEnabled(family.willDisplayShadow());
        regularRowPresenter.setFamily(family);
    }

    @Override
    public Presenter getPresenter(Object item) {

        APListRowPresenter presenter = null;
        // The match is on the exact class, so a subclass of APListRow takes the else branch and
        // gets the regular presenter.
        if(item.getClass().equals(APListRow.class)) {
            APListRow row = (APListRow)item;
            // A new header presenter is set on the regular presenter on every call for a list row,
            // even when the large presenter is returned.
            regularRowPresenter.setHeaderPresenter(new CustomRowHeaderPresenter(context));

            // Example: with a screen width of 1920, a row width of 1920 picks the large presenter
            // and a row width of 1919 picks the regular one.
            if(row.getWidth() >= screenWidth){
                presenter = largeRowPresenter;
            } else {
                presenter = regularRowPresenter;
            }
        } else {
            presenter = regularRowPresenter;
        }

        return presenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return super.getPresenters();
    }

    public class CustomRowHeaderPresenter extends RowHeaderPresenter {

        private Context context;

        public CustomRowHeaderPresenter(Context context) {
            this.context = context;
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching to the parent. The family then styles the leanback header
            // view found inside it.
            View view = inflater.inflate(android.support.v17.leanback.R.layout.lb_row_header, parent, false);
            RowHeaderView rowHeaderView = (RowHeaderView) view.findViewById(android.support.v17.leanback.R.id.row_header);

            family.decorate(rowHeaderView);

            return new RowHeaderPresenter.ViewHolder(view);
        }
    }

    private int getFocusHighlight(boolean willDisplayElevationWhenSelected) {
        // Elevation on selection maps to a medium zoom on focus. Without it, focus gives no zoom.
        return willDisplayElevationWhenSelected ? FocusHighlight.ZOOM_FACTOR_MEDIUM : FocusHighlight.ZOOM_FACTOR_NONE;
    }

}
