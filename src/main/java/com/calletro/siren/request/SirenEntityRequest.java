/*
 * Concrete Siren request that adds no extra headers and passes the raw response string unchanged
 * to the caller's listener.
 */
package com.calletro.siren.request;

import com.calletro.siren.components.Action;
import com.calletro.siren.components.Field;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.List;
import java.util.Map;

public class SirenEntityRequest extends SirenBaseRequest {

    public SirenEntityRequest(String url, Action.Method method, Map<String, Object> params, List<Field> urlFields, String mediaType, AsyncTaskListener<String> listener) {
        super(url, method, null, params, mediaType, listener);
    }

    @Override
    protected void handleResponse(String response) {
        mListener.onTaskComplete(response);
    }
}
