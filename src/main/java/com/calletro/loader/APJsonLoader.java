/*
 * Runs an asynchronous HTTP request for a subclass and hands the text response back to it. doQuery
 * takes the address from getQueryUrl, starts an HttpTask on the general client, and routes the
 * result to handleResponse, while transport errors and failures inside handleResponse both end in
 * handleError.
 */
package com.calletro.loader;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.server.HttpTask;

public abstract class APJsonLoader {

    protected String TAG = this.getClass().getSimpleName();

    public void doQuery() {
        String queryUrl = getQueryUrl();

        APLogger.info(TAG, "queryUrl = " + queryUrl);

        HttpTask httpTask = new HttpTask(queryUrl, new AsyncTaskListener() {
            @Override
            public void onTaskComplete(Object data) {
                // The task result is cast to String, so the task must deliver the response body as
                // text.
                parseResponse((String) data);
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "Exception is " + e.getMessage());

                APJsonLoader.this.handleError(e);
            }

            @Override
            public void onTaskStart() {
            }

            public void parseResponse(String result) {
                // Any Throwable from handleResponse, including runtime errors in subclass parsing,
                // is wrapped as a JSON parse exception and sent down the same path as network
                // failures, so handleError sees both.
                try {
                    APJsonLoader.this.handleResponse(result);

                    APLogger.info(TAG, "result is: " + result);

                } catch (Throwable t) {
                    APLogger.error(TAG, "Failed to parse " + result);

                    handleException(new APException.APJsonParseException(t));
                }
            }
        });

        httpTask.setHttpClient(ConnectionManager.getGeneralClient());
        httpTask.execute(new Void[0]);
    }

    protected abstract String getQueryUrl();
    protected abstract void handleResponse(String result);
    protected abstract void handleError(Exception e);
}
