/*
 * Calls a listener on the main thread each time a fixed interval passes. start posts the first
 * tick one interval ahead, and each tick reposts itself. stop removes the pending tick and drops
 * the listener, which also ends a chain whose tick is already running.
 */
package com.calletro.genericapp.fragments.schedule_timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeats a screen's refresh interval (in seconds) on the main thread while started. A rate of 0
 * or less (none configured) never fires.
 */
public class ScheduleTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private ScheduleTimerI listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop finds no listener and does not repost.
            if (listener == null) return;
            listener.timeout(false);
            handler.postDelayed(this, intervalMillis);
        }
    };

    public ScheduleTimer(int refreshRateSeconds) {
        // Multiplies as long so large rates cannot overflow an int; for example, 30 becomes 30000.
        intervalMillis = refreshRateSeconds * 1000L;
    }

    /** Starts counting a full interval from now; starting again restarts the count. */
    public void start(ScheduleTimerI listener) {
        // Clears any earlier chain so two never run at once.
        stop();
        if (intervalMillis <= 0) return;
        this.listener = listener;
        handler.postDelayed(tick, intervalMillis);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        listener = null;
    }
}
