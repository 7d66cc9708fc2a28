package com.calletro.player.defaultplayer.gmf.layeredvideo.base;

import android.widget.FrameLayout;

import com.calletro.player.defaultplayer.gmf.layeredvideo.LayerManager;

/**
 * Base interface for all layers.
 */

public interface Layer {

    /**
     * Create the needed view.
     *
     * @param layerManager Layer-Manager
     * @return FrameLayout implementation
     */
    public FrameLayout createView(LayerManager layerManager);

    /**
     * Show the layer view.
     */
    public void show();

    /**
     * Hide the layer view.
     */
    public void hide();

    /**
     * Called when the layer view was positioned at the screen.
     *
     * @param layerManager Layer-Manager
     */
    public void onLayerDisplayed(LayerManager layerManager);

}
