// Stand-in for the Urban Airship SDK (not served here): turns a push into a notification.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationFactory {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public int getSmallIconId() {
        return context.getApplicationInfo().icon;
    }

    public int getNextId(PushMessage pushMessage) {
        return NEXT_ID.incrementAndGet();
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    /**
     * Returns the builder unchanged; the SDK's adds the push's action buttons here.
     */
    public NotificationCompat.Builder extendBuilder(NotificationCompat.Builder builder, PushMessage message, int notificationId) {
        return builder;
    }
}
