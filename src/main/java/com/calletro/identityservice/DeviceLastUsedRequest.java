/*
 * Reports to the identity service when the feed or the cm feature was last used on a device. The
 * constructor puts the device id into the URL and builds a single-entry form map. update then
 * sends one PUT and forwards the outcome to the listener: true for any response, or the failure
 * wrapped as APConnectionException.
 */
package com.calletro.identityservice;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class DeviceLastUsedRequest {


    public static final String TAG                  = "a";

    /**
     * Computed once, when the class is initialized, so the server type in effect at that moment
     * fixes the host for every later request.
     */
    public static final String URL                  = AISUtil.getHostUrl() + "devices/{{device_id}}.json";
    public static final String FEED_PARAM           = "device[feed_last_used_at]";
    public static final String CM_PARAM             = "device[cm_last_used_at]";

    private String url;
    private long lastUsedAt;
    private HashMap<String, String> params;
    private AsyncTaskListener<Boolean> listener;

    private int retries = 4;

    public DeviceLastUsedRequest(String deviceId, long lastUsedAt,
                                 Boolean isFeed,
                                 AsyncTaskListener<Boolean> listener) {

        params = new HashMap<String, String>();

        url = URL.replace("{{device_id}}", deviceId);
        this.lastUsedAt = lastUsedAt;

        APLogger.debug(TAG, "queryUrl:: " + url);

        // isFeed is unboxed here, so a null value throws NullPointerException. The timestamp is
        // sent as decimal text, so 1500 becomes "1500".
        if (isFeed) {
            params.put(FEED_PARAM, "" + this.lastUsedAt);
        } else {
            params.put(CM_PARAM, "" + this.lastUsedAt);
        }

        this.listener = listener;
    }

    public void update() {
        sendRequest();
    }

    private void sendRequest() {
        HttpTask task = new HttpTask(url, HttpTask.ActionType.PUT, ServerUtil.EncodingFormat.Default, params,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void handleException(Exception ex) {
                        APException.APConnectionException exception = new APException.APConnectionException(ex);

                        listener.handleException(exception);
                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        handleResult((String)result);
                    }

                    public void handleResult(String result) {
                        APLogger.debug(TAG, "result:: " + result);

                        // The response body is only logged; any completed request counts as
                        // success.
                        listener.onTaskComplete(true);
                    }
                });

        task.execute();
    }
}
