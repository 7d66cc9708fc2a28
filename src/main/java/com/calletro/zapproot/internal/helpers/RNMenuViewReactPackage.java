/*
 * Registers one native module, RNMenuViewReactModule, with React Native, and no view managers. The
 * module name defaults to a fixed string. It is replaced by the module_name value from the root
 * activity manager plugin's configuration, but only when that plugin, its plugin object and its
 * configuration all exist and the value is non-empty.
 */
package com.calletro.zapproot.internal.helpers;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.StringUtil;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RNMenuViewReactPackage implements ReactPackage {

    public static final String MODULE_NAME_KEY = "module_name";

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        ArrayList<NativeModule> viewModules = new ArrayList<>();
        // The name is read when the modules are created, so the plugin configuration has to be in
        // place by then.
        viewModules.add(new RNMenuViewReactModule(reactApplicationContext, getModuleName()));

        return viewModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }

    private String getModuleName() {
        String moduleName = "ZPTwoLevelRNViewModule";
        PluginManager.InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ROOT_ACTIVITY_MANAGER);
        // If any link in the plugin chain is missing, the default name is kept.
        if (isPluginConfigured(initiatedPlugin)) {
            Map<String, String> configurationMap = initiatedPlugin.plugin.configuration;
            String customModuleName = configurationMap.get(MODULE_NAME_KEY);
            // For example, a configuration without module_name keeps the default, while one with
            // module_name set to MyMenu registers the module as MyMenu.
            if (StringUtil.isNotEmpty(customModuleName)) {
                moduleName = customModuleName;
            }
        }

        return moduleName;
    }

    private boolean isPluginConfigured(PluginManager.InitiatedPlugin initiatedPlugin) {
        // This checks each link in order, so a null plugin stops the check before its
        // configuration is read.
        boolean result = (initiatedPlugin != null && initiatedPlugin.plugin != null && initiatedPlugin.plugin.configuration != null);
        return result;
    }
}
