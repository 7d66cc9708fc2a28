/*
 * Base for video layers that keeps a duplicate-free list of playback listeners and passes each
 * state change to them in the order they were added. Subclasses supply the surface moves and
 * release, and may override the player control.
 */
package com.calletro.player.defaultplayer.gmf.layeredvideo.base;

import com.calletro.player.defaultplayer.gmf.layeredvideo.VideoPlayer;
import com.calletro.player.defaultplayer.gmf.mediacontroller.ObservablePlayerControl;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoLayerBase implements VideoLayer {
    protected final List<VideoPlayer.PlaybackListener> mListeners = new ArrayList<VideoPlayer.PlaybackListener>();

    @Override
    public void addPlaybackListener(VideoPlayer.PlaybackListener playbackListener) {
        // contains() compares with equals(), so adding the same listener twice still leaves one
        // entry and one callback per event.
        if (!mListeners.contains(playbackListener)) {
            mListeners.add(playbackListener);
        }
    }

    protected void dispatchOnStateChangeEvent(VideoPlayer.PlaybackState state) {
        for (VideoPlayer.PlaybackListener listener : mListeners) {
            listener.onStateChanged(state);
        }
    }


    /**
     * Returns null unless a subclass overrides it, so callers must check the result before use.
     */
    public ObservablePlayerControl getPlayerControl() {
        return null;
    }

    @Override
    public abstract void moveSurfaceToBackground();

    @Override
    public abstract void moveSurfaceToForeground();

    @Override
    public abstract void release();
}
