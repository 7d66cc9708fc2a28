/*
 * MPStreamSource drives one MediaPlayer per path onto a SurfaceHolder or Surface that the caller
 * binds, either before or after the path is set. setVideoPath frees any earlier player, builds a
 * new one, wires its callbacks and starts preparing it asynchronously. mState tracks the player's
 * lifecycle, and isInPlaybackState gates every call that needs a prepared player. Calls made too
 * early are recorded in mStartWhenPrepared and mSeekWhenPrepared, then replayed by onPrepared in a
 * fixed order: volume, then seek, then the client listener, then start.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A MediaPlayer that plays one path onto whichever surface is bound, without a view of its own. Calls made
 * before it is prepared (start, seek) are kept and applied once it is.
 */
public class MPStreamSource {
    /**
     * IDLE, PREPARING and ERROR are the states in which isInPlaybackState is false, so start,
     * seek, duration and position calls do not reach the player in those states.
     */
    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR }

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private State mState = State.IDLE;
    /**
     * Set by start and cleared by pause, completion, error and release; onPrepared reads it to
     * decide whether to begin playback on its own.
     */
    private boolean mStartWhenPrepared;
    /**
     * Pending seek in milliseconds; 0 means none, and onPrepared applies only values above 0.
     */
    private int mSeekWhenPrepared;
    /**
     * Last percent from the buffering callback; release resets it to 0.
     */
    private int mBufferPercentage;
    /**
     * At most one of mSurfaceHolder and mSurface is set, because each setter clears the other.
     */
    private SurfaceHolder mSurfaceHolder;
    private Surface mSurface;
    /**
     * Kept across players, because onPrepared calls applyVolume on every new player.
     */
    private boolean mVolumeOn = true;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public MPStreamSource(Context context) {
        mContext = context;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) { mOnPreparedListener = listener; }
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) { mOnCompletionListener = listener; }
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) { mOnErrorListener = listener; }

    public void setVideoPath(String path) {
        // release clears a queued start but not mSeekWhenPrepared, so calling seekTo(5000) before
        // setVideoPath still seeks the new player to 5000 once it is prepared.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The state must be PREPARED before start() at the end of this callback, otherwise
                // isInPlaybackState would reject that start.
                mState = State.PREPARED;
                applyVolume();
                // The seek runs before the client listener and before start, so playback begins at
                // the queued position.
                if (mSeekWhenPrepared > 0) mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                if (mStartWhenPrepared) start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // COMPLETED still counts as a playback state, so a later start() plays the stream
                // again on this same player.
                mState = State.COMPLETED;
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mState = State.ERROR;
                mStartWhenPrepared = false;
                // Returns false when no client listener is set or when the client listener does
                // not handle the error.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        try {
            // Uri.parse accepts both plain paths and URLs; any failure from here to prepareAsync
            // lands in the catch below.
            mMediaPlayer.setDataSource(mContext, Uri.parse(path));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When both a holder and a surface were ever bound, only the one set last is still
            // non-null; a holder is checked first.
            if (mSurfaceHolder != null) mMediaPlayer.setDisplay(mSurfaceHolder);
            else if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // The state is set before prepareAsync so that calls made during preparation are
            // queued rather than sent to the player.
            mState = State.PREPARING;
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A synchronous failure goes to the same client error listener as a playback error,
            // with MEDIA_ERROR_UNKNOWN and extra 0, and the player stays in ERROR until the next
            // setVideoPath.
            mState = State.ERROR;
            if (mOnErrorListener != null) mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        mSurface = null;
        // Rebinds a live player at once; with no player, the holder is kept for setVideoPath to
        // attach.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        mSurfaceHolder = null;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }

    /** Releases the player; a new setVideoPath starts over. */
    public void suspend() {
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            // The player is reset before it is released.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = State.IDLE;
        mStartWhenPrepared = false;
        mBufferPercentage = 0;
    }

    private boolean isInPlaybackState() {
        // Only PREPARED, PLAYING, PAUSED and COMPLETED pass this check.
        return mMediaPlayer != null && mState != State.IDLE && mState != State.PREPARING && mState != State.ERROR;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mState = State.PLAYING;
        }
        // The flag is set even when the player is ready, so a start made during PREPARING makes
        // onPrepared begin playback.
        mStartWhenPrepared = true;
    }

    public void pause() {
        // Pausing is skipped unless the player is actually playing, so the state never becomes
        // PAUSED straight from PREPARED or COMPLETED.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mState = State.PAUSED;
        }
        // Clearing the flag cancels a start that is still queued for preparation.
        mStartWhenPrepared = false;
    }

    public int getDuration() {
        // Returns -1 until the player is prepared, and also in the ERROR state.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        // For example, seekTo(3000) while PREPARING stores 3000 for onPrepared; the same call once
        // prepared seeks now and drops any stored value.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        // Returns 0 when there is no player; otherwise the last reported percent, even before
        // preparation.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    /** Sound on (full volume) or muted. */
    public void setVolume(boolean on) {
        mVolumeOn = on;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // The same level goes to both channels: 1 when sound is on and 0 when muted.
            float volume = mVolumeOn ? 1f : 0f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }
}
