// Stand-in for devbrackets playlistcore 2.x (not served here): plays the manager's current item on the first player that handles it and reports state, progress and the notification.
package com.devbrackets.android.playlistcore.components.playlisthandler;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.components.image.ImageProvider;
import com.devbrackets.android.playlistcore.components.notification.DefaultPlaylistNotificationProvider;
import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

public class DefaultPlaylistHandler<I extends PlaylistItem, M extends ListPlaylistManager<I>> extends PlaylistHandler<I> implements MediaStatusListener<I> {
    private static final int NOTIFICATION_ID = 1564;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context context;
    private final Class<? extends Service> serviceClass;
    private final M playlistManager;
    private final ImageProvider<I> imageProvider;
    private final DefaultPlaylistNotificationProvider notificationProvider;
    private final MediaInfo mediaInfo = new MediaInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            if (currentMediaPlayer == null) return;
            playlistManager.onProgressUpdated(new MediaProgress(currentMediaPlayer.getCurrentPosition(),
                    currentMediaPlayer.getBufferedPercent(), currentMediaPlayer.getDuration()));
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    private Service service;
    private MediaSessionCompat mediaSession;
    private MediaPlayerApi<I> currentMediaPlayer;
    private long seekPosition;
    private boolean startPaused;

    protected DefaultPlaylistHandler(Context context, Class<? extends Service> serviceClass, M playlistManager,
                                     ImageProvider<I> imageProvider, DefaultPlaylistNotificationProvider notificationProvider) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.playlistManager = playlistManager;
        this.imageProvider = imageProvider;
        this.notificationProvider = notificationProvider;
    }

    @Override
    public void setup(Service service) {
        this.service = service;
        // The session is never made active and gets no callback or metadata, so media buttons and
        // lock-screen controls do not reach this handler, unlike playlistcore's, which wires its
        // session to the playlist.
        mediaSession = new MediaSessionCompat(context, "PlaylistCore");
    }

    @Override
    public void tearDown() {
        stopPlayer();
        if (mediaSession != null) mediaSession.release();
        mediaSession = null;
        service = null;
    }

    @Override
    public void startItemPlayback(long positionMillis, boolean startPaused) {
        // No audio focus is requested here, unlike playlistcore's handler, which asks for it
        // before playing.
        I item = playlistManager.getCurrentItem();
        stopPlayer();
        if (item == null) {
            setState(PlaybackState.STOPPED);
            return;
        }
        for (MediaPlayerApi<I> mediaPlayer : playlistManager.getMediaPlayers()) {
            if (mediaPlayer.handlesItem(item)) {
                currentMediaPlayer = mediaPlayer;
                break;
            }
        }
        playlistManager.onPlaylistItemChanged(item, playlistManager.isNextAvailable(), playlistManager.isPreviousAvailable());
        mediaInfo.setPlaylistItem(item);
        if (imageProvider != null) imageProvider.updateImages(item);
        if (currentMediaPlayer == null) {
            setState(PlaybackState.ERROR);
            return;
        }
        seekPosition = positionMillis;
        this.startPaused = startPaused;
        setState(PlaybackState.PREPARING);
        currentMediaPlayer.setMediaStatusListener(this);
        currentMediaPlayer.playItem(item);
    }

    @Override
    public void togglePlayPause() {
        if (currentMediaPlayer == null) {
            startItemPlayback(0, false);
        } else if (currentMediaPlayer.isPlaying()) {
            currentMediaPlayer.pause();
            setState(PlaybackState.PAUSED);
        } else {
            currentMediaPlayer.play();
            setState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void stop() {
        stopPlayer();
        setState(PlaybackState.STOPPED);
        if (service != null) service.stopSelf();
    }

    @Override
    public void next() {
        playlistManager.next();
        startItemPlayback(0, false);
    }

    @Override
    public void previous() {
        playlistManager.previous();
        startItemPlayback(0, false);
    }

    @Override
    public void startSeek() {
        if (currentMediaPlayer != null) setState(PlaybackState.SEEKING);
    }

    @Override
    public void seek(long positionMillis) {
        if (currentMediaPlayer != null) currentMediaPlayer.seekTo(positionMillis);
    }

    @Override
    public void onPrepared(MediaPlayerApi<I> mediaPlayer) {
        if (seekPosition > 0) mediaPlayer.seekTo(seekPosition);
        seekPosition = 0;
        if (startPaused) {
            setState(PlaybackState.PAUSED);
        } else {
            mediaPlayer.play();
            setState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayerApi<I> mediaPlayer, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayerApi<I> mediaPlayer) {
        setState(mediaPlayer.isPlaying() ? PlaybackState.PLAYING : PlaybackState.PAUSED);
    }

    @Override
    public void onCompletion(MediaPlayerApi<I> mediaPlayer) {
        if (playlistManager.isNextAvailable()) {
            next();
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayerApi<I> mediaPlayer) {
        stopPlayer();
        setState(PlaybackState.ERROR);
        return true;
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressPoll);
        if (currentMediaPlayer != null) currentMediaPlayer.stop();
        currentMediaPlayer = null;
    }

    private void setState(PlaybackState state) {
        handler.removeCallbacks(progressPoll);
        if (state == PlaybackState.PLAYING) handler.post(progressPoll);
        mediaInfo.getMediaState().setPlaying(state == PlaybackState.PLAYING);
        playlistManager.onPlaybackStateChanged(state);
        updateNotification(state);
    }

    private void updateNotification(PlaybackState state) {
        if (service == null || notificationProvider == null || mediaSession == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (state == PlaybackState.STOPPED || state == PlaybackState.ERROR) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (imageProvider != null) {
            mediaInfo.setAppIcon(imageProvider.getNotificationIconRes());
            mediaInfo.setLargeNotificationIcon(imageProvider.getLargeNotificationImage());
        }
        // Only notify is used here; playlistcore's handler also runs the service in the foreground
        // with this notification while playing, which this stub never does.
        manager.notify(NOTIFICATION_ID, notificationProvider.buildNotification(mediaInfo, mediaSession, serviceClass));
    }

    public static class Builder<I extends PlaylistItem, M extends ListPlaylistManager<I>> {
        private final Context context;
        private final Class<? extends Service> serviceClass;
        private final M playlistManager;
        private final ImageProvider<I> imageProvider;
        private DefaultPlaylistNotificationProvider notificationProvider;

        public Builder(Context context, Class<? extends Service> serviceClass, M playlistManager, ImageProvider<I> imageProvider) {
            this.context = context;
            this.serviceClass = serviceClass;
            this.playlistManager = playlistManager;
            this.imageProvider = imageProvider;
        }

        public Builder<I, M> setNotificationProvider(DefaultPlaylistNotificationProvider notificationProvider) {
            this.notificationProvider = notificationProvider;
            return this;
        }

        public DefaultPlaylistHandler<I, M> build() {
            return new DefaultPlaylistHandler<>(context, serviceClass, playlistManager, imageProvider,
                    notificationProvider == null ? new DefaultPlaylistNotificationProvider(context) : notificationProvider);
        }
    }
}
