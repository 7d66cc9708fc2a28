/*
 * Builds an ordered list of channel holders for a listener. It loads the category named by the
 * "channels_order_category_id" extension, treats each child category's ui tag as a channel id, and
 * looks that id up in the account's channels. The listener receives exactly one list per load, and
 * a failed load delivers an empty list.
 */
package com.calletro.genericapp.loaders;

import com.calletro.genericapp.interfaces.OnChannelListLoader;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelListLoader {
    private List<APChannel> channels;
    private OnChannelListLoader channelListLoader;
    private String accountId, broadcasterId;

    public ChannelListLoader(OnChannelListLoader channelListLoader) {
        this.channelListLoader = channelListLoader;
        this.accountId = AppData.getProperty("accountId");
        this.broadcasterId = AppData.getProperty("broadcasterId");
        // The account's channel list is read once here, and every lookup during later loads uses
        // it.
        this.channels = AppData.getAPAccount().getChannels();
    }


    public void loadChannelList () {
        APCategoryLoader channesListLoader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskComplete(APCategory result) {
				// Both the success and the failure callback go through loadChannels, so the
				// listener is notified on either outcome.
				loadChannels(result);
			}

			@Override
			public void handleException(Exception e) {
				// A null result skips the loop in loadChannels, so the listener gets an empty
				// list.
				loadChannels(null);
			}
		},
                (String)AppData.getAPExtension("channels_order_category_id"), accountId, broadcasterId);
        channesListLoader.loadBean();
    }


    private void loadChannels (APCategory result) {
        List<ChannelHolder> channelList = new ArrayList<>();
        if (result!= null) {
            List<APCategory> channelsCategory = result.getChildren();
            APCategory channelCategory;
            for (int i=0; i < channelsCategory.size(); i++) {
                channelCategory = channelsCategory.get(i);
                // Children that are null or have an empty ui tag are skipped. The output keeps the
                // order of the category's children.
                if (channelCategory != null && !StringUtil.isEmpty(channelCategory.getUi_tag())) {
                    // If no account channel has this id, getChannelById returns null and the
                    // holder is still built with it.
                    APChannel apChannel = getChannelById(channelCategory.getUi_tag());
                    ChannelHolder channelHolder = new ChannelHolder(apChannel);
                    channelList.add(channelHolder);
                }
            }
        }
        channelListLoader.channelListLoaded(channelList);

    }

    /**
     * Linear search that returns the first channel whose id equals the tag, or null if none
     * matches.
     */
    private APChannel getChannelById (String channelID) {
        APChannel channel;
        for (int i=0; i<channels.size(); i++) {
            channel = channels.get(i);
            if (channel.getId().equals(channelID)) {
                return channel;
            }
        }

        return null;
    }
}
