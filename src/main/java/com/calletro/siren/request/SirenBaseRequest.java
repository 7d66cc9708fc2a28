/*
 * Base for one asynchronous Siren HTTP call, with the request fully prepared in the constructor
 * and sent by executeRequest. The constructor picks the HTTP verb, sets Content-Type before the
 * caller's headers, and places params either in a JSON body or in the URL query, depending on the
 * method. executeRequest wraps this state in an HttpTask on the general client and forwards start
 * and failure events to the stored listener. Each subclass decides in handleResponse how the raw
 * response reaches that listener.
 */
package com.calletro.siren.request;

import com.calletro.siren.components.Action;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class SirenBaseRequest {

    /**
     * Static, so every constructor overwrites it with its own class's simple name, and the most
     * recently built request names the log lines of all instances.
     */
    public static String TAG;

    protected String mUrl;
    protected HttpTask.ActionType mMethod;
    protected Map<String, String> mHeaders = new HashMap<>();
    protected String mBody;

    public static final String JSON_MEDIATYPE = "application/vnd.siren+json";

    protected AsyncTaskListener mListener;

    public SirenBaseRequest(String url, Action.Method method, Map<String,String> headers, Map<String,Object> params, String mediaType, AsyncTaskListener listener) {
        TAG = getClass().getSimpleName();
        mUrl = url;
        // The verb is matched by enum name; if no HttpTask.ActionType has the same name as the
        // Action.Method, mMethod stays null.
        for (HttpTask.ActionType type: HttpTask.ActionType.values()) {
            if (type.toString().equals(method.toString())) {
                mMethod = type;
            }
        }

        if (StringUtil.isEmpty(mediaType)) {
            mediaType = JSON_MEDIATYPE;
        }

        // Content-Type goes in first so that a "Content-Type" entry in the caller's headers
        // replaces it when putAll runs.
        mHeaders.put("Content-Type", mediaType);

        if (headers != null) {
            mHeaders.putAll(headers);
        }

        // Only GET puts params in the URL; every other method sends them as a JSON body and leaves
        // mUrl as given.
        if (!Action.Method.GET.equals(method)) {
            mBody = SerializationUtils.toJson(params);
        } else {
            addParams(params);
        }

        mListener = listener;
    }

    /**
     * Builds "url?k1=v1&k2=v2" and drops the trailing "&", or the bare "?" when params is empty.
     * Keys and values are URL-encoded, a null params map throws, and the URL is assumed to carry no
     * query yet.
     */
    private void addParams(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder(mUrl);
        builder.append("?");
        for (Map.Entry<String, Object> entry: params.entrySet()) {
            String value;
            if (entry.getValue() instanceof String) {
                value = (String)entry.getValue();
            } else if (entry.getValue() instanceof String[]) {
                value = StringUtil.fromArray((String[])entry.getValue(), ",");
            } else {
                // Values other than String and String[] go through JSON with every double quote
                // stripped, so 5 becomes 5, true becomes true, and a list such as ["a","b"]
                // becomes [a,b].
                value = SerializationUtils.toJson(entry.getValue());
                value = value.replace("\"", "");
            }
            builder.append(encodeParam(entry.getKey()));
            builder.append("=");
            builder.append(encodeParam(value));
            builder.append("&");
        }
        mUrl = builder.toString();
        mUrl = mUrl.substring(0, mUrl.length() - 1);
    }

    private static String encodeParam(String s) {
        try {
            // UTF-8 is a charset every JVM must support, so the wrapped exception is not expected
            // in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void executeRequest() {
        // mUrl, mMethod, mHeaders and mBody are read when this runs, so changes made after
        // construction but before this call are sent.
        HttpTask task = new HttpTask(mUrl, mMethod, mHeaders, mBody, ServerUtil.EncodingFormat.UTF8, new AsyncTaskListener<String>() {

            public void onTaskComplete(String result) {
                processResponse(result);
            }

            public void onTaskStart() {
                APLogger.info(TAG, "queryUrl = " + mUrl + " with body: " + mBody);
                mListener.onTaskStart();
            }

            public void processResponse(String result) {
                try {

                    // Any Throwable from a subclass's handleResponse is caught below and sent to
                    // the listener's handleException, so parse errors there become request
                    // failures.
                    handleResponse(result);
                    // The result is logged only after handleResponse returns without throwing.
                    APLogger.info(TAG, "result is: " + result);

                } catch (Throwable t) {
                    APLogger.error(TAG, "Exception occured " + result);
                    handleException(new Exception(t));
                }
            }

            public void handleException(Exception e){
                APLogger.error(TAG, "request failed: " + e.getMessage());
                mListener.handleException(e);

            }
        });

        task.setHttpClient(ConnectionManager.getGeneralClient());
        task.execute();
    }

    protected abstract void handleResponse(String response);
}
