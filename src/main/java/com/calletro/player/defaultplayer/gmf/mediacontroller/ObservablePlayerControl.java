/*
 * Wraps another GmfMediaController and forwards every query and command to it. Start and pause
 * also log an analytics event with the current position and then notify the registered
 * PlayerControlCallback objects. Pause also marks the globally current player as paused before the
 * wrapped player pauses. Seeks, volume changes and queries pass straight through without
 * notification.
 */
package com.calletro.player.defaultplayer.gmf.mediacontroller;

import android.os.Build;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;

import java.util.ArrayList;
import java.util.List;

public class ObservablePlayerControl implements GmfMediaController {
    GmfMediaController mMediaPlayerControl;

    List<PlayerControlCallback> callbacks;

    public ObservablePlayerControl(GmfMediaController mMediaPlayerControl) {
        this.mMediaPlayerControl = mMediaPlayerControl;
        callbacks = new ArrayList<>();
    }

    /**
     * Stores the given list by reference, so later addCallback and removeCallback calls change the
     * caller's list, and callbacks added before this call are dropped.
     */
    public void setCallbacks(List<PlayerControlCallback> callbacks) {
        this.callbacks = callbacks;
    }

    public void addCallback(PlayerControlCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(PlayerControlCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void start() {
        // The wrapped player starts first, so the logged position and the onPlay callbacks see
        // playback already under way.
        mMediaPlayerControl.start();
        AnalyticsAgentUtil.logPlayEvent(mMediaPlayerControl.getCurrentPosition());
        for (PlayerControlCallback callback : callbacks) {
            callback.onPlay();

        }
    }

    @Override
    public void pause() {
        // The state and the analytics event are recorded before the wrapped pause, so the logged
        // position is the one at which playback stops.
        PlayersManager.getCurrentPlayer().setPlayerState(PlayerContract.State.Paused);
        AnalyticsAgentUtil.logPauseEvent(mMediaPlayerControl.getCurrentPosition());
        mMediaPlayerControl.pause();
        for (PlayerControlCallback callback : callbacks) {
            callback.onPause();
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayerControl.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayerControl.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mMediaPlayerControl.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayerControl.isPlaying();
    }

    @Override
    public void setVolume(boolean enable) {
        mMediaPlayerControl.setVolume(enable);
    }

    @Override
    public boolean isVolume() {
        return mMediaPlayerControl.isVolume();
    }

    @Override
    public int getBufferPercentage() {
        return mMediaPlayerControl.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return mMediaPlayerControl.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mMediaPlayerControl.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mMediaPlayerControl.canSeekForward();
    }

    /**
     * Gets the audio session id of the wrapped player.
     *
     * @return The audio session, or -1 on API levels below 18.
     */
    @Override
    public int getAudioSessionId() {
        if (Build.VERSION.SDK_INT >= 18) {
            return mMediaPlayerControl.getAudioSessionId();
        }
        return -1;
    }

}
