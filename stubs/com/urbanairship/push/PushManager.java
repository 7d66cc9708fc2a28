// Stand-in for the Urban Airship SDK (not served here): the channel's push settings and tags, and the display of a delivered push.
package com.urbanairship.push;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushManager {
    private final Context context;
    private final Set<String> tags = new CopyOnWriteArraySet<>();
    private NotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;

    public PushManager(Context context) {
        this.context = context;
        notificationFactory = new DefaultNotificationFactory(context);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    /**
     * Only stored for deliverPush; the SDK also updates the channel registration.
     */
    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /**
     * apply changes only the local set; the SDK also updates the channel's registration.
     */
    public TagEditor editTags() {
        return new TagEditor(tags);
    }

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    /**
     * What the library does, on its worker thread, with a push its receiver gets from the push server: the factory
     * gives the id, then the notification, which is shown when there is one and user notifications are enabled.
     */
    public void deliverPush(PushMessage message) {
        int id = notificationFactory.getNextId(message);
        Notification notification = notificationFactory.createNotification(message, id);
        if (notification != null && userNotificationsEnabled) NotificationManagerCompat.from(context).notify(id, notification);
    }
}
