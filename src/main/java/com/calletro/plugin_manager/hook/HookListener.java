/*
 * A single callback with no arguments, made when a hook step finishes.
 */
package com.calletro.plugin_manager.hook;

/**
 * Told when a hook plugin has finished its step, so the app start can go on.
 */
public interface HookListener {

    void onHookFinished();
}
