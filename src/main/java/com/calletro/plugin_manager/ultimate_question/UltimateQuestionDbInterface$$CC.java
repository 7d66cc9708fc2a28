package com.calletro.plugin_manager.ultimate_question;

import android.content.Context;

import java.util.Map;

public abstract class UltimateQuestionDbInterface$$CC {
    /**
     * No-op static forms of the interface setters; calling them has no effect.
     */
    public static void setPluginConfiguration(UltimateQuestionDbInterface _this, Map configuration) {
    }

    public static void setContext(UltimateQuestionDbInterface _this, Context ctx) {
    }
}
