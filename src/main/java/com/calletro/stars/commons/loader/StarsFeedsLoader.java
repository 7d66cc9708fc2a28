/*
 * Loads the available feeds for several timelines in parallel and reports them together. Each
 * timeline id gets its own AvailableFeedsLoader and a listener that adds non-empty results to a
 * shared list. A synchronized countdown fires the caller's listener once, after the last callback.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.Feeds2TimelineId;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsFeedsLoader extends AsyncTask<String, Void, List<String>> {

    protected int mNumOfRequests;
    ArrayList<Feeds2TimelineId> timelineFeeds = new ArrayList<>();
    AsyncTaskListener<List<Feeds2TimelineId>> listener;
    Exception loadError;

    public StarsFeedsLoader(AsyncTaskListener<List<Feeds2TimelineId>> listener)  {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(String... timelineIds) {
        // Set before any loader starts, so early callbacks cannot bring the count to zero too
        // soon. With no ids, no callback ever fires.
        mNumOfRequests = timelineIds.length;
        for (int i = 0; i < timelineIds.length; i++) {
            String currentTimelineId = timelineIds[i];
            // The timeline id is passed as the zone, and the loader always runs in non-preview
            // mode.
            AvailableFeedsLoader feedsLoader = new AvailableFeedsLoader(currentTimelineId, new TimelineFeedsListener(currentTimelineId));
            feedsLoader.doQuery();
        }

        return null;
    }

    private class TimelineFeedsListener implements AsyncTaskListener<List<APFeed>> {

        String timelineId;

        public TimelineFeedsListener(String timelineID) {
            timelineId = timelineID;
        }

        public void handleFeeds(List<APFeed> feeds) {
            // Timelines with no feeds are left out of the result but still count as finished.
            if (feeds.size() > 0) {
                timelineFeeds.add(new Feeds2TimelineId(timelineId, feeds));
          }
            onRequestDone();
        }

        public void onTaskStart() {}

        public void onTaskComplete(List<APFeed> feeds) {
            handleFeeds(feeds);
        }

        public void handleException(Exception ex) {
            // The original exception is dropped, and a single shared message marks that some
            // request failed.
            loadError = new Exception("failed to load all timelines events");
            onRequestDone();
        }
    }

    /**
     * When no timeline has feeds, the listener gets loadError if a request failed, and the empty
     * list otherwise.
     */
    private synchronized void onRequestDone() {
        mNumOfRequests--;
        if (mNumOfRequests == 0) {
            // A failure loses to any success: with 3 timelines where one has feeds and one fails,
            // the listener gets a one-element list and no error.
            if (timelineFeeds.size() > 0 || loadError == null) {
                listener.onTaskComplete(timelineFeeds);
            } else {
                listener.handleException(loadError);
            }
        }
    }
}
