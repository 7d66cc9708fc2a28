/*
 * Parses the JSON string stored under ACCOUNT_EXTENSION_JSON_KEY in the plugin configuration into
 * a map, then publishes that map to the shared AppData instance when the application is ready.
 * Startup only reports completion. setPluginConfigurationParams must run before
 * executeOnApplicationReady, otherwise a null map is stored.
 */
package com.calletro.util.accountExtensionPlugin;

import android.content.Context;

import com.calletro.model.APExtensions;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.hook.HookListener;
import com.calletro.util.AppData;

import java.util.Map;

public class AccountExtensionPlugin implements ApplicationLoaderHookUpI
{

    public Map<String, Object> extensionMap;
    public static final String ACCOUNT_EXTENSION_JSON_KEY = "account_extensions_json";
    @Override
    public void executeOnApplicationReady(Context context, HookListener hookListener)
    {
        AppData.getInstance().setExtensionMap(this.extensionMap);
        hookListener.onHookFinished();
    }

    @Override
    public void executeOnStartup(Context context, HookListener hookListener)
    {
        hookListener.onHookFinished();

    }

    @Override
    public void setPluginConfigurationParams(Map map)
    {
        // The raw map is cast to String without a check, so a non-string value under this key
        // throws ClassCastException.
        this.extensionMap = APExtensions.parseJsonToMap((String)map.get(ACCOUNT_EXTENSION_JSON_KEY));
    }
}
