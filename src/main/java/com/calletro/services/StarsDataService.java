/*
 * Background job that prefetches timelines and their feed customizations into FeedUtil's static
 * caches. If no timelines are cached, it queries them, stores the list and requests a
 * customization for each one. Otherwise it requests customizations only for cached timelines that
 * have none yet. Each loader reports through an AsyncTaskListener whose exception handler does
 * nothing, and empty customizations are not stored.
 */
package com.calletro.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.calletro.stars.commons.loader.FeedCustomizationsLoader;
import com.calletro.stars.commons.loader.TimelinesLoader;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsDataService extends JobIntentService{
    public static final String TAG = StarsDataService.class.getSimpleName();
    public static final String CLASS = "class";
    public static final String IS_ACTIVITY = "is_Activity";
    /**
     * Fixed id passed to enqueueWork for every request to this service.
     */
    private static final int JOB_ID = 1002;

    public StarsDataService() {
    }

    @Override
    protected void onHandleWork(Intent intent) {

        APLogger.info(TAG, "onHandleIntent");

        loadTimelines();
    }

    private void loadTimelines() {
        // A null or empty cache both trigger a full timeline query.
        if(FeedUtil.getTimelinesData() == null || FeedUtil.getTimelinesData().isEmpty()) {
            TimelinesLoader timelinesLoader = new TimelinesLoader(
                    AppData.getProperty("crossDomainAccountsId"), new AsyncTaskListener() {
                @Override
                public void onTaskStart() {

                }

                @Override
                public void onTaskComplete(Object data) {
                    onTimelinesLoaded((List<APTimeline>) data);
                }

                @Override
                public void handleException(Exception e) {

                }

                public void onTimelinesLoaded(List<APTimeline> timelines) {
                    // The cast assumes the loader delivers an ArrayList.
                    FeedUtil.setTimelines((ArrayList<APTimeline>) timelines);

                    for (APTimeline timeline : timelines) {
                        if(timeline.isLive() && APTimeline.TimelineType.feed.equals(timeline.getType())) {
                        }

                        // A customization is requested for every timeline in the loaded list.
                        String timelineId = timeline.getId();
                        loadFeedCustomizations(timelineId);

                    }
                }
            });


            timelinesLoader.doQuery();
        }
        else{
            for (APTimeline timeline : FeedUtil.getTimelinesData()) {
                // Only timelines with no cached customization are queried, so repeated runs fetch
                // just the missing ones.
                if(FeedUtil.getFeedsCustomizationData(timeline.getId()) == null){
                    loadFeedCustomizations(timeline.getId());
                }

            }
        }
    }

    /**
     * Starts one query per call; the final id is captured so the result is stored under the
     * timeline it was requested for.
     */
    protected void loadFeedCustomizations(final String id) {
        FeedCustomizationsLoader feedCustomizationsLoader = new FeedCustomizationsLoader
                (id, new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void onTaskComplete(Object data) {
                        onFeedCustomizationLoaded((APFeedCustomization)data);
                    }

                    @Override
                    public void handleException(Exception e) {

                    }

                    public void onFeedCustomizationLoaded(APFeedCustomization feedCustomization) {
                        // Empty results are skipped, leaving the cache entry for this id
                        // unchanged.
                        if(!feedCustomization.isEmpty())
                        {
                            FeedUtil.setFeedsCustomizationData(feedCustomization, id);
                        }
                    }
                }, false);
        feedCustomizationsLoader.doQuery();
    }

    /**
     * Each call queues one full load pass under the fixed job id.
     */
    public static void launchService(Context context, String className, boolean is_activity){
        Intent intent = new Intent(context, StarsDataService.class);
        intent.putExtra(CLASS, className);
        intent.putExtra(IS_ACTIVITY, is_activity);
        enqueueWork(context, StarsDataService.class, JOB_ID, intent);
    }
}
