/*
 * Leanback list row that carries an atom entry together with a row count and a width, which the
 * presenters read when they size the grid and pick a row presenter.
 */
package com.calletro.genericapp.androidTv.models;

import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.androidTv.interfaces.FeedRow;

public class APListRow extends ListRow implements FeedRow {
    private static final String TAG = "APListRow";

    /**
     * Defaults to one row. APListRowPresenter applies this count to the horizontal grid on each
     * bind.
     */
    private int mNumRows = 1;
    /**
     * APClassPresenterSelector compares this with the screen width. The default of 0 keeps the row
     * below any positive screen width.
     */
    private float width = 0f;
    APAtomEntry entry;

    public APListRow(ObjectAdapter adapter, APAtomEntry entry) {
        super(adapter);
        this.entry = entry;
    }

    public void setNumRows(int numRows) {
        mNumRows = numRows;
    }

    public int getNumRows() {
        return mNumRows;
    }
    @Override
    public void setEntry(APAtomEntry entry) {
        this.entry = entry;
    }

    @Override
    public APAtomEntry getEntry() {
        return entry;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
