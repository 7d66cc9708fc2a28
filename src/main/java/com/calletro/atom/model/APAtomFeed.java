/*
 * Models a feed as an entry whose type is FEED and which also holds its child entries, read
 * through Gson from the JSON key "entry".
 */
package com.calletro.atom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An Atom feed: its own fields as an entry has them, and its entries.
 */
public class APAtomFeed extends APAtomEntry {

    /**
     * The empty list keeps getEntries non-null for feeds whose JSON has no "entry" key, since Gson
     * builds the object through the no-arg constructor.
     */
    @SerializedName("entry")
    private List<APAtomEntry> entries = new ArrayList<>();

    public APAtomFeed() {
        type = Type.FEED;
    }

    /**
     * The screen the feed opens in, from its "screen_id" extension; null if none.
     */
    public String getScreenId() {
        return getExtension("screen_id", String.class);
    }

    public List<APAtomEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<APAtomEntry> entries) {
        this.entries = entries;
    }
}
