/*
 * Callbacks for the preloader's stages. The error hook has an empty default, so implementing it is
 * optional.
 */
package com.calletro.util.ui;

/** Progress of the application preloader (intro video, then the preload view). */
public interface PreloaderListener {

    void onPreloaderStart();

    void onIntroVideoFinished();

    void onPreloaderFinish();

    default void handlePreloaderException(Exception exception) {
    }
}
