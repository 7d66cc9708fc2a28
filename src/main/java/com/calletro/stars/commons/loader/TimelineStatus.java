/*
 * Fetches a timeline's status.json and routes the result to a listener, either parsed into an
 * APTimeline or reduced to a boolean. The two listener fields are mutually exclusive in use:
 * handleResponse and handleError both check timelineListener first and fall back to
 * booleanListener only when it is null.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

@Deprecated
public class TimelineStatus extends APJsonLoader {

    private String queryUrl;
    private AsyncTaskListener<Boolean> booleanListener;
    private AsyncTaskListener<APTimeline> timelineListener;

    /**
     * booleanListener is never assigned here, so with isTimeline false neither response nor error
     * reaches a listener.
     */
    public TimelineStatus(String timelineId,final AsyncTaskListener<APTimeline> listener,boolean isTimeline) {
        // Only when isTimeline is true is the listener kept; otherwise the argument is dropped.
        if (isTimeline)
            timelineListener=listener;
        // The URL is fixed at construction; timelineId is inserted as given, with no encoding, so
        // later changes to the server prefix do not affect an existing instance.
        queryUrl = "{{prefix_url}}/timelines/{{timelineId}}/status.json".replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        queryUrl = queryUrl.replace("{{timelineId}}", timelineId);
    }

    @Override
    protected String getQueryUrl() {
        return queryUrl;
    }

    @Override
    protected void handleResponse(String result) {
        // With timelineListener set, the body is deserialized as an APTimeline. In the boolean
        // branch, any non-empty body containing the substring "true" anywhere yields true, e.g.
        // {"x":true} gives true and an empty string gives false.
        if (timelineListener!=null)
            timelineListener.onTaskComplete(SerializationUtils.fromJson(result, APTimeline.class));
        else if (booleanListener!=null)
            booleanListener.onTaskComplete(!StringUtil.isEmpty(result) && result.contains("true"));
    }

    @Override
    protected void handleError(Exception exception) {
        // Errors go to timelineListener when set, otherwise to booleanListener when set.
        if (timelineListener!=null)
            timelineListener.handleException(exception);
        else if (booleanListener!=null)
            booleanListener.handleException(exception);
    }
}
