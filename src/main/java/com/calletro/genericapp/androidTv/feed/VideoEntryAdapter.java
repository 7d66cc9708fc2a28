/*
 * Overrides only the duration: it formats the duration extension with StringUtil.parseDuration, or
 * returns "" when that extension is absent or empty.
 */
package com.calletro.genericapp.androidTv.feed;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.util.StringUtil;

public class VideoEntryAdapter extends DataEntryAdapter {

    public VideoEntryAdapter(APAtomEntry entry) {
        super(entry);
    }

    @Override
    public String getDuration() {
        String duration = entry.getExtension("duration", String.class);
        return StringUtil.isNotEmpty(duration) ? StringUtil.parseDuration(duration, false) : "";
    }
}
