/*
 * Loads a React Native JavaScript bundle and builds a view for an activity. A Builder collects the
 * bundle name, module name, extra packages, initial properties and listeners. load asks
 * BundleRepository for the stored bundle path asynchronously. On success, createViewController
 * builds a ReactInstanceManager from the base and extra packages, starts the module in a new
 * ReactRootView and hands the result to the listener. Activity lifecycle callbacks then forward
 * resume, pause and destroy to the manager, which, like the activity, is held weakly.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.reactnative.utils.BundleRepository;
import com.calletro.reactnative.utils.InitialProperties;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * React native view loader
 */
public class ReactNativeViewLoader {

    /**
     * Held weakly; if the activity has been collected, load reports an error instead of
     * proceeding.
     */
    private final WeakReference<Activity> activityRef;
    private String bundleName;
    /**
     * Starts as the builder's initial state. A BEFORE_RESUME loader switches it to RESUMED on the
     * activity's next resume. createViewController reads it to decide whether to resume the host
     * at once.
     */
    private LifecycleState lifecycleState;
    private String moduleName;
    private ReactNativeBasePlugin.ReactViewLoaderListener listener;
    private List<ReactPackage> extraPackages;
    /**
     * Raw initial-properties string, turned into a launch Bundle by InitialProperties when the
     * view is created.
     */
    private String initialProperties;
    private boolean useDeveloperSupport;
    private ReactInstanceManager.ReactInstanceEventListener eventListener;

    private ReactNativeViewLoader(Builder builder) {
        this.activityRef = builder.activityRef;
        this.bundleName = builder.bundleName;
        this.lifecycleState = builder.initialLifecycleState;
        this.moduleName = builder.moduleName;
        this.listener = builder.listener;
        this.extraPackages = builder.extraPackages;
        this.initialProperties = builder.initialProperties;
        this.useDeveloperSupport = builder.useDeveloperSupport;
        this.eventListener = builder.eventListener;
    }

    /**
     * Builder
     */
    public static class Builder {
        private String bundleName;
        private ReactNativeBasePlugin.ReactViewLoaderListener listener;
        private String moduleName;
        private List<ReactPackage> extraPackages;
        private String initialProperties;
        /**
         * RESUMED makes createViewController call onHostResume right after starting the React
         * application.
         */
        private LifecycleState initialLifecycleState = LifecycleState.RESUMED;
        /**
         * When true, the JS bundle comes from the packaged asset and the developer server
         * settings, not from the stored file path.
         */
        private boolean useDeveloperSupport = false;
        private final WeakReference<Activity> activityRef;
        private ReactInstanceManager.ReactInstanceEventListener eventListener;

        public Builder(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public Builder setBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        public Builder setListener(ReactNativeBasePlugin.ReactViewLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setExtraPackages(List<ReactPackage> extraPackages) {
            this.extraPackages = extraPackages;
            return this;
        }

        public Builder setInitialProperties(String initialProperties) {
            this.initialProperties = initialProperties;
            return this;
        }

        public Builder setEventListener(ReactInstanceManager.ReactInstanceEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public ReactNativeViewLoader build() {
            return new ReactNativeViewLoader(this);
        }
    }

    /**
     * Loads the React Native bundle and view for the activity
     */
    public void load() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // With no live activity the listener gets an error and nothing is loaded.
        if (activity == null) {
            reportError("Activity must be set");
            return;
        }

        // In BEFORE_RESUME, a one-shot callback flips the state to RESUMED on the next resume, so
        // a view built afterwards resumes its host immediately.
        if (lifecycleState == LifecycleState.BEFORE_RESUME) {
            registerResumeListener(activity);
        }

        // loadBundle only starts the path lookup. onLoadStart fires after the request is issued,
        // and its order relative to the result depends on when BundleRepository calls back.
        loadBundle(activity);
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    /**
     * Notifies the listener that the load was canceled
     */
    public void cancel() {
        // Only notifies the listener; a lookup already started continues and can still deliver a
        // controller.
        if (listener != null) {
            listener.onLoadCanceled();
        }
    }

    /**
     * Base packages come first, then any extra packages in their given order; a null extra list
     * adds nothing.
     */
    private List<ReactPackage> collectPackages() {
        List<ReactPackage> packages = createBasePackages();
        if (packages == null) {
            packages = new ArrayList<>();
        }

        if (extraPackages != null) {
            packages.addAll(extraPackages);
        }

        return packages;
    }

    private List<ReactPackage> createBasePackages() {
        // Always the core React package plus this app's three packages, so the capacity of 4 fits
        // exactly.
        List<ReactPackage> packages = new ArrayList<>(4);
        packages.add(new MainReactPackage());
        packages.add(new AppDataProviderPackage());
        packages.add(new APReactNativeBridgePackage());
        packages.add(new APReactNativeOrientationBridgePackage());
        return packages;
    }

    private ReactNativeViewController createViewController(Activity activity, String localBundlePath) {
        ReactRootView reactRootView = new ReactRootView(activity);
        Application application = activity.getApplication();
        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(application)
                .setInitialLifecycleState(lifecycleState);

        List<ReactPackage> packages = collectPackages();
        for (ReactPackage rp : packages) {
            reactInstanceManagerBuilder.addPackage(rp);
        }

        // Developer mode loads the asset index.android.bundle with index.android as the main
        // module, and ignores localBundlePath. Otherwise the stored file at localBundlePath is the
        // bundle.
        if (useDeveloperSupport) {
            reactInstanceManagerBuilder
                    .setUseDeveloperSupport(true)
                    .setBundleAssetName("index.android.bundle")
                    .setJSMainModulePath("index.android");
        } else {
            reactInstanceManagerBuilder.setJSBundleFile(localBundlePath);
        }

        final ReactInstanceManager reactInstanceManager = reactInstanceManagerBuilder.build();
        // Added before startReactApplication, so the listener is already attached when the React
        // context gets created.
        if (eventListener != null) {
            reactInstanceManager.addReactInstanceEventListener(eventListener);
        }

        Bundle bundle = InitialProperties.getBundle(activity, this.initialProperties);

        // startReactApplication begins creating the React context for moduleName. A RESUMED loader
        // resumes the host here, because the callbacks registered next only see later lifecycle
        // transitions.
        reactRootView.startReactApplication(reactInstanceManager, moduleName, bundle);
        if (LifecycleState.RESUMED == lifecycleState) {
            reactInstanceManager.onHostResume(activity, null);
        }
        // From here on the manager follows the activity's resume, pause and destroy until the
        // activity is destroyed.
        registerHostLifecycle(activity, reactInstanceManager);

        return new ReactViewControllerImpl(reactInstanceManager, reactRootView);
    }

    /**
     * Only a non-null path builds a view; a null path ends the load with no listener call. Lookup
     * errors reach the listener through reportError, carrying their localized message.
     */
    private void loadBundle(final Activity activity) {
        new BundleRepository(activity.getApplicationContext()).getExistingReactNativeBundlePathAsync(bundleName,
                locationUrl -> {
                    if (locationUrl != null) {
                        deliverController(activity, locationUrl);
                    }
                    return null;
                },
                error -> {
                    String errorText = "React manager failed to complete " + error.getLocalizedMessage();
                    reportError(errorText);
                    return null;
                });
    }

    /**
     * Wraps the text in a plain Exception; without a listener the error is dropped.
     */
    private void reportError(String error) {
        if (listener != null) {
            Exception exception = new Exception(error);
            listener.onError(exception);
        }
    }

    /**
     * Without a listener no React instance or view is created at all.
     */
    private void deliverController(Activity activity, String localBundlePath) {
        if (listener != null) {
            ReactNativeViewController reactNativeViewController = createViewController(activity, localBundlePath);
            listener.onLoadFinished(reactNativeViewController);
        }
    }

    private void registerResumeListener(Activity activity) {
        // Weak so the callback, registered on the Application, does not keep the loader alive.
        final WeakReference<ReactNativeViewLoader> loaderRef = new WeakReference<>(this);
        // A one-element array lets the anonymous callback reach the filter that wraps it. The
        // filter is created after the callback, and the slot is filled before registration.
        final ActivityCallbackFilter[] filterRef = new ActivityCallbackFilter[1];

        ActivityCallbackFilter filter = new ActivityCallbackFilter(activity, new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ReactNativeViewLoader loader = loaderRef.get();
                if (loader != null) {
                    loader.lifecycleState = LifecycleState.RESUMED;
                }

                // Unregisters after the first resume, so the state change happens once.
                activity.getApplication().unregisterActivityLifecycleCallbacks(filterRef[0]);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        filterRef[0] = filter;
        activity.getApplication().registerActivityLifecycleCallbacks(filter);
    }

    private void registerHostLifecycle(Activity activity, ReactInstanceManager reactInstanceManager) {
        // Weak so the Application-level callback does not keep the React instance alive.
        final WeakReference<ReactInstanceManager> managerRef = new WeakReference<>(reactInstanceManager);
        final ActivityCallbackFilter[] filterRef = new ActivityCallbackFilter[1];

        ActivityCallbackFilter filter = new ActivityCallbackFilter(activity, new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ReactInstanceManager reactInstanceManager1 = managerRef.get();
                if (reactInstanceManager1 != null) {
                    reactInstanceManager1.onHostResume(activity, null);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ReactInstanceManager reactInstanceManager1 = managerRef.get();
                if (reactInstanceManager1 != null) {
                    reactInstanceManager1.onHostPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ReactInstanceManager reactInstanceManager1 = managerRef.get();
                if (reactInstanceManager1 != null) {
                    reactInstanceManager1.onHostDestroy(activity);
                }

                // Removed on destroy so nothing is forwarded after the activity is gone. Each
                // resume and pause before then is forwarded.
                activity.getApplication().unregisterActivityLifecycleCallbacks(filterRef[0]);
            }
        });

        filterRef[0] = filter;
        activity.getApplication().registerActivityLifecycleCallbacks(filter);
    }
}
