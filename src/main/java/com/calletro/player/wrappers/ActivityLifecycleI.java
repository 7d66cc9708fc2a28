/*
 * Lists the hosting activity's lifecycle callbacks, from creation to destruction, for a player to
 * implement.
 */
package com.calletro.player.wrappers;

/**
 * The hosting activity's lifecycle, forwarded to a player so it can keep or release its playback.
 */
public interface ActivityLifecycleI {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
