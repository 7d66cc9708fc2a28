/*
 * Returns the general-type plugin whose instance implements UltimateQuestionDbInterface. Before
 * returning, it hands that instance the plugin's configuration and the caller's Context. It
 * returns null when no such plugin is initiated.
 */
package com.calletro.plugin_manager.ultimate_question;

import android.content.Context;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;

import java.util.List;

public class UQPluginManager {
    private static final String PLUGIN_NAME = "ultimate_question_plugin";
    public static final String TAG = "UQPluginManager";
    public static UltimateQuestionDbInterface getUltimateQuestionsDbPlugin(Context ctx)  {
        UltimateQuestionDbInterface ultimateQuestionDbInterface = null;

        List<PluginManager.InitiatedPlugin> initiatedPlugins = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.GENERAL);
        for (PluginManager.InitiatedPlugin initiatedPlugin : initiatedPlugins) {
            if (initiatedPlugin.instance instanceof UltimateQuestionDbInterface) {
                // The loop has no break, so configuration and context are pushed into every
                // matching instance, and only the last match is returned.
                ultimateQuestionDbInterface = (UltimateQuestionDbInterface) initiatedPlugin.instance;
                ultimateQuestionDbInterface.setPluginConfiguration(initiatedPlugin.plugin.configuration);
                ultimateQuestionDbInterface.setContext(ctx);
            }
        }

        return ultimateQuestionDbInterface;
    }
}
