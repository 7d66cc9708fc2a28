/*
 * Turns an Urban Airship push into an Android notification. getSoundUri picks the sound.
 * createNotification makes the "push" channel when needed, builds the text, and links a tap to the
 * app's launch screen with the deep link read by getDeepLink. It swaps in a big picture when the
 * image loads. createNotification downloads on the calling thread and blocks until the image is
 * read or fails.
 */
package com.app.urbanairshippushplugin.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.util.APLogger;
import com.calletro.util.push.PushUtil;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds the push notifications of the Urban Airship plugin: sound, text, optional big picture,
 * opening the app when tapped.
 */
public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    /**
     * One channel serves every notification; its name and importance are fixed when it is first
     * made.
     */
    private static final String CHANNEL_ID = "push";

    /**
     * The app's raw resource "notification_sound" if it has one, else the default notification
     * sound. The message carries no sound of its own here.
     */
    public static Uri getSoundUri(PushMessage message, Context context) {
        // getIdentifier returns 0 when the app has no such raw resource, which selects the system
        // default below.
        int soundId = context.getResources().getIdentifier("notification_sound", "raw", context.getPackageName());
        if (soundId != 0) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Runs off the main thread (the image is downloaded here); an image that fails to load is
     * left out. Opening it launches the app with the push's deep link and its analytics extras.
     */
    public static Notification createNotification(Context context, String title, String text, Uri soundUri,
                                                  String imageUrl, int iconId, int notificationId, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the channel is made once, and later calls find it and
        // skip this step.
        if (Build.VERSION.SDK_INT >= 26 && manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // Null when the package has no launcher activity; the notification is then shown without
        // any tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            String link = getDeepLink(message);
            if (link != null) {
                launch.setData(Uri.parse(link));
            }
            // The link may be null here and is passed as is, with the notification id as a string.
            PushUtil.setAnalyticsParams(launch, PushUtil.GENERAL_PUSH_TYPE, PushPluginsType.urbanAirship.toString(), text, title,
                    link, null, String.valueOf(notificationId));
            // Using notificationId as the request code keeps each notification's PendingIntent
            // apart, so FLAG_UPDATE_CURRENT only replaces the extras of one with the same id.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        if (imageUrl != null && !imageUrl.isEmpty()) {
            try (InputStream in = new URL(imageUrl).openStream()) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture != null) {
                    // The picture style replaces the big text style; the text moves to the summary
                    // line.
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
                }
            } catch (Exception e) {
                APLogger.error(TAG, "could not load notification image: " + e);
            }
        }
        return builder.build();
    }

    /** The link of the push's deep link action ("^d"), or null. */
    private static String getDeepLink(PushMessage message) {
        try {
            return JsonValue.parseString(message.getExtra(PushMessage.EXTRA_ACTIONS, null)).optMap().opt("^d").getString();
        } catch (JsonException e) {
            APLogger.error(TAG, "could not read the push actions: " + e);
            return null;
        }
    }
}
