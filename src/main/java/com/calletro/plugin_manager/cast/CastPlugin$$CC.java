package com.calletro.plugin_manager.cast;

import io.reactivex.Observer;

/**
 * Default implementations of {@link CastPlugin} methods.
 */
public abstract class CastPlugin$$CC {

    /**
     * Default used when a plugin has no cast state to report. Observers are ignored and never
     * called.
     */
    public static void addCastStateObserver(CastPlugin thiz, Observer observer) {
    }

    /**
     * Default position is 0, so a player resuming from it starts at the beginning.
     */
    public static long getCurrentPosition(CastPlugin thiz) {
        return 0;
    }
}
