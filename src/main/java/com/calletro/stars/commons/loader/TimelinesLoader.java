/*
 * Requests the timeline list for one account and delivers it to a listener as a List<APTimeline>.
 * The URL is built once in the constructor. On success the JSON array is deserialized and handed
 * over; on failure the exception is passed straight through.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TimelinesLoader extends APJsonLoader {
    private String queryUrl;
    private AsyncTaskListener<List<APTimeline>> timelinesListener;

    public TimelinesLoader(String accountId, AsyncTaskListener<List<APTimeline>> timelinesListener) {
        this.timelinesListener = timelinesListener;
        queryUrl = "{{prefix_url}}/accounts/{{accountId}}/timelines.json".replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        // accountId is substituted as given, with no URL encoding.
        queryUrl = queryUrl.replace("{{accountId}}", accountId);
    }

    @Override
    protected String getQueryUrl() {
        return queryUrl;
    }

    @Override
    protected void handleResponse(String result) {
        APLogger.info(TAG, "result is: " + result);
        // The anonymous TypeToken subclass captures the full generic type List<APTimeline>, so
        // each element is deserialized as APTimeline; passing List.class alone would lose the
        // element type.
        List<APTimeline> timelines = SerializationUtils.fromJson(result, new TypeToken<List<APTimeline>>() {
        }.getType());
        timelinesListener.onTaskComplete(timelines);
    }

    @Override
    protected void handleError(Exception exception) {
        timelinesListener.handleException(exception);
    }
}
