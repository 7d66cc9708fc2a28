/*
 * Builds the events URL for one timeline, or a fixed preview URL, fetches it, and gives the
 * listener the JSON response parsed as a list of APFeedEntry.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Loads the APFeedEntry list of a timeline's feeds.
public class LatestEntriesListLoader extends APJsonLoader {

    private String url;
    private AsyncTaskListener<List<APFeedEntry>> listener;


    /**
     * Defaults to the non-preview URL.
     */
    public LatestEntriesListLoader(String timelineId, List<String> feedIds, long sinceLastUpdate, AsyncTaskListener<List<APFeedEntry>> listener) {
        this(timelineId, feedIds, sinceLastUpdate, listener, false);
    }

    public LatestEntriesListLoader(String timelineId, List<String> feedIds, long sinceLastUpdate, AsyncTaskListener<List<APFeedEntry>> listener, boolean isPreview) {
        this.listener = listener;
        if (isPreview) {
            // In preview mode the timeline, feed ids and time are all ignored.
            url = "{{prefix_url}}/zones/dummy/events/preview.json";
            url = url.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        } else {
            url = "{{prefix_url}}/zones/{{zoneId}}/events?since={{unix_timestamp_utc}}";
            url = url.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
            // The timeline id is used as the zone through FeedUtil.getTimezoneId.
            url = url.replace("{{zoneId}}", FeedUtil.getTimezoneId(timelineId));
            // Milliseconds are turned into whole seconds by integer division, so 1234567 becomes
            // 1234.
            url = url.replace("{{unix_timestamp_utc}}", (sinceLastUpdate / 1000) + "");

            // Each id is appended as a repeated feed_ids[] parameter without encoding, for example
            // ...since=1234&feed_ids[]=a&feed_ids[]=b. An empty list adds none.
            for (String feedId : feedIds) {
                url = url + ("&feed_ids[]=" + feedId);
            }
        }
    }

    @Override
    protected String getQueryUrl() {
        return url;
    }

    @Override
    protected void handleResponse(String response) {
        // The TypeToken keeps the generic APFeedEntry type, so Gson can build typed entries.
        List<APFeedEntry> feedEntries = (List<APFeedEntry>) SerializationUtils.fromJson(response, new TypeToken<List<APFeedEntry>>(){}.getType());
        listener.onTaskComplete(feedEntries);
    }

    @Override
    protected void handleError(Exception e) {
        listener.handleException(e);
    }
}
