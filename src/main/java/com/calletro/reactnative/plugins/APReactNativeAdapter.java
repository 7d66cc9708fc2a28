/*
 * Plugin that shows a React Native view by building a ReactNativeViewLoader from the caller's
 * props and the React packages named in the plugin configuration. Starting a load first cancels
 * and drops any earlier loader, so at most one loader is held at a time. Loader events go through
 * an inner listener that records the finished view's controller and then forwards to the caller's
 * listener; showDevOptions uses that recorded controller and does nothing until a load has
 * finished.
 */
package com.calletro.reactnative.plugins;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.reactnative.ReactNativeViewLoader;
import com.calletro.reactnative.utils.PackagesExtractor;
import com.facebook.react.ReactPackage;

import java.util.List;

public class APReactNativeAdapter extends ReactNativeBasePlugin {

    protected final String TAG = this.getClass().getSimpleName();
    protected ReactNativeViewLoader currentLoader;
    private ReactNativeViewController controller;

    @Override
    public void loadReactNativeView(ReactNativePluginProps pluginProps) {
        destroyReactView();
        List<ReactPackage> reactPackages = getPackagesFromPluginConfiguration();
        // The caller's listener may be null; the wrapper checks before each forward.
        DelegatingLoaderListener loaderListener = new DelegatingLoaderListener(pluginProps.getListener());

        // Developer support is turned on exactly when the props ask for a local bundle.
        currentLoader = new ReactNativeViewLoader.Builder(pluginProps.getActivity())
                .setBundleName(pluginProps.getBundleURL())
                .setListener(loaderListener)
                .setModuleName(pluginProps.getModuleName())
                .setExtraPackages(reactPackages)
                .setInitialProperties(pluginProps.getExtraProps())
                .setEventListener(pluginProps.getReactInstanceEventListener())
                .setUseDeveloperSupport(pluginProps.shouldLoadLocalBundle())
                .build();

        currentLoader.load();
    }

    @Override
    public void destroyReactView() {
        if (currentLoader != null) {
            // The controller from an earlier finished load is kept, so showDevOptions can still
            // reach it after this.
            currentLoader.cancel();
            currentLoader = null;
        }
    }

    @Override
    public void showDevOptions() {
        if (controller != null) {
            controller.showDevOptions();
        }
    }

    /**
     * Resolves the class names in the plugin's reactPackages list; names that cannot be turned
     * into packages are left out of the list.
     */
    protected List<ReactPackage> getPackagesFromPluginConfiguration() {
        Plugin plugin = getPlugin();
        PackagesExtractor packagesExtractor = new PackagesExtractor();
        return packagesExtractor.getReactPackagesForNames(plugin.reactPackages);
    }

    private class DelegatingLoaderListener implements ReactViewLoaderListener {
        private ReactViewLoaderListener delegate;

        public DelegatingLoaderListener(ReactViewLoaderListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadStart() {
            if (delegate != null) delegate.onLoadStart();
        }

        @Override
        public void onLoadFinished(ReactNativeViewController controller) {
            // Stored before forwarding, so a delegate that calls showDevOptions from its own
            // onLoadFinished already reaches the new controller.
            APReactNativeAdapter.this.controller = controller;
            if (delegate != null) delegate.onLoadFinished(controller);
        }

        @Override
        public void onLoadCanceled() {
            if (delegate != null) delegate.onLoadCanceled();
        }

        @Override
        public void onError(Exception e) {
            if (delegate != null) delegate.onError(e);
        }
    }


}
