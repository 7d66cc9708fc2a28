package com.calletro.plugin_manager.playersmanager;

import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Static default bodies for the newer contract methods. Position and duration report 0, the
 * emitter is null, and setting an emitter does nothing.
 */
public abstract class PlayerContract$$CC {
    public static Long getPlaybackPosition(PlayerContract _this) {
        return 0l;
    }

    public static Long getPlaybackDuration(PlayerContract _this) {
        return 0l;
    }

    public static RCTEventEmitter getEventEmitter(PlayerContract _this) {
        return null;
    }

    public static void setEventEmitter(PlayerContract _this, RCTEventEmitter eventEmitter) {
    }

}
