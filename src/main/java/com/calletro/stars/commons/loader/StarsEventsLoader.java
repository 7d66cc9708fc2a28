/*
 * Fetches the new events of several timelines in parallel and reports them together. For each
 * timeline id, doInBackground computes a since time and the followed feed ids, then starts a
 * LatestEntriesListLoader with its own listener. Listeners add non-empty results to a shared list.
 * A synchronized countdown reports that list, or an exception, after the last callback.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.Events2TimelineId;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsEventsLoader extends AsyncTask<String, Void, List<String>> {

    protected int mNumOfRequests;
    ArrayList<Events2TimelineId> timelineEvents = new ArrayList<>();
    AsyncTaskListener<List<Events2TimelineId>> listener;
    Exception loadError;

    public StarsEventsLoader(AsyncTaskListener<List<Events2TimelineId>> listener)  {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(String... timelineIds) {
        mNumOfRequests = timelineIds.length;
        for (int i = 0; i < timelineIds.length; i++) {
            String currentTimelineId = timelineIds[i];
            // Every timeline uses the same stored time, saved under "timeline_general_info". When
            // that time is 0 or less, the current time is used, which asks only for events from
            // now on.
            long millis = FeedPersistentUtil.getLastUpdateTime("timeline_general_info") > 0 ?
                    FeedPersistentUtil.getLastUpdateTime("timeline_general_info") :
                    System.currentTimeMillis();

            // The feed ids include public feeds as well as followed ones.
            List<String> followingFeedIds = FeedUtil.getFollowingfeedIdsWithPublicFeeds(currentTimelineId);
            LatestEntriesListLoader eventsLoader = new LatestEntriesListLoader(currentTimelineId, followingFeedIds, millis, new TimelineEventsListener(currentTimelineId));
            eventsLoader.doQuery();
        }

        return null;
    }

    private class TimelineEventsListener implements AsyncTaskListener<List<APFeedEntry>> {

        String timelineId;

        public TimelineEventsListener(String timelineID) {
            timelineId = timelineID;
        }

        public void handleEvents(List<APFeedEntry> feedEntries) {
            // An empty result adds nothing to the list but still counts as a finished request.
            if (feedEntries.size() > 0) {
                 timelineEvents.add(new Events2TimelineId(timelineId, feedEntries));
            }
            onRequestDone();
        }

        public void onTaskStart() {}

        public void onTaskComplete(List<APFeedEntry> eventEntries) {
            handleEvents(eventEntries);
        }

        public void handleException(Exception ex) {
            // The original exception is dropped; only the fact that a failure happened is kept.
            loadError = new Exception("failed to load all timelines events");
            onRequestDone();
        }
    }

    private synchronized void onRequestDone() {
        mNumOfRequests--;
        // With 2 timelines, one returning 3 entries and one failing, the listener gets one
        // Events2TimelineId and the failure is not reported.
        if (mNumOfRequests == 0) {
            if (timelineEvents.size() > 0) {
                listener.onTaskComplete(timelineEvents);
            } else {
                // With nothing collected, any earlier failure message is replaced, so empty
                // results and failed requests both arrive as "no new results".
                loadError = new Exception("no new results");
                listener.handleException(loadError);
            }
        }
    }
}
