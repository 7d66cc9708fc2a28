package com.calletro.genericapp.interfaces;

/**
 * Callback for asynchronous load of custom images.
 */
public interface OnCustomImageLoaderListener
{
    /**
     * Called once the asynchronous load of a custom image has finished.
     */
    void ImageLoaded();
}
