/*
 * Wraps an APAtomEntry so that screens can read a title, a target screen id and time values. The
 * base class returns an empty duration and null times for subclasses to override.
 */
package com.calletro.genericapp.androidTv.feed;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.util.StringUtil;

import java.util.Date;

public class DataEntryAdapter {
    protected APAtomEntry entry;
    public DataEntryAdapter(APAtomEntry entry) {
        this.entry = entry;
    }

    public String getTitle() {
        String promoLabel = entry.getPromotionName();
        // A non-empty promotion name replaces the entry title.
        return StringUtil.isNotEmpty(promoLabel) ? promoLabel : entry.getTitle();
    }

    public String getTargetScreenId(String defaultScreenId) {
        // Only an APAtomFeed with a non-empty screen id supplies its own id; any other entry gets
        // the caller's default.
        return doesEntryHaveTargetScreen() ? ((APAtomFeed) entry).getScreenId() : defaultScreenId;
    }

    private boolean doesEntryHaveTargetScreen() {
        return entry instanceof APAtomFeed && StringUtil.isNotEmpty(((APAtomFeed) entry).getScreenId());
    }

    public String getDuration() {
        return "";
    }

    public Date getEndTime() {
        return null;
    }

    public Date getStartTime() {
        return null;
    }
}
