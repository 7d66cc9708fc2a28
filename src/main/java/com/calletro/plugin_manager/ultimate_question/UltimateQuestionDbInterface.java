/*
 * Defines the operations a question-answering plugin must provide, namely answering a promotion's
 * question and checking whether it was answered. Results are delivered asynchronously as a String
 * through AsyncTaskListener. UQPluginManager calls the two setters once per lookup before handing
 * the instance out.
 */
package com.calletro.plugin_manager.ultimate_question;

import android.content.Context;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface UltimateQuestionDbInterface {
    /**
     * No-op defaults of the setters; calling them has no effect unless overridden.
     */
    default void setPluginConfiguration(Map<String, String> configuration) {
    }

    default void setContext(Context ctx) {
    }

    /**
     * Implementations may throw JSONException synchronously while reading questionDataObject,
     * before any listener callback.
     */
    void answerQuestion(String promotionId,
                        JSONObject questionDataObject,
                        AsyncTaskListener<String> listener) throws JSONException;

    void isQuestionAnswered(String promotionId,
                        JSONObject questionDataObject,
                        AsyncTaskListener<String> listener) throws JSONException;
}
