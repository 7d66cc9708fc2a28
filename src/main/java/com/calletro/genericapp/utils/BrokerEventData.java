/*
 * Plain serializable holder of the channel, show, show activity and VOD titles. It has setters
 * only, so the receiver reads the fields directly, and any field not set stays null.
 */
package com.calletro.genericapp.utils;

import java.io.Serializable;

/** What was opened, sent as the payload of the broker's content-view notifications (read by field). */
public class BrokerEventData implements Serializable {

    private String channelName;
    private String showTitle;
    private String showActivityTitle;
    private String vodTitle;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowActivityTitle(String showActivityTitle) {
        this.showActivityTitle = showActivityTitle;
    }

    public void setVodTitle(String vodTitle) {
        this.vodTitle = vodTitle;
    }
}
