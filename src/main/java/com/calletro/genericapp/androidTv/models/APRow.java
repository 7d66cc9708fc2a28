/*
 * Base leanback row holding an atom entry that can be replaced through FeedRow. APDetailsPresenter
 * reads this entry when it binds the row.
 */
package com.calletro.genericapp.androidTv.models;

import android.support.v17.leanback.widget.Row;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.androidTv.interfaces.FeedRow;

public class APRow extends Row implements FeedRow {

    private APAtomEntry entry;
    public APRow(APAtomEntry entry){
        this.entry = entry;
    }
    @Override
    public void setEntry(APAtomEntry entry) {
        this.entry = entry;
    }

    @Override
    public APAtomEntry getEntry() {
        return entry;
    }
}
