/*
 * Row model that holds an atom entry, adding nothing to APRow.
 */
package com.calletro.genericapp.androidTv.models;

import com.calletro.atom.model.APAtomEntry;

public class APDetailRow extends APRow {

    public APDetailRow(APAtomEntry entry){
        super(entry);
    }

}
