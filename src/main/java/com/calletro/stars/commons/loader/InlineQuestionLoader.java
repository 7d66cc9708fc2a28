/*
 * Fetches one inline question from a URL the caller supplies and gives the parsed APInlineQuestion
 * to the listener, or passes the loader's error through.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

public class InlineQuestionLoader extends APJsonLoader {

    protected String mUrl;
    protected AsyncTaskListener<APInlineQuestion> mListener;

    public InlineQuestionLoader(String url, AsyncTaskListener<APInlineQuestion> listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected String getQueryUrl() {
        return mUrl;
    }

    @Override
    protected void handleResponse(String response) {
        // The parsed question goes to the listener as is, with no entry id set; callers that need
        // one set it themselves.
        mListener.onTaskComplete(SerializationUtils.fromJson(response, APInlineQuestion.class));
    }

    @Override
    protected void handleError(Exception e){
        mListener.handleException(e);
    }
}
