/*
 * List row presenter that applies each APListRow's row count to the horizontal grid. An optional
 * family then styles the grid before the base class binds the row. Both constructors turn off the
 * select effect, and one of them also sets the focus zoom factor.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.BaseGridView;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.RowPresenter;

import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.models.APListRow;

public class APListRowPresenter extends ListRowPresenter {

    private static final String TAG = "APListRowPresenter";

    private Family family;

    public APListRowPresenter() {
        setSelectEffectEnabled(false);
    }

    public APListRowPresenter(int focuZoomFactor) {
        super(focuZoomFactor);
        setSelectEffectEnabled(false);
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        // Every item bound here must be an APListRow, because of this cast.
        int numOfRows = ((APListRow)item).getNumRows();
        HorizontalGridView gridView = ((ListRowPresenter.ViewHolder)vh).getGridView();

        // Set on every bind, so a grid reused from another row takes this row's count.
        gridView.setNumRows(numOfRows);

        // Decoration runs on every bind, before the base class binds the items.
        decorate(gridView);

        super.onBindRowViewHolder(vh, item);
    }

    private void decorate(BaseGridView baseGridView) {
        // Without a family, the grid keeps its default look.
        if (family != null) {
            family.decorateHorizontalGrid(baseGridView);
        }
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
    }
}
