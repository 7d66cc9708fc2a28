/*
 * Builds the timeline customizations URL from a timeline id and a preview flag, then parses the
 * JSON response into an APFeedCustomization for the listener.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

public class FeedCustomizationsLoader extends APJsonLoader {

    private String url;
    private AsyncTaskListener<APFeedCustomization> listener;

    public FeedCustomizationsLoader(String timelineId, AsyncTaskListener<APFeedCustomization> listener, boolean isPreview) {
        this.listener = listener;
        // Each {{...}} placeholder is replaced in turn. The timeline id is inserted without
        // encoding, and the flag becomes "true" or "false", for example ?preview=false.
        url = "{{prefix_url}}/timelines/{{timeline_id}}/timeline_customizations.json?preview={{isPreview}}";
        url = url.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        url = url.replace("{{timeline_id}}", timelineId);
        url = url.replace("{{isPreview}}", String.valueOf(isPreview));
    }

    @Override
    protected String getQueryUrl() {
        return url;
    }

    @Override
    protected void handleResponse(String response) {
        APFeedCustomization feedCustomization = SerializationUtils.fromJson(response, APFeedCustomization.class);
        listener.onTaskComplete(feedCustomization);
    }

    @Override
    protected void handleError(Exception e) {
        listener.handleException(e);
    }

}
