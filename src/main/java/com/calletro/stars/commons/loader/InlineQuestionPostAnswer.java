/*
 * Sends the user's chosen answer to an inline question as a form-style POST. The user id comes
 * from the identity service, and the question and answer ids come from the constructor. The HTTP
 * outcome goes to the caller's listener as the raw response string or as the exception.
 */
package com.calletro.stars.commons.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class InlineQuestionPostAnswer {

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected String mUrl;
    protected String mQuestionId;
    protected String mAnswerId;
    protected AsyncTaskListener<String> mListener;

    public InlineQuestionPostAnswer(Context context, String url, String questionId, String answerId, AsyncTaskListener<String> listener) {
        mContext = context;
        mUrl = url;
        mQuestionId = questionId;
        mAnswerId = answerId;
        mListener = listener;
    }

    public void postAnswer() {
        HashMap<String, String> params = new HashMap<>();
        // The bracketed keys nest all three values under a user_answer object in the posted form.
        params.put("user_answer[user_id]", AISUtil.getUUID());
        params.put("user_answer[question_id]", mQuestionId);
        params.put("user_answer[answer_id]", mAnswerId);

        // params is handed to HttpTask as a map with the default encoding, not as a JSON body.
        HttpTask postAnswerCall = new HttpTask(mUrl, HttpTask.ActionType.POST, ServerUtil.EncodingFormat.Default, params, new AsyncTaskListener<String>() {

            @Override
            public void onTaskStart() {
                APLogger.debug(TAG, "onTaskStart");
            }

            @Override
            public void onTaskComplete(String result) {
                handleAnswerResult(result);
            }

            @Override
            public void handleException(Exception e) {
                APLogger.debug(TAG, "failed to post answer " +e.getMessage());
                mListener.handleException(e);
            }

            public void handleAnswerResult(String result) {
                APLogger.debug(TAG, "result: " + result);
                mListener.onTaskComplete(result);
            }
        });

        // The thread-pool executor lets this post run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        postAnswerCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
