/*
 * Wraps one MPStreamSource per video, takes it through preparation, and reports readiness,
 * completion and errors to a StreamService.Listener. The constructor calls setStreamSource at
 * once, which hooks the three callbacks, lets the SurfaceProvider bind a surface, and only then
 * sets the video path. onPrepared keeps the MediaPlayer, which setSurfaceProvider later uses to
 * rebind a new view and announce readiness again. An error while preparing rebuilds the source up
 * to RetryMax times; any other error reports to the listener and asks StreamService to close this
 * video's stream.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calletro.player.defaultplayer.gmf.model.VideoInfo;

import java.lang.ref.WeakReference;

public class MPStreamProvider implements StreamProvider {
    /**
     * With 2, preparation can be attempted three times: the first build plus two rebuilds.
     */
    private static final int RetryMax = 2;
    private MPStreamSource mStreamSource;
    private MediaPlayer mMediaPlayer;
    private StreamState mStreamState;
    /**
     * Held weakly so this provider does not keep the Context alive.
     */
    private WeakReference<Context> mContext;
    private VideoInfo mVideoInfo;
    private StreamService.Listener mListener;
    private SurfaceProvider mSurfaceProvider;
    /**
     * Counts rebuilds in onError and is never reset.
     */
    private int retryCount;
    private boolean mVolumeState;

    public MPStreamProvider(Context context, VideoInfo videoInfo, SurfaceProvider surfaceProvider, StreamService.Listener listener) {
        mStreamState = StreamState.IDLE;
        mContext = new WeakReference<>(context);
        mVideoInfo = videoInfo;
        mSurfaceProvider = surfaceProvider;
        mListener = listener;
        setStreamSource();
    }

    private void setStreamSource() {
        mStreamState = StreamState.PREPARING;
        mStreamSource = new MPStreamSource(mContext.get());
        mStreamSource.setOnPreparedListener(mOnPreparedListener);
        mStreamSource.setOnCompletionListener(mOnCompletionListener);
        mStreamSource.setOnErrorListener(mOnErrorListener);
        // Bound before setVideoPath, so every rebuilt source gets the surface before loading
        // begins.
        mSurfaceProvider.bindStreamProvider(this);
        mStreamSource.setVideoPath(mVideoInfo.getContentUrl());
    }

    MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mStreamState = StreamState.PREPARED;
            // Kept so setSurfaceProvider can tell that the stream is ready and hand the player to
            // a newly attached listener.
            mMediaPlayer = mp;
            if (mListener != null) {
                mListener.onStreamReady(MPStreamProvider.this, mMediaPlayer);
            }
        }
    };

    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mListener.onStreamCompleted(MPStreamProvider.this);
        }
    };

    MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mStreamState.equals(StreamState.PREPARING)) {
                if (retryCount < RetryMax) {
                    retryCount++;
                    // The failed source is suspended before a fresh one replaces it. retryCount
                    // goes 0, 1, 2, and a third preparation error falls through to releaseStream.
                    mStreamSource.suspend();
                    setStreamSource();
                } else {
                    releaseStream();
                }
            } else {
                releaseStream();
            }
            // Returning true marks the error as handled under the MediaPlayer.OnErrorListener
            // contract.
            return true;
        }
    };

    @Override
    public void setSurfaceProvider(SurfaceProvider surfaceProvider, StreamService.Listener listener) {
        mSurfaceProvider = surfaceProvider;
        mListener = listener;
        // Before onPrepared, only the references change. The new listener hears onStreamReady
        // later, but the new surface is bound only if a retry rebuilds the source.
        if (mMediaPlayer != null) {
            mSurfaceProvider.bindStreamProvider(this);
            mListener.onStreamReady(this, mMediaPlayer);
        }
    }

    @Override
    public SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }

    @Override
    public void close() {
        mStreamSource.suspend();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mStreamSource.setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setSurface(Surface surface) {
        mStreamSource.setSurface(surface);
    }


    private void releaseStream() {
        mListener.onStreamError();
        StreamService.getInstance().closeStream(mVideoInfo);
    }

    @Override
    public void start() {
        mStreamState = StreamState.PLAYING;
        mStreamSource.start();
    }

    @Override
    public void pause() {
        mStreamState = StreamState.PAUSED;
        mStreamSource.pause();
    }

    @Override
    public int getDuration() {
        return mStreamSource.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mStreamSource.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        // Seeks are ignored for live videos.
        if (!mVideoInfo.isLive()) {
            mStreamSource.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        return mStreamSource.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mStreamSource.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return mStreamSource.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mStreamSource.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mStreamSource.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return mStreamSource.getAudioSessionId();
    }

    @Override
    public void setVolume(boolean state) {
        if (mStreamSource != null) {
            // The flag is stored only when a source exists, and isVolume reports it.
            mVolumeState = state;
            mStreamSource.setVolume(state);
        }
    }

    @Override
    public boolean isVolume() {
        return mVolumeState;
    }

    private enum StreamState {
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        IDLE
    }
}
