package com.calletro.plugin_manager.advertisement;

import android.view.View;

public interface AdContract {

    /**
     * Lifecycle states reported through AdStateCallback.
     */
    public enum AdState {
        LOADING,
        LOADED,
        PLAYING,
        COMPLETED,
        ERROR
    }

    public interface AdStateCallback {
        void onStateChanged(AdState state);
    }

    /**
     *
     * @param view - optional/nullable view object to display the ad on
     * @param callback - nullable
     */
    void showAd(View view, AdStateCallback callback);

}
