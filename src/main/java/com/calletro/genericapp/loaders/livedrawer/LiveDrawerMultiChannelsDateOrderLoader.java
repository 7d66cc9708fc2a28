/*
 * A live drawer loader that reads its channels from a collection, whose id AppData holds under a
 * fixed key, and orders the now and next lists by program start instead of channel id. Each result
 * is treated as an APChannel and gets one guide request, handled by the inherited
 * ProgramGuideLoaderListener, which shares the counter and lists. When the collection is empty,
 * the analytics event is logged here with "No" live programs and the activity gets no data
 * callback.
 */
package com.calletro.genericapp.loaders.livedrawer;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.activities.LiveDrawerActivity;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LiveDrawerMultiChannelsDateOrderLoader extends LiveDrawerLoader {

    /**
     * AppData property key under which the channel collection id is stored.
     */
    private static String LiveDrawerChannelsCollectionKey = "live_drawer_channels_collection";

    APLoader loader;

    @Override
    public void loadChannelsData(LiveDrawerActivity drawerActivity) {
        mDrawerActivity = drawerActivity;
        loader = new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), AppData.getProperty(LiveDrawerChannelsCollectionKey), new AsyncTaskListener<APCollection>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(APCollection bean) {
                if (bean != null && bean.getResults() != null && bean.getResults().size() > 0) {
                    try {
                        List<Collectable> channels = bean.getResults();
                        // The counter and fresh lists are set before any request starts, so
                        // results from an earlier load are not mixed in.
                        channelsToLoad = channels.size();
                        nowImageHolders = new ArrayList<ImageLoader.ImageHolder>();
                        nextImageHolders = new ArrayList<ImageLoader.ImageHolder>();
                        for(Collectable channel : channels) {
                            // Each result is cast to APChannel; any Throwable in this block is
                            // caught and dropped.
                            String id = ((APChannel) channel).getId();

                            new APProgramsGuideLoader(new ProgramGuideLoaderListener(), id, AppData.getProperty("accountId")).loadBean();
                            setAnlyticsChannelName(((APChannel) channel).getName());
                        }
                        analyticsParams.put("Channels Displayed", getChannelsNames());
                    } catch (Throwable e) {
                    }
                } else {
                    // With no channels, the event is sent here, since no listener will reach the
                    // final step.
                    analyticsParams.put("Channels Displayed", getChannelsNames());
                    analyticsParams.put("Has Live Programs","No");
                    AnalyticsAgentUtil.logEvent("Open Live Drawer", analyticsParams);
                }
            }

            @Override
            public void handleException(Exception e) {

            }
        });
        loader.loadBean();
    }

    @Override
    protected Comparator<ImageLoader.ImageHolder> getCompareFunction() {
        return new Comparator<ImageLoader.ImageHolder>() {
            @Override
            public int compare(ImageLoader.ImageHolder leftChannel, ImageLoader.ImageHolder rightChannel) {
                // Holders are ordered ascending by the value DateUtil.getOrderDate gives for each
                // program's start extension.
                return DateUtil.getOrderDate(leftChannel.getExtension("cell program start")).compareTo(DateUtil.getOrderDate(rightChannel.getExtension("cell program start")));
            }
        };
    }
}
