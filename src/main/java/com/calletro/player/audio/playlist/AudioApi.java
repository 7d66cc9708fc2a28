/*
 * Wraps one MediaPlayer for the playlist library's MediaPlayerApi. playItem resets the player and
 * starts asynchronous preparation, and the player's callbacks update local state and forward to
 * the status listener. The prepared flag guards every control call, because MediaPlayer throws
 * IllegalStateException when started, paused, sought or queried in the wrong state. It turns true
 * only in onPrepared and false on stop, release, error or a new item, so calls made before
 * preparation finishes are dropped, not queued.
 */
package com.calletro.player.audio.playlist;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.calletro.player.audio.data.MediaItem;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

/**
 * The playlist's audio player: plays audio items (media type 1) with a MediaPlayer and reports its status
 * to the playlist handler.
 */
public class AudioApi implements MediaPlayerApi<MediaItem> {
    private static final int MEDIA_TYPE_AUDIO = 1;
    private final Context context;
    /**
     * One player serves the whole object; after release() it cannot be used again.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaStatusListener<MediaItem> listener;
    private boolean prepared;
    private int bufferPercent;

    public AudioApi(Context context) {
        // The application context is kept so the player holds no reference to an activity.
        this.context = context.getApplicationContext();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A partial wake lock keeps the CPU running while audio plays with the screen off; it
        // needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(this.context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) listener.onPrepared(AudioApi.this);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (listener != null) listener.onBufferingUpdate(AudioApi.this, percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) listener.onSeekComplete(AudioApi.this);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) listener.onCompletion(AudioApi.this);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                // Returning false, as when no listener is set, makes MediaPlayer go on to call
                // onCompletion.
                return listener != null && listener.onError(AudioApi.this);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Reports not playing before preparation instead of querying a player in the wrong state.
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferedPercent() {
        // The last percentage from buffering updates, reset to 0 for each new item.
        return bufferPercent;
    }

    @Override
    public void play() {
        if (prepared) mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (prepared) mediaPlayer.pause();
    }

    @Override
    public void stop() {
        // After stop the player must be prepared again, so play does nothing until the next
        // playItem.
        if (prepared) mediaPlayer.stop();
        prepared = false;
    }

    @Override
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void seekTo(long milliseconds) {
        // MediaPlayer takes milliseconds as an int, so positions past about 24 days would wrap.
        if (prepared) mediaPlayer.seekTo((int) milliseconds);
    }

    @Override
    public boolean handlesItem(MediaItem item) {
        // Items of any other media type are left to other players.
        return item.getMediaType() == MEDIA_TYPE_AUDIO;
    }

    /** Starts preparing the item's stream; the handler is told through onPrepared, or onError if it can't be opened. */
    @Override
    public void playItem(MediaItem item) {
        // Cleared first so control calls aimed at the old item are dropped during the switch.
        prepared = false;
        bufferPercent = 0;
        try {
            // reset returns the player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, android.net.Uri.parse(item.getMediaUrl()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any exception counts here, including a null URL that Uri.parse rejects; prepared
            // stays false.
            if (listener != null) listener.onError(this);
        }
    }

    @Override
    public void setMediaStatusListener(MediaStatusListener<MediaItem> listener) {
        this.listener = listener;
    }
}
