/*
 * Plays an audio URI on one MediaPlayer kept in a static field, shared by the background job, the
 * on-screen controller and the static helpers. launchService queues an intent carrying the URI.
 * onHandleWork resets the shared player, points it at that URI and starts playback once
 * asynchronous preparation finishes. showMediaPlayer queues the same job and builds a
 * MediaController whose callbacks read and drive that same static player. getMediaPlayer creates
 * the player lazily, so the static helpers work even before the service's onCreate has run.
 */
package com.calletro.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.JobIntentService;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

public class AudioPlayerService extends JobIntentService {

    private static final int JOB_ID = 1001;
    /**
     * Static so the job's worker thread, the controller callbacks and the static helpers all reach
     * the same instance.
     */
    private static MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes through the lazy getter, so a player already created by a static caller is reused
        // rather than replaced.
        mediaPlayer = getMediaPlayer();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String source = intent.getStringExtra("audioUri");
        try {
            // setDataSource on a player that already has a source throws IllegalStateException,
            // so the shared player is reset first to let a second launch switch tracks.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(source);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback starts from the prepared callback because prepareAsync returns before the
            // source is ready.
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public static void launchService(Context context, String sound_uri) {
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.putExtra("audioUri", sound_uri);
        // Every request uses the fixed JOB_ID, so all of them go through one work queue and are
        // handled one after another on the job's worker thread.
        enqueueWork(context, AudioPlayerService.class, JOB_ID, intent);
    }

    /**
     * Creates the shared player on first use and returns the same instance afterwards.
     */
    private static MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        return mediaPlayer;
    }

    /**
     * Queues playback of url and shows a controller anchored to anchorView; context must be an
     * Activity because the Back handler casts it and finishes it.
     */
    public static void showMediaPlayer(Context context, String url, View anchorView) {
        MediaController mediaController = new MediaController(context) {

            // Keeps the controller on screen instead of hiding it
            @Override
            public void hide() {
                super.show();
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back finishes the host activity, and the key event still goes on to the default
                // handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    ((Activity) context).finish();
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // The job runs later on its own thread, so playback begins once the player is prepared,
        // not when this call returns.
        AudioPlayerService.launchService(context, url);
        mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                AudioPlayerService.getMediaPlayer().start();
            }

            @Override
            public void pause() {
                AudioPlayerService.getMediaPlayer().pause();
            }

            @Override
            public int getDuration() {
                return AudioPlayerService.getMediaPlayer().getDuration();
            }

            @Override
            public int getCurrentPosition() {
                return AudioPlayerService.getMediaPlayer().getCurrentPosition();
            }

            @Override
            public void seekTo(int i) {
                AudioPlayerService.getMediaPlayer().seekTo(i);
            }

            @Override
            public boolean isPlaying() {
                return AudioPlayerService.getMediaPlayer().isPlaying();
            }

            // Reports no buffering progress to the controller.
            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public int getAudioSessionId() {
                return AudioPlayerService.getMediaPlayer().getAudioSessionId();
            }

            @Override
            public boolean canPause() {
                return true;
            }

            // Both seek directions report false, although seekTo still forwards any seek to the
            // shared player.
            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }
        });
        mediaController.setAnchorView(anchorView);
        // The anchor is hidden while the controller stays attached to it and remains visible.
        anchorView.setVisibility(View.INVISIBLE);
        mediaController.show();
    }

    /**
     * Both helpers act on the shared player, whichever component started it.
     */
    public static boolean isPlaying() {
        return getMediaPlayer().isPlaying();
    }

    public static void pausePlayer() {
        getMediaPlayer().pause();
    }
}
