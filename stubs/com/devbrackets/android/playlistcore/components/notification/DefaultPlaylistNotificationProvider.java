// Stand-in for devbrackets playlistcore 2.x (not served here): builds the media notification with its actions.
package com.devbrackets.android.playlistcore.components.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaSessionCompat;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.data.RemoteActions;

public class DefaultPlaylistNotificationProvider {
    private static final String CHANNEL_ID = "PlaylistCoreMediaNotificationChannel";

    protected final Context context;

    public DefaultPlaylistNotificationProvider(Context context) {
        this.context = context;
    }

    public Notification buildNotification(MediaInfo info, MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Media", NotificationManager.IMPORTANCE_LOW));
        }
        PlaylistItem item = info.getPlaylistItem();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(info.getAppIcon())
                .setLargeIcon(info.getLargeNotificationIcon())
                .setContentTitle(item == null ? null : item.getTitle())
                .setContentText(item == null ? null : item.getAlbum())
                .setOngoing(info.getMediaState().isPlaying())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        setActions(builder, info, serviceClass);
        builder.setStyle(buildMediaStyle(mediaSession, serviceClass));
        return builder.build();
    }

    protected void setActions(NotificationCompat.Builder builder, MediaInfo info, Class<? extends Service> serviceClass) {
        RemoteActions actions = RemoteActions.INSTANCE;
        builder.addAction(android.R.drawable.ic_media_previous, "Previous", createPendingIntent(serviceClass, actions.getACTION_PREVIOUS()));
        builder.addAction(info.getMediaState().isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                "Play/Pause", createPendingIntent(serviceClass, actions.getACTION_PLAY_PAUSE()));
        builder.addAction(android.R.drawable.ic_media_next, "Next", createPendingIntent(serviceClass, actions.getACTION_NEXT()));
    }

    protected MediaStyle buildMediaStyle(MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        return new MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createPendingIntent(serviceClass, RemoteActions.INSTANCE.getACTION_STOP()));
    }

    protected PendingIntent createPendingIntent(Class<? extends Service> serviceClass, String action) {
        Intent intent = new Intent(context, serviceClass).setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
