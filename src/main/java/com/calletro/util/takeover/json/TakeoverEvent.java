/*
 * Describes one takeover event: whether it interrupts video, the sync button and link to show, and
 * its start and end times. The times are stored as the raw strings received and are parsed again
 * on every getter call, which returns null instead of throwing when a string cannot be parsed.
 */
package com.calletro.util.takeover.json;

import android.util.Log;

import com.calletro.model.APLink;
import com.calletro.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

public class TakeoverEvent {
    protected boolean interrupt_video;

    protected APSyncButton sync_button;
    protected APLink link;

    protected String starts_at;
    protected  String ends_at;

    private final String TAG = TakeoverEvent.class.getSimpleName();

    public boolean isInterruptVideo() {
        return interrupt_video;
    }

    public void setInterruptVideo(boolean interrupt_video) {
        this.interrupt_video = interrupt_video;
    }

    public APLink getLink() {
        return link;
    }

    public void setLink(APLink link) {
        this.link = link;
    }

    public APSyncButton getSyncButton() {
        return sync_button;
    }

    public void setSyncButton(APSyncButton sync_button) {
        this.sync_button = sync_button;
    }

    public Date getStartsAt() {
        try {
            // A ParseException is logged and turned into null, so callers must check for null
            // before comparing dates.
            return DateUtil.parseServerDate(starts_at);
        } catch (ParseException e) {
            Log.e(TAG, "Failed to parse starts_at " + e);
            return null;
        }
    }

    public Date getEndsAt() {
        try {
            return DateUtil.parseServerDate(ends_at);
        } catch (ParseException e) {
            Log.e(TAG, "Failed to parse ends_at " + e);
            return null;
        }
    }
}
