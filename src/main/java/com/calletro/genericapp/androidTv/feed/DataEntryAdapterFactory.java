/*
 * Picks the adapter by entry type: channel and video entries get their own subclasses, and every
 * other type gets the base adapter.
 */
package com.calletro.genericapp.androidTv.feed;

import com.calletro.atom.model.APAtomEntry;

public class DataEntryAdapterFactory {

    public static DataEntryAdapter createDataEntryAdapter(APAtomEntry entry) {
        switch (entry.getType()) {
            case CHANNEL:
                return new ChannelEntryAdapter(entry);
            case VIDEO:
                return new VideoEntryAdapter(entry);
            default:
                return new DataEntryAdapter(entry);
        }
    }
}
