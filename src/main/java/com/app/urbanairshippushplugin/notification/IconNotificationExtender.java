/*
 * Keeps the default Urban Airship notification layout but changes two things. The small icon
 * becomes the drawable found by the name notification_icon. Each builder also gets the sound that
 * NotificationHelper picks for the message.
 */
package com.app.urbanairshippushplugin.notification;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.app.urbanairshippushplugin.helper.NotificationHelper;
import com.calletro.util.OSUtil;
import com.urbanairship.push.PushMessage;

public class IconNotificationExtender extends com.urbanairship.push.notifications.DefaultNotificationFactory {
    private final Context context;

    public IconNotificationExtender(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public int getSmallIconId() {
        return OSUtil.getDrawableResourceIdentifier("notification_icon");
    }

    @Override
    public NotificationCompat.Builder extendBuilder(NotificationCompat.Builder builder, PushMessage message, int notificationId) {
        Uri soundUri = NotificationHelper.getSoundUri(message, context);

        // The builder that comes back is the one passed in, now carrying the sound.
        return builder.setSound(soundUri);
    }
}
