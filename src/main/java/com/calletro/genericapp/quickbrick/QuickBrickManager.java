/*
 * Starts and hosts the React Native app that renders the QuickBrick UI inside QuickBrickActivity.
 * start builds a ReactInstanceManager, either against a dev packager (a debug build with a
 * packager root resource) or against the bundled main.jsbundle asset, and creates its context in
 * the background; once the context is ready the root view is created and the app mounted.
 * JavaScript reports readiness through the communication package, which reaches quickBrickEvent
 * and then the events listener. The activity forwards lifecycle, back and key events, which go to
 * React Native once the instance manager exists.
 */
package com.calletro.genericapp.quickbrick;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.calletro.genericapp.activities.QuickBrickActivity;
import com.calletro.genericapp.quickbrick.listeners.QuickBrickCommunicationListener;
import com.calletro.reactnative.utils.DataUtils;
import com.calletro.util.APDebugUtil;
import com.calletro.util.OSUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class QuickBrickManager implements QuickBrickCommunicationListener, ReactInstanceManager.ReactInstanceEventListener, DefaultHardwareBackBtnHandler {

    /**
     * Callbacks to the host: onShowQuickBrickView fires when JavaScript reports quickBrickReady,
     * and onError fires when start fails.
     */
    public interface QBEventsListener {
        void onShowQuickBrickView();

        void onError(Exception e);
    }

    private static final String REACT_NATIVE_MODULE_NAME = "QuickBrickApp";
    private static final String JS_BUNDLE_PATH = "main.jsbundle";
    private final String TAG = getClass().getSimpleName();

    private final QuickBrickActivity rootActivity;
    private final Application application;
    private QBEventsListener listener;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private String debugPackagerRoot;
    private boolean initialized;
    private boolean isBuildTypeDebug;
    private ReactPackagesManager reactPackagesManager;
    /**
     * Time of the last R press that did not count as a double tap; it starts at construction time.
     */
    private Long lastRefreshTap = System.currentTimeMillis();

    public QuickBrickManager(QuickBrickActivity activity) {
        rootActivity = activity;
        application = rootActivity.getApplication();
        reactPackagesManager = new ReactPackagesManager();
        // The packager root is read once here, so it does not change after construction.
        debugPackagerRoot = getDebugPackagerRoot();
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private boolean isBuildTypeDebug() {
        return isBuildTypeDebug;
    }

    /**
     * Must be called before start, because this flag decides between the packager and the bundle.
     */
    public void setIsBuildTypeDebug(boolean isBuildTypeDebug) {
        this.isBuildTypeDebug = isBuildTypeDebug;
    }

    /**
     * Before start has created the instance manager, back goes straight to the activity.
     */
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            rootActivity.onBackPressed();
        }
    }

    public void onPause() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(rootActivity);
        }
    }

    public void onResume() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(rootActivity, this);
        }
    }

    /**
     * The root view exists only after the context was initialized, so it is unmounted only in that
     * case.
     */
    public void onDestroy() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(rootActivity);
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (OSUtil.isTv()) {
            return onTvKeyDown(keyCode, event);
        } else {
            return onMobileKeyDown(keyCode, event);
        }
    }

    /**
     * On mobile, keys are handled only in debug mode; otherwise false lets the activity handle
     * them.
     */
    private boolean onMobileKeyDown(int keyCode, KeyEvent event) {
        if (APDebugUtil.getIsInDebugMode()) {
            return onKeyDownDebug(keyCode);
        }

        return false;
    }

    private boolean onTvKeyDown(int keyCode, KeyEvent event) {
        WritableNativeMap map = new WritableNativeMap();
        DataUtils.pushToReactMap(map, "keyCode", keyCode);
        DataUtils.pushToReactMap(map, "code", event.toString());
        // The key is sent to JS only once start() has completed and a React context exists. It
        // always consumes the key.
        ReactContext reactContext = reactInstanceManager != null ? reactInstanceManager.getCurrentReactContext() : null;
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onTvKeyDown", map);
        }

        if (APDebugUtil.getIsInDebugMode()) {
            onKeyDownDebug(keyCode);
        }
        return true;
    }

    /**
     * Needs both a packager root and an instance manager. The menu key opens the dev options
     * dialog, and a double press of R reloads the JavaScript context in the background.
     */
    public boolean onKeyDownDebug(int keyCode) {
        if (debugPackagerRoot.isEmpty() || reactInstanceManager == null) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                reactInstanceManager.showDevOptionsDialog();
                return true;

            case KeyEvent.KEYCODE_R:
                if (isDoubleTap()) {
                    reactInstanceManager.recreateReactContextInBackground();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The recorded time changes only on a press that is not a double tap. For example, a press at
     * 1000 ms is recorded; a press at 1200 ms is 200 ms later, so it returns true and 1000 stays
     * recorded; a press at 1300 ms is 300 ms after that, so it returns false and records 1300.
     */
    private boolean isDoubleTap() {
        Long now = System.currentTimeMillis();
        if (now - lastRefreshTap < 250) {
            return true;
        }
        lastRefreshTap = now;
        return false;
    }

    public void setQBEventsListener(QBEventsListener listener) {
        this.listener = listener;
    }

    /**
     * The event listener is registered before context creation so that onReactContextInitialized
     * is called. Any exception, such as a missing bundle, reaches the events listener only if one
     * was set before this call.
     */
    public void start() {
        try {
            reactInstanceManager = getReactInstanceManager();
            reactInstanceManager.addReactInstanceEventListener(this);
            reactInstanceManager.createReactContextInBackground();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private String getDebugPackagerRoot() {
        int stringId = OSUtil.getStringResourceIdentifier("REACT_NATIVE_PACKAGER_ROOT");
        if (stringId > 0) {
            return rootActivity.getString(stringId);
        }
        return "";
    }

    private ReactInstanceManager getReactInstanceManager() throws FileNotFoundException {
        return isUsingDevPackager() ? getInstanceManagerWithPackager() : getInstanceManagerWithBundle();
    }

    private ReactInstanceManager getInstanceManagerWithPackager() {
        // Point the react native dev support at the packager host
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
        editor.putString("debug_http_host", debugPackagerRoot).apply();

        return getQuickBrickReactManagerBuilder()
                .setUseDeveloperSupport(true)
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .build();
    }

    private ReactInstanceManager getInstanceManagerWithBundle() throws FileNotFoundException {
        // The asset is checked first, so a missing bundle makes start fail with
        // FileNotFoundException.
        if (!assetExists(JS_BUNDLE_PATH)) {
            throw new FileNotFoundException("bundle not found in path: assets://" + JS_BUNDLE_PATH);
        }

        return getQuickBrickReactManagerBuilder()
                .setJSBundleFile("assets://" + JS_BUNDLE_PATH)
                .build();
    }

    /**
     * Opens and closes the asset to check that it exists; both not-found and other I/O errors are
     * logged and return false.
     */
    private boolean assetExists(String assetPath) {
        boolean assetExists = false;
        AssetManager manager = application.getAssets();

        try {
            InputStream is = manager.open(assetPath);
            is.close();
            assetExists = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Asset in assets://" + assetPath + " was not found", e);
        } catch (IOException e) {
            Log.e(TAG, "I/O error in retrieving asset from assets://" + assetPath, e);
        }

        return assetExists;
    }


    /**
     * Collects the default packages, the plugin packages and the communication package bound to
     * this manager, so JavaScript events come back to quickBrickEvent. The instance starts in the
     * BEFORE_RESUME lifecycle state.
     */
    private ReactInstanceManagerBuilder getQuickBrickReactManagerBuilder() {
        // init all exported packages
        reactPackagesManager.initializeDefaultPackages();
        reactPackagesManager.initializePackagesFromPlugins();
        // add qb native ui to react native communication package (qb custom exported module)
        reactPackagesManager.addExtraPackage(new QuickBrickCommunicationReactPackage(this));
        return ReactInstanceManager.builder()
                .setApplication(application)
                .addPackages(reactPackagesManager.getAllReactPackages())
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
    }

    /**
     * The listener is removed first, so a later context recreation, such as the debug reload, does
     * not build another root view. Then the manager is marked initialized and mounts QuickBrickApp
     * with no initial props.
     */
    @Override
    public void onReactContextInitialized(ReactContext context) {
        reactInstanceManager.removeReactInstanceEventListener(this);
        reactRootView = new ReactRootView(context);
        initialized = true;
        reactRootView.startReactApplication(reactInstanceManager, REACT_NATIVE_MODULE_NAME, null);
    }

    @Override
    public void quickBrickEvent(String eventName, ReadableMap payload) {
        switch (eventName) {
            case "quickBrickReady":
                if (listener != null) {
                    listener.onShowQuickBrickView();
                }
                break;
            default:
                Log.e(TAG, "Got unrecognized quickBrickEvent. eventName: " + eventName + " payload: " + payload.toString());
        }
    }

    /**
     * The dev packager is used only when the debug flag is set and the packager root resource is
     * non-empty.
     */
    private boolean isUsingDevPackager() {
        return isBuildTypeDebug() && !debugPackagerRoot.isEmpty();
    }

    /**
     * React Native calls this when JavaScript does not handle back, so the activity's own back
     * handling runs.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        rootActivity.onBackPressed();
    }
}
