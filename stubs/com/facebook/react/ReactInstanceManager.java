// Stand-in for React Native 0.5x (not served here): a React instance without a JS engine: it makes the context and native modules of its packages and follows its host's lifecycle.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentContext;
    private boolean startedCreatingContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState initialLifecycleState) {
        this.application = application;
        this.packages = packages;
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreatingContext;
    }

    public void createReactContextInBackground() {
        if (!startedCreatingContext) {
            recreateReactContextInBackground();
        }
    }

    /** Builds a new context on the main thread's next turn, as the real one ends its background load. */
    public void recreateReactContextInBackground() {
        startedCreatingContext = true;
        mainHandler.post(this::setupReactContext);
    }

    private void setupReactContext() {
        if (currentContext != null) {
            currentContext.onHostDestroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(modules);
        currentContext = context;
        for (NativeModule module : modules) {
            module.initialize();
        }
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
            context.onHostResume(currentActivity);
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentContext != null) {
            currentContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (lifecycleState == LifecycleState.RESUMED && currentContext != null) {
            currentContext.onHostPause();
        }
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            if (currentContext != null) {
                currentContext.onHostDestroy();
            }
            lifecycleState = LifecycleState.BEFORE_CREATE;
            currentActivity = null;
            backBtnHandler = null;
        }
    }

    /** Without a context the host's default back runs; with one, the press goes to JS. */
    public void onBackPressed() {
        if (currentContext == null) {
            if (backBtnHandler != null) {
                backBtnHandler.invokeDefaultOnBackPressed();
            }
        } else {
            currentContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }

    /** No native module here listens for activity results, so there is no one to pass them to. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Developer support (packager, dev menu) is not available here, as when it is turned off. */
    public void showDevOptionsDialog() {
    }
}
