package com.calletro.player;

import io.reactivex.Observer;

/**
 * Holds the default addCastStateObserver used for CastPlayer. The default does nothing.
 */
public abstract class CastPlayer$$CC {
    public static void addCastStateObserver (CastPlayer _this, Observer castStates) {

    }
}
