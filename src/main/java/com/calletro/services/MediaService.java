/*
 * Playlist playback service built on playlistcore's BasePlaylistService, using the PlaylistManager
 * placed in the public static playlistManager field, which has to be set before the service is
 * created. onCreate registers an AudioApi player with the manager, and onDestroy releases and
 * clears every registered player. The notification shows rewind, play/pause and fast-forward for
 * normal items and only play/pause for live ones. The rewind and fast-forward actions come back
 * through handleRemoteAction, which turns them into a seek-started and seek-ended pair with a
 * position about 30 seconds away.
 */
package com.calletro.services;

import android.app.Service;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.calletro.AppResourceIds;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.PlaylistManager;
import com.calletro.player.audio.playlist.AudioApi;
import com.devbrackets.android.playlistcore.data.RemoteActions;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;

public class MediaService extends BasePlaylistService<MediaItem, PlaylistManager> {

    /**
     * Set from outside this class; read by getPlaylistManager, by the notification provider and by
     * seek.
     */
    public static PlaylistManager playlistManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // One player is added for each service creation; onDestroy empties the list, so a
        // recreated service doesn't keep players from an earlier instance.
        getPlaylistManager().getMediaPlayers().add(new AudioApi(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each player is released before the list is cleared, so its resources are freed and not
        // just dropped from the list.
        for (com.devbrackets.android.playlistcore.api.MediaPlayerApi<MediaItem> mediaPlayer : getPlaylistManager().getMediaPlayers()) {
            mediaPlayer.release();
        }

        getPlaylistManager().getMediaPlayers().clear();
    }

    /**
     * Provides the playlist handler responsible
     * for handling the {@link MediaItem}s and their relation to the media controls
     *
     * @return The [MediaItem] playlist handler
     */
    @Override
    public com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler<MediaItem> newPlaylistHandler() {
        // The handler combines the manager with a NotificationBitmapLoader, which supplies the
        // notification images.
        com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler.Builder<MediaItem, PlaylistManager> notificationHandlerBuilder = new com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler.Builder<>(getApplicationContext(), getClass(), getPlaylistManager(), new NotificationBitmapLoader(getApplicationContext()));
        notificationHandlerBuilder.setNotificationProvider(new com.devbrackets.android.playlistcore.components.notification.DefaultPlaylistNotificationProvider(getApplicationContext()) {

            @Override
            protected void setActions(NotificationCompat.Builder builder, com.devbrackets.android.playlistcore.data.MediaInfo playlistItem, Class<? extends Service> service) {
                // Liveness comes from the manager's current item, not from the playlistItem passed
                // in.
                boolean isLive = playlistManager.getCurrentlyPlaying().isLive;
                if (!isLive) {
                    builder.addAction(
                            AppResourceIds.Drawable.playlistcore_ic_rewind_white,
                            "Rewind",
                            createPendingIntent(service, "APRemoteActions_rewind"));
                }

                // Play and Pause send the same toggle action; only the icon and label follow the
                // current state.
                if (!playlistItem.getMediaState().isPlaying()) {
                    builder.addAction(
                            AppResourceIds.Drawable.playlistcore_ic_play_arrow_white,
                            "Play",
                            createPendingIntent(service, com.devbrackets.android.playlistcore.data.RemoteActions.INSTANCE.getACTION_PLAY_PAUSE()));
                } else {
                    builder.addAction(
                            AppResourceIds.Drawable.playlistcore_ic_pause_white,
                            "Pause",
                            createPendingIntent(service, com.devbrackets.android.playlistcore.data.RemoteActions.INSTANCE.getACTION_PLAY_PAUSE()));
                }

                // Actions are added in the order rewind, play/pause, fast forward; live items get
                // only play/pause.
                if (!isLive)
                    builder.addAction(
                            AppResourceIds.Drawable.playlistcore_ic_fast_white,
                            "Fast Forward",
                            createPendingIntent(service, "APRemoteActions_fastforward"));
            }

            @Override
            protected android.support.v4.media.app.NotificationCompat.MediaStyle buildMediaStyle(MediaSessionCompat session, Class<? extends Service> service) {
                android.support.v4.media.app.NotificationCompat.MediaStyle actions = super.buildMediaStyle(session, service);
                boolean isLive = playlistManager.getCurrentlyPlaying().isLive;
                // Compact-view indices follow the order set in setActions: for a live item index 0
                // is its only action, play/pause, otherwise 0, 1 and 2 are rewind, play/pause and
                // fast forward.
                if (isLive) {
                    return actions.setShowActionsInCompactView(0);
                } else {
                    return actions.setShowActionsInCompactView(0, 1, 2);
                }
            }
        });
        return notificationHandlerBuilder.build();
    }


    protected PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    @Override
    protected boolean handleRemoteAction(String action, Bundle extras) {
        // A null or empty action is reported as not handled.
        if (action == null || action.isEmpty()) {
            return false;
        }
        switch (action) {
            // These strings must match the ones passed to createPendingIntent in setActions.
            case "APRemoteActions_rewind":
                seek(true);
                return true;

            case "APRemoteActions_fastforward":
                seek(false);
                return true;
            default:
                return super.handleRemoteAction(action, extras);
        }
    }


    /**
     * Rewind goes back 30000 ms, or to 0 when closer to the start: at 45000 it seeks to 15000, at
     * 20000 to 0. Fast forward goes 30000 ms ahead only when more than 35000 ms remain, otherwise
     * to the end: with a duration of 120000, position 60000 seeks to 90000, but position 90000
     * jumps to 120000.
     */
    protected void seek(boolean rewindPressed) {
        long position = 0;
        long currentPosition = playlistManager.getCurrentProgress().getPosition();

        // The base class receives a seek start first and then a seek end carrying the target.
        super.handleRemoteAction(RemoteActions.INSTANCE.getACTION_SEEK_STARTED(), null);

        if (rewindPressed) {
            if (currentPosition > 30000) {
                position = currentPosition - 30000;
            }
        } else {
            long duration = playlistManager.getCurrentProgress().getDuration();
            position = duration;
            if ((duration - currentPosition) > 35000) {
                position = currentPosition + 30000;
            }
        }

        // The target position travels in the seek-ended extras under the library's seek-position
        // key.
        Bundle extras = new Bundle();
        extras.putLong(com.devbrackets.android.playlistcore.data.RemoteActions.INSTANCE.getACTION_EXTRA_SEEK_POSITION(), position);
        super.handleRemoteAction(com.devbrackets.android.playlistcore.data.RemoteActions.INSTANCE.getACTION_SEEK_ENDED(), extras);
    }
}
