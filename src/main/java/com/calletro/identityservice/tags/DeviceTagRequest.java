/*
 * Adds a tag to the stored device UUID with a PUT, or removes it with a DELETE, on the identity
 * service. The constructor fixes the URL from the UUID and tag, and execute2 sends it. Failures go
 * through shouldRetry, which can resend the same request before the listener hears of the error.
 * Success is always reported as true.
 */
package com.calletro.identityservice.tags;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

public class DeviceTagRequest  {


    public static final String TAG                  = "a";
    /**
     * As with the other request URLs, the host part is fixed once, when this class is initialized.
     */
    public static final String TAG_REGISTER_URI     = AISUtil.getHostUrl() + "devices/{{UUID}}/tags/{{TAG}}.json";

    private String url;
    private boolean delete;
    private AsyncTaskListener<Boolean> listener;

    private int retries = 4;

    public DeviceTagRequest(String tag, boolean delete,
                            AsyncTaskListener<Boolean> listener) {

        // String.replace throws NullPointerException when no UUID has been saved, so the device
        // must be registered before a tag request is built.
        url = TAG_REGISTER_URI.replace("{{UUID}}", AISUtil.getUUID(CustomApplication.getAppContext()));

        url = url.replace("{{TAG}}", tag);
        this.delete = delete;

        APLogger.debug(TAG, "queryUrl:: " + url);

        this.listener = listener;
    }

    public void execute2() {

        sendRequest();
    }

    protected boolean shouldRetry(APException.APConnectionException exception) {
        boolean retry = false;

        // retries is decremented before the status check, so non-5xx failures also use up an
        // attempt. Starting at 4, a request that keeps failing with 503 is sent 5 times before the
        // listener gets the exception.
        if ((retries-- > 0) && (exception.getStatusCode() >= 500)) {
            APLogger.debug(TAG, "retry:: " + exception.getMessage());

            sendRequest();
            retry = true;
        }

        return retry;
    }

    private void sendRequest() {
        HttpTask task = new HttpTask(url, (delete ? HttpTask.ActionType.DELETE : HttpTask.ActionType.PUT), ServerUtil.EncodingFormat.Default,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void handleException(Exception ex) {
                        APException.APConnectionException exception = new APException.APConnectionException(ex);

                        if (!shouldRetry(exception)) {
                            listener.handleException(exception);
                        }

                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String result) {
                        APLogger.debug(TAG, "result:: " + result);

                        listener.onTaskComplete(true);
                    }
                });

        task.execute();
    }
}
