/*
 * Records which start-up steps have reported and answers whether all three have. Steps are only
 * added, never cleared, and both methods lock the instance so that reports from different threads
 * don't race.
 */
package com.calletro.genericapp.quickbrick;

import java.util.EnumSet;

/** Tracks the QuickBrick start steps; the preload is complete once every step has reported. */
public class PreloadStateManager {

    public enum PreloadStep {SET_ACCOUNT, VIDEO_INTRO, QUICK_BRICK}

    private final EnumSet<PreloadStep> completed = EnumSet.noneOf(PreloadStep.class);

    public synchronized void setStepComplete(PreloadStep step) {
        // Reporting a step twice has no further effect.
        completed.add(step);
    }

    public synchronized boolean isPreloadComplete() {
        return completed.containsAll(EnumSet.allOf(PreloadStep.class));
    }
}
