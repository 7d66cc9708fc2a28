/*
 * Loads the feeds list for one zone, or a fixed preview list, as JSON and hands the parsed APFeed
 * list to the listener. The URL is built once in the constructor, and the parent loader class
 * reads it through getQueryUrl.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AvailableFeedsLoader extends APJsonLoader {

    private String url;
    private AsyncTaskListener<List<APFeed>> listener;


    public AvailableFeedsLoader(String zone, AsyncTaskListener<List<APFeed>> listener) {
        this(zone, listener,false);
    }

    public AvailableFeedsLoader(String zone, AsyncTaskListener<List<APFeed>> listener, boolean isPreview) {
        this.listener = listener;
        // The preview URL uses a fixed path and ignores zone.
        if (isPreview) {
            url = "{{prefix_url}}/zones/dummy/feeds/preview.json";
            url = url.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());

        } else {
            url = "{{prefix_url}}/zones/{{zoneId}}/feeds.json";
            url = url.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
            // The zone is mapped through FeedUtil.getTimezoneId before it goes into the path, and
            // the result is inserted without URL encoding.
            url = url.replace("{{zoneId}}", FeedUtil.getTimezoneId(zone));
        }
    }

    @Override
    protected String getQueryUrl() {
        return url;
    }

    @Override
    protected void handleResponse(String response) {
        // The anonymous TypeToken subclass keeps the element type APFeed at runtime, so Gson
        // builds APFeed objects rather than generic maps.
        List<APFeed> feeds = (List<APFeed>) SerializationUtils.fromJson(response, new TypeToken<List<APFeed>>(){}.getType());
        listener.onTaskComplete(feeds);
    }

    @Override
    protected void handleError(Exception e) {
        listener.handleException(e);
    }
}
