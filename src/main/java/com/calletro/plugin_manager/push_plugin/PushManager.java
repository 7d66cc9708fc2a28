/*
 * Keeps one process-wide list of push providers, built lazily from the plugin manager's PUSH
 * plugins on first use. Every public method goes through getPushProviders, so whichever runs first
 * triggers the build. Later calls reuse the same list. Lifecycle calls such as init and register
 * go to every provider. Tag operations and provider lookup are filtered by PushPluginsType.
 * Matching uses enum identity in some methods and List.contains in others.
 */
package com.calletro.plugin_manager.push_plugin;

import android.content.Context;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;
import com.calletro.util.APLogger;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    public static final String TAG = "PushManager";

    /**
     * Null until the first call to getPushProviders. After that it holds the cached list for the
     * rest of the process, including when the cached list is empty.
     */
    private static List<PushContract> pushProviders;

    /**
     * Must run after PluginManager has initiated its plugins, because that first access is what
     * fills the provider cache.
     */
    public static void initPushProviders(Context ctx){
        APLogger.debug(TAG, "init push provider");
        for (PushContract pushContract : getPushProviders()) {
            pushContract.initPushProvider(ctx);
        }
    }

    public static void registerPushProviders(Context ctx, String regid){
        APLogger.debug(TAG, "register push providers with registration id = " + regid);
        for (PushContract pushContract : getPushProviders()) {
            pushContract.registerPushProvider(ctx, regid);
        }
    }

    /**
     * The list is assigned before the try block. If reading the plugin list throws, an empty list
     * is cached and later calls never retry the read.
     */
    private static List<PushContract> getPushProviders(){
        if (pushProviders == null) {
            pushProviders = new ArrayList<PushContract>();
            try {
                List<PluginManager.InitiatedPlugin> initiatedPlugins = PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH);
                for (PluginManager.InitiatedPlugin initiatedPlugin : initiatedPlugins) {
                    try {
                        // A PUSH plugin whose instance is not a PushContract throws
                        // ClassCastException here. The inner catch logs it and skips that plugin,
                        // so the other plugins are still added.
                        PushContract pushInstance= (PushContract)initiatedPlugin.instance;
                        // Parameters are set before the provider is added. A provider whose
                        // setPluginParams throws is left out of the cache.
                        pushInstance.setPluginParams(initiatedPlugin.configuration);
                        pushProviders.add(pushInstance);
                    } catch (Exception e) {
                        APLogger.error(TAG, "fail to add push  provider", e);
                    }
                }

            } catch (Exception e) {
                APLogger.error(TAG, "fail to read PUSH plugins list", e);
            }
        }
        return pushProviders;
    }

    /**
     * Returns the last matching provider, or null if none matches. The String argument is compared
     * with the PushPluginsType value's names, case ignored, as PushPluginsType.getType does.
     */
    public static PushContract getProvider(String pluginType){
        PushContract pushProvider = null;
        for (PushContract pushContract : PushManager.getPushProviders()) {
            // getType is re-evaluated on every iteration, and because the comparison uses ==, only
            // the identical enum constant matches.
            if(pushContract.getPluginType() == PushPluginsType.getType(pluginType)){
                // There is no break, so with two providers of the same type the later one in list
                // order overwrites the earlier one.
                pushProvider = pushContract;
            }
        }
        return pushProvider;
    }

    public static void addTagToPlugins(Context context, PushPluginsType type, List<String> tags, PushTagRegistrationI ubt){
        // Wraps the single type in a one-element filter list so both overloads share the same
        // loop.
        List<PushPluginsType> filters = new ArrayList<>();
        filters.add(type);
        addTagToPlugins(context, filters, tags, ubt);
    }

    public static void addTagToPlugins(Context context, List<PushPluginsType> filters, List<String> tags, PushTagRegistrationI ubt){
        for (PushContract pushContract : PushManager.getPushProviders()) {
            // A provider is called once for each time it appears in the cache, whatever the size
            // of the filter list. An empty filter list calls no provider.
            if(filters.contains(pushContract.getPluginType())){
                pushContract.addTagToProvider(context, tags, ubt);
            }
        }
    }

    public static void removeTagToPlugins(Context context, PushPluginsType type, List<String> tags, PushTagRegistrationI ubt){
        List<PushPluginsType> filters = new ArrayList<>();
        filters.add(type);
        removeTagToPlugins(context, filters, tags, ubt);
    }

    public static void removeTagToPlugins(Context context, List<PushPluginsType> filters, List<String> tags, PushTagRegistrationI ubt){
        for (PushContract pushContract : PushManager.getPushProviders()) {
            if(filters.contains(pushContract.getPluginType())){
                pushContract.removeTagToProvider(context, tags, ubt);
            }
        }
    }

    /**
     * Every provider of the given type receives the same listener, so with several matching
     * providers the listener may hear from each of them.
     */
    public static void getPluginTagList(Context context, PushPluginsType type, PushTagLoadedI listener){
        for (PushContract pushContract : PushManager.getPushProviders()) {
            if(type == pushContract.getPluginType()){
                pushContract.getTagList(context, listener);
            }
        }
    }
}
