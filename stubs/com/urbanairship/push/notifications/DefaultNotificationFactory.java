// Stand-in for the Urban Airship SDK (not served here): the default notification for a push's alert.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {
    public DefaultNotificationFactory(Context context) {
        super(context);
    }

    /** No notification for a push without alert text. */
    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        String alert = message.getAlert();
        if (alert == null || alert.isEmpty()) return null;
        // Uses only the alert; the SDK's factory also applies the push's title and style payload.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "com.urbanairship.default")
                .setSmallIcon(getSmallIconId())
                .setContentText(alert)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
        return extendBuilder(builder, message, notificationId).build();
    }
}
