/*
 * Defines the contract every push provider plugin fulfils. PushManager casts each PUSH plugin to
 * this type and hands it its configuration through setPluginParams before the plugin is cached. It
 * then fans init, registration and tag calls out to the cached providers, choosing among them by
 * the value getPluginType returns.
 */
package com.calletro.plugin_manager.push_plugin;

import android.content.Context;

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;

import java.util.List;
import java.util.Map;

public interface PushContract {
    void initPushProvider(Context context);

    void registerPushProvider(Context context, String regid);

    void setPluginParams(Map params);

    PushPluginsType getPluginType();

    /**
     * Results come back through the callback rather than a return value, so a provider may
     * complete the tag change asynchronously.
     */
    void addTagToProvider(Context context, List<String> tags, PushTagRegistrationI ubt);

    void removeTagToProvider(Context context, List<String> tags, PushTagRegistrationI ubt);

    void getTagList(Context context, PushTagLoadedI lstnr);
}
