/*
 * Application entry point that, on creation, builds the dependency-injection component and then
 * starts Glide tagging, the TV or mobile screen manager, and the track manager, in that order.
 * handleAccountLoaded decides whether the user must pick a broadcaster before loading continues.
 * With a selector present, it either asks for a selection or reuses the cached broadcaster, stores
 * the id under the "broadcasterId" app property, and then calls back the given listener. The
 * static first-launch flag is shared by every call in the process.
 */
package com.calletro.genericapp.application;

import android.content.Intent;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.internal.di.components.DaggerGenericApplicationComponent;
import com.calletro.genericapp.internal.di.components.GenericApplicationComponent;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.model.APBroadcaster;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.plugin_manager.broadcastersmanager.BroadcasterSelectedListener;
import com.calletro.plugin_manager.broadcastersmanager.BroadcasterSelectorInterface;
import com.calletro.plugin_manager.broadcastersmanager.BroadcasterSelectorManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.bumptech.glide.request.target.ViewTarget;

public class GenericApplication extends CustomApplication {

    private static final String TAG = "GenericApplication";
    private GenericApplicationComponent genericApplicationComponent;

    /**
     * Static, so the first-launch selection is offered at most once per process even if
     * handleAccountLoaded runs again.
     */
    private static boolean didChangeFirstLaunchLanguage = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // getGenericApplicationComponent returns null until this runs, so it must happen before
        // anything that injects, such as the RecyclerBaseAdapter constructor.
        initializeInjector();
        initializeScreenManager();
    }

    private void initializeInjector() {
            genericApplicationComponent = DaggerGenericApplicationComponent.builder()
                    .application(this)
                    .build();
    }

    public GenericApplicationComponent getGenericApplicationComponent() {
        return genericApplicationComponent;
    }

    private void initializeScreenManager() {
        initGlide();
        initScreenManager();
        TrackManager.init();
    }

    private void initGlide() {
        // Glide stores its request on views under this id, which leaves each view's default tag
        // free for other uses.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    private void initScreenManager() {
        // Exactly one screen manager is initialised, chosen by whether the device is a TV.
        if (OSUtil.isTv()) {
            TvScreensManager.init(this);
        } else {
            ScreensManager.init(this);
        }
    }

    public void handleAccountLoaded(final AccountLoadHandledListener accountLoadHandledListener) {

        final BroadcasterSelectorInterface broadcasterSelector = BroadcasterSelectorManager
                .getInstance()
                .getBroadcasterSelector();

        // Without a selector, loading continues at once and no broadcaster id is stored.
        if (broadcasterSelector != null) {

            final APBroadcaster cachedBroadcaster = broadcasterSelector.getCachedBroadcaster();

            if (cachedBroadcaster == null) {
                APLogger.warn(TAG, getString(R.string.warning_current_local_no_broadcaster_found));
            }

            // && binds before ||, so selection runs when nothing is cached, or on first launch
            // while the flag is still false; for example, a cached broadcaster on a second call
            // during first launch goes to the else branch.
            if (cachedBroadcaster == null || isFirstLaunchOfTheApp() && !didChangeFirstLaunchLanguage) {
                // Set before the asynchronous selection so that a repeated call does not prompt
                // again.
                didChangeFirstLaunchLanguage = true;

                broadcasterSelector.selectBroadcaster(new BroadcasterSelectedListener() {
                    @Override
                    public void onBroadcasterSelected(APBroadcaster broadcaster, boolean shouldProceed) {

                        // A null broadcaster leaves both the cache and the stored id unchanged.
                        if (broadcaster != null) {
                            broadcasterSelector.setCachedBroadcaster(broadcaster);
                            AppData.setProperty("broadcasterId", broadcaster.getId());
                        }

                        // When shouldProceed is false, the listener is never called from here.
                        if (shouldProceed) {
                            proceedWithAppLoading(accountLoadHandledListener);
                        }
                    }
                });
            } else {
                // cachedBroadcaster is non-null here, because this branch is reached only when a
                // broadcaster is cached.
                AppData.setProperty("broadcasterId", cachedBroadcaster.getId());
                proceedWithAppLoading(accountLoadHandledListener);
            }
        } else {
            proceedWithAppLoading(accountLoadHandledListener);
        }
    }

    private void proceedWithAppLoading(final AccountLoadHandledListener accountLoadHandledListener) {
        if (accountLoadHandledListener != null) {
            accountLoadHandledListener.proceedAfterAccountLoadHandled();
        }
    }


    public static GenericApplication getApplication() {
        // The cast assumes the running application object is this class.
        return (GenericApplication) CustomApplication.getApplication();
    }

    @Override
    public Intent getRootActivityIntent() {
        return new Intent(getApplicationContext(), GenericMainFragmentActivity.class);
    }

    public interface AccountLoadHandledListener {
        void proceedAfterAccountLoadHandled();
    }
}
