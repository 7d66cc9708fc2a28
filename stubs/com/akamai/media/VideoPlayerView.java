// Stand-in for the Akamai media player SDK (not served here): plays a URL with the platform MediaPlayer and reports Akamai's player events; times are in seconds.
package com.akamai.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Each playUrl first releases any earlier MediaPlayer, which fires the stopped event, then
 * prepares a new one asynchronously; once it is prepared it seeks to the start second, plays and
 * fires the ready event. Until then, resume, pause and seek leave the player untouched, and the
 * time getters give 0.
 */
public class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback {
    static final int EVENT_STOPPED = 0;
    static final int EVENT_FINISHED = 1;
    static final int EVENT_READY = 2;
    static final int EVENT_ERROR = 3;

    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    private IPlayerEventsListener eventsListener;
    private String license;
    private boolean adjustTimestamps;
    private boolean logEnabled;

    VideoPlayerView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setEventsListener(IPlayerEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setAdjustTimestamps(boolean adjustTimestamps) {
        this.adjustTimestamps = adjustTimestamps;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void playUrl(String url) {
        playUrl(url, 0);
    }

    public void playUrl(String url, final int startSeconds) {
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (startSeconds > 0) mp.seekTo(startSeconds * 1000);
            mp.start();
            fire(EVENT_READY);
        });
        player.setOnCompletionListener(mp -> fire(EVENT_FINISHED));
        player.setOnErrorListener((mp, what, extra) -> {
            fire(EVENT_ERROR);
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) player.setDisplay(getHolder());
            player.prepareAsync();
        } catch (Exception e) {
            fire(EVENT_ERROR);
        }
    }

    public void resume() {
        if (player != null && prepared) player.start();
        paused = false;
    }

    public void pause() {
        if (player != null && prepared) player.pause();
        paused = true;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            fire(EVENT_STOPPED);
        }
        prepared = false;
        paused = false;
    }

    public void onDestroy() {
        stop();
        eventsListener = null;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public void seek(int seconds, int unused) {
        if (player != null && prepared) player.seekTo(seconds * 1000);
    }

    public int getTimePosition() {
        return player != null && prepared ? player.getCurrentPosition() / 1000 : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() / 1000 : 0;
    }

    private void fire(int event) {
        if (eventsListener != null) eventsListener.onPlayerEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setDisplay(null);
    }
}
