/*
 * Collects the programs shown in a live drawer, for one channel or many, splits them into on-air
 * ("now") and upcoming ("next") image holders, and hands both lists to LiveDrawerActivity. In
 * multi-channel mode a category is loaded first; its children's ui tags are the channel ids, and
 * one programs-guide request starts per channel. channelsToLoad counts the channel requests still
 * open; each listener decrements it on success or failure, and the one that brings it to zero
 * sorts the lists, logs analytics and delivers them. Subclasses override loadChannelsData and
 * getCompareFunction.
 */
package com.calletro.genericapp.loaders.livedrawer;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.activities.LiveDrawerActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDrawerLoader {

    /**
     * Must equal the number of guide requests started before any of them answers, or delivery
     * happens too early or never.
     */
    protected int channelsToLoad;

    protected LiveDrawerActivity mDrawerActivity;

    //images that will be displayed
    protected List<ImageLoader.ImageHolder> nowImageHolders = new ArrayList<ImageLoader.ImageHolder>();

    /**
     * Upcoming programs; both holder lists are shared by every channel listener.
     */
    protected List<ImageLoader.ImageHolder> nextImageHolders = new ArrayList<ImageLoader.ImageHolder>();

    /**
     * Channel names joined with commas, for the analytics event.
     */
    private String channelsNames = "";

    /**
     * Filled across callbacks and sent once, with the "Open Live Drawer" event.
     */
    final Map<String, String> analyticsParams = new HashMap<String, String>();

    public void loadChannelsData(LiveDrawerActivity drawerActivity) {
        mDrawerActivity = drawerActivity;
        APAccount apAccount = AppData.getAPAccount();
        if (GenericAppConfigurationUtil.isMultiChannel()) {
            new APCategoryLoader(new AsyncTaskListener<APCategory>() {


                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(APCategory bean) {
                    if (bean != null && bean.getChildren() != null) {
                        channelsToLoad = bean.getChildren().size();
                        List<String> channels = new ArrayList<String>();
                        for (int i = 0; i < bean.getChildren().size(); i++) {
                            // Each child's ui tag is used as the channel id of its guide request.
                            channels.add(i, bean.getChildren().get(i).getUi_tag());
                            setAnlyticsChannelName(bean.getChildren().get(i).getName());
                        }

                        // Set to the number of requests about to start, so the count reaches zero
                        // only after each one has answered.
                        channelsToLoad = channels.size();
                        for (String channel : channels) {
                            new APProgramsGuideLoader(new ProgramGuideLoaderListener(), channel,
                                    apAccount.getId()).loadBean();
                        }
                        // Added after the loop, when every channel name has been appended.
                        analyticsParams.put("Channels Displayed", getChannelsNames());
                    }
                }

                @Override
                public void handleException(Exception e) {
                }
            }, (String) AppData.getAPExtension("channels_order_category_id"), apAccount.getId(), AppData.getProperty("broadcasterId")).loadBean();


        } else {
            // A single channel means exactly one request to wait for.
            channelsToLoad = 1;
            new APProgramsGuideLoader(new ProgramGuideLoaderListener(), AppData.getProperty("singleChannelId"), apAccount.getId()).loadBean();
        }
    }

    private void channelsLoadedAnalytics() {
        // "No" only when both lists are empty.
        String hasLivePrograms = (nowImageHolders.isEmpty() && nextImageHolders.isEmpty()) ? "No" : "Yes";
        analyticsParams.put("Has Live Programs", hasLivePrograms);
        AnalyticsAgentUtil.logEvent("Open Live Drawer", analyticsParams);
    }

    /**
     * Walks the guide's programs in order and stops once limit programs are kept. Example: limit 2
     * with programs [live, not live, live, live] keeps the first and third.
     */
    private List<APProgram> getLiveProgramsList(APProgramsGuide apProgramsGuide, int limit) {

        List<APProgram> livePrograms = new ArrayList<APProgram>();
        for (APProgram program : apProgramsGuide.getPrograms()) { //program must be live, unless live mode is full
            if (isLiveFullMode() || isProgramLive(program)) {
                livePrograms.add(program);
            }

            if (livePrograms.size() == limit) {
                break;
            }
        }
        return livePrograms;
    }

    protected boolean isProgramLive(APProgram program) {
        // parseBoolean yields true only for "true" in any letter case; null or anything else
        // counts as not live.
        return Boolean.parseBoolean(program.getIs_live());
    }

    private boolean isLiveFullMode() {
        return LiveMode.FULL == GenericAppConfigurationUtil.getLiveMode();
    }

    protected List<ImageLoader.ImageHolder> changeProgramImageToChannelIcon(List<ImageLoader.ImageHolder> programImages) {
        for (ImageLoader.ImageHolder holder : programImages) {
            // The program image URL is replaced by the channel logo from the holder's extensions;
            // holders are changed in place and the same list is returned.
            holder.setUrl(holder.getExtension("top level category logo image"));
        }
        return programImages;
    }


    protected Comparator<ImageLoader.ImageHolder> getCompareFunction(){
        return new Comparator<ImageLoader.ImageHolder>() {
            @Override
            public int compare(ImageLoader.ImageHolder leftChannel, ImageLoader.ImageHolder rightChannel) {
                // Orders holders by their channel id extension, compared as strings.
                return leftChannel.getExtension("cell program channel id").compareTo(rightChannel.getExtension("cell program channel id"));
            }
        };
    }


    public class ProgramGuideLoaderListener implements AsyncTaskListener<APProgramsGuide> {

        /**
         * Defaults to 1 and is replaced by the configured item limit in onTaskStart.
         */
        private int numOfProgramsPerChannel = 1;

        @Override
        public void onTaskStart() {
            numOfProgramsPerChannel = GenericAppConfigurationUtil.getLiveDrawerItemLimit();
        }

        @Override
        public void onTaskComplete(APProgramsGuide bean) {
            for (APProgram program : getLiveProgramsList(bean, numOfProgramsPerChannel)) {
                if (program != null) {
                    // Only FUTURE and ON_AIR programs are kept; any other state is dropped.
                    DateUtil.ProgramState state = DateUtil.getProgramState(program);
                    switch (state) {
                        case FUTURE:
                            nextImageHolders.add(ImageHoldersUtil.createProgramHolder(program, null, ""));
                            break;
                        case ON_AIR:
                            nowImageHolders.add(ImageHoldersUtil.createProgramHolder(program, null, ""));
                            break;
                    }
                }
                numOfProgramsPerChannel--;
            }
            // One decrement per channel; the listener that reaches zero finishes the whole load.
            channelsToLoad--;
            if (channelsToLoad == 0) {
                channelsLoadedAnalytics();
                // Sorting happens before the URLs are swapped for channel logos.
                Collections.sort(nowImageHolders, getCompareFunction());
                Collections.sort(nextImageHolders, getCompareFunction());
                mDrawerActivity.onChannelDataLoaded(changeProgramImageToChannelIcon(nowImageHolders), changeProgramImageToChannelIcon(nextImageHolders));
            }
        }

        @Override
        public void handleException(Exception e) {
            // A failed channel still counts as answered. If it is the last one, the activity gets
            // the programs the other channels loaded.
            channelsToLoad--;
            if (channelsToLoad == 0) {
                channelsLoadedAnalytics();
                Collections.sort(nowImageHolders, getCompareFunction());
                Collections.sort(nextImageHolders, getCompareFunction());
                mDrawerActivity.onChannelDataLoaded(changeProgramImageToChannelIcon(nowImageHolders), changeProgramImageToChannelIcon(nextImageHolders));
            }
        }
    }

    protected void setAnlyticsChannelName(String channelName) {
        // The separator is added only after the first name, so "A" then "B" gives "A,B".
        String seperator = StringUtil.isEmpty(channelsNames) ? "" : ",";
        channelsNames += seperator + channelName;
    }

    protected String getChannelsNames() {
        return channelsNames;
    }
}
