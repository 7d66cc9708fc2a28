/*
 * Pairs an APChannel with a mutable updated flag; the flag starts false and changes only through
 * setUpdated, never through setChannel.
 */
package com.calletro.genericapp.viewholders;

import com.calletro.model.APChannel;

public class ChannelHolder {

    private APChannel channel;
    private boolean isUpdated = false;

    public ChannelHolder(APChannel channel) {
        this.setChannel(channel);
    }

    public APChannel getChannel() {
        return this.channel;
    }

    public void setChannel(APChannel channel) {
        this.channel = channel;
    }

    public boolean isUpdated() {
        return this.isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }
}
