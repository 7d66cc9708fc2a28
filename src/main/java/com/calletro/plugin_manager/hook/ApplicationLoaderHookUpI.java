/*
 * Adds two asynchronous steps to a configurable plugin, each given a Context and a listener to
 * call when it finishes.
 */
package com.calletro.plugin_manager.hook;

import android.content.Context;

import com.calletro.plugin_manager.PluginI;

/**
 * A plugin that runs a step at app start and once the app data is ready; each step ends with
 * HookListener.onHookFinished.
 */
public interface ApplicationLoaderHookUpI extends PluginI {

    void executeOnStartup(Context context, HookListener listener);

    void executeOnApplicationReady(Context context, HookListener listener);
}
