/*
 * Builds an episodes JSON URL once in the constructor and passes the raw response string,
 * unparsed, to the caller's AsyncTaskListener. Errors go to the same listener's handleException;
 * the three overrides are the only hooks this loader supplies to APJsonLoader.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class TimelineEpisodeLoader extends APJsonLoader {

    private String queryUrl;
    private AsyncTaskListener<String> listener;

    /**
     * Delegates with isUseZoneServer false, so this form always takes the per-zone episodes URL.
     */
    public TimelineEpisodeLoader(String timelineId, AsyncTaskListener<String> listener){
        this(timelineId, listener, false);
    }

    public TimelineEpisodeLoader(String timelineId, AsyncTaskListener<String> listener, boolean isUseZoneServer) {
        this.listener = listener;
        if(isUseZoneServer){
            // This branch never reads timelineId; every instance built this way requests the same
            // preview path with the literal "dummy" zone segment.
            queryUrl = "{{prefix_url}}/zones/dummy/episodes/preview.json".replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        } else{
            queryUrl = "{{prefix_url}}/zones/{{zoneId}}/episodes.json".replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
            // The id is passed through FeedUtil.getTimezoneId before substitution, so the
            // {{zoneId}} slot holds that result rather than the caller's raw value.
            timelineId = FeedUtil.getTimezoneId(timelineId);
            queryUrl = queryUrl.replace("{{zoneId}}", timelineId);
        }

    }

    @Override
    protected String getQueryUrl() {
        return queryUrl;
    }

    @Override
    protected void handleResponse(String result) {
        listener.onTaskComplete(result);
    }

    @Override
    protected void handleError(Exception exception) {
        listener.handleException(exception);
    }
}
