package com.calletro.plugin_manager.ultimate_question;

import android.content.Context;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each question operation reports its result through the listener rather than a return value.
 */
public interface UltimateQuestionDbInterface {
    void setPluginConfiguration(Map<String, String> configuration);

    void setContext(Context ctx);

    void answerQuestion(String promotionId,
                        JSONObject questionDataObject,
                        AsyncTaskListener<String> listener) throws JSONException;

    void isQuestionAnswered(String promotionId,
                        JSONObject questionDataObject,
                        AsyncTaskListener<String> listener) throws JSONException;
}
