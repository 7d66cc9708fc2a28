/*
 * Callback that receives the list of channel holders once it has loaded.
 */
package com.calletro.genericapp.interfaces;

import com.calletro.genericapp.viewholders.ChannelHolder;

import java.util.List;

public interface OnChannelListLoader
{
    void channelListLoaded(List<ChannelHolder> channelList);
}
