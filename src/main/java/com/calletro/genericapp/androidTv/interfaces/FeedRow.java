/*
 * Lets a row hold and swap the atom entry it presents.
 */
package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.atom.model.APAtomEntry;

public interface FeedRow {

    APAtomEntry getEntry();

    public void setEntry(APAtomEntry entry);

}
