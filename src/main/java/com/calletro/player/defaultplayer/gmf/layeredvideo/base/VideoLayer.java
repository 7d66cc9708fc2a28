package com.calletro.player.defaultplayer.gmf.layeredvideo.base;

import com.calletro.player.defaultplayer.gmf.layeredvideo.VideoPlayer;

/**
 * Base interface for all video-layers.
 */

public interface VideoLayer extends Layer {

    /**
     * Release the underlying resources of this layer.
     */
    public void release();

    /**
     * Add playback listener (user interaction, state-change)
     *
     * @param playbackListener implementation of {@link VideoPlayer.PlaybackListener}
     */
    public void addPlaybackListener(VideoPlayer.PlaybackListener playbackListener);

    /**
     * Called when the surface has to move to the background.
     */
    public void moveSurfaceToBackground();

    /**
     * Called when the surface has to move to the foreground.
     */
    public void moveSurfaceToForeground();

}
