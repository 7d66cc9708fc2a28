// Stand-in for Vitamio (not served here): a video surface played by the platform MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer player;
    private Uri uri;
    private boolean prepared;
    private boolean startWhenPrepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        stopPlayback();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            if (startWhenPrepared) mp.start();
        });
        mp.setOnCompletionListener(p -> { if (onCompletionListener != null) onCompletionListener.onCompletion(mp); });
        mp.setOnSeekCompleteListener(p -> { if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(mp); });
        mp.setOnInfoListener((p, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        // With no listener the error counts as handled and nothing is shown, where Vitamio's view
        // shows an error dialog.
        mp.setOnErrorListener((p, what, extra) -> onErrorListener == null || onErrorListener.onError(mp, what, extra));
        try {
            mp.setDataSource(getContext(), uri);
            if (getHolder().getSurface().isValid()) mp.setDisplay(getHolder());
            mp.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) onErrorListener.onError(mp, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (player != null && prepared) player.start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared) player.pause();
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(long msec) {
        // Dropped before preparing, where Vitamio's view keeps the position and seeks once
        // prepared.
        if (player != null && prepared) player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : -1;
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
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
        // Only detaches the display; Vitamio's view releases the player when its surface goes.
        if (player != null) player.setDisplay(null);
    }
}
