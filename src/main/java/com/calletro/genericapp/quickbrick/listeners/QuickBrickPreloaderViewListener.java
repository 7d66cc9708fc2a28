/*
 * Adapts the preloader callbacks to a single action that runs when the intro video ends; the start
 * and finish callbacks do nothing.
 */
package com.calletro.genericapp.quickbrick.listeners;

import com.calletro.util.ui.PreloaderListener;

/**
 * Preloader listener of QuickBrick, which uses the preloader only for the intro video: the action
 * runs when the video has finished. The preload view itself is not shown there.
 */
public class QuickBrickPreloaderViewListener implements PreloaderListener {

    private final Runnable onIntroFinished;

    public QuickBrickPreloaderViewListener(Runnable onIntroFinished) {
        this.onIntroFinished = onIntroFinished;
    }

    @Override
    public void onIntroVideoFinished() {
        // The runnable is run without a null check, so a non-null one must be passed in.
        onIntroFinished.run();
    }

    @Override
    public void onPreloaderStart() {
        // no preload view in QuickBrick
    }

    @Override
    public void onPreloaderFinish() {
        // no preload view in QuickBrick
    }
}
