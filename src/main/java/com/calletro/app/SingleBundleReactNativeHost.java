/*
 * Configures the React Native host used in single-bundle mode. Developer support follows the app's
 * debug flag. The package list combines plugin-configured packages with four fixed ones. The JS
 * bundle is loaded from a local file whose name is derived from a versioned bundle URL, and
 * "index" is the entry module.
 */
package com.calletro.app;

import android.app.Application;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.reactnative.APReactNativeBridgePackage;
import com.calletro.reactnative.APReactNativeOrientationBridgePackage;
import com.calletro.reactnative.AppDataProviderPackage;
import com.calletro.reactnative.utils.BundleRepository;
import com.calletro.reactnative.utils.ReactNativePackagesUtils;
import com.calletro.util.APDebugUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapp.model.APAppMetaData;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class SingleBundleReactNativeHost extends ReactNativeHost {
    public static String DATA_SOURCES_PATH = "single_bundle";
    public static String JS_BUNDLE_FILE_NAME = "android.bundle.js";

    public SingleBundleReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return APDebugUtil.getIsInDebugMode();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        ReactNativePackagesUtils reactNativePackages = new ReactNativePackagesUtils();
        reactNativePackages.inject(PluginManager.getInstance());

        // Plugin packages come first and the fixed packages are appended after them, so the list
        // returned by ReactNativePackagesUtils must be modifiable.
        List<ReactPackage> packages = reactNativePackages.getPackagesFromPluginConfiguration();
        packages.addAll(Arrays.asList(
                new MainReactPackage(),
                new AppDataProviderPackage(),
                new APReactNativeBridgePackage(),
                new APReactNativeOrientationBridgePackage()
        ));

        return packages;
    }

    @Override
    protected String getJSBundleFile() {
        String singleBundleVersion = APUIUtils.getSingleBundleVersion();
        // The URL is built from the data path, the current bundle version and the file name.
        // BundleRepository then maps it to the local path where that bundle is stored, so the
        // bundle is read from the device and not fetched from the URL.
        String jsBundleUrl = APAppMetaData.buildUrl(DATA_SOURCES_PATH, singleBundleVersion, JS_BUNDLE_FILE_NAME);
        BundleRepository repository = new BundleRepository(getApplication());
        String fileName = repository.mapToFileName(jsBundleUrl);
        return repository.mapToLocalFilePath(fileName);
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
