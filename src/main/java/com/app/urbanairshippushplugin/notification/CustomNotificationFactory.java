/*
 * Builds push notifications itself in place of the Urban Airship default. The framework first asks
 * getNextId for an id, which stores a random number in notificationId. It then calls
 * createNotification, which uses that stored field rather than its own id argument, so the two
 * calls must come in that order. A message with an empty alert, or a style payload that does not
 * parse as JSON, gives null instead of a notification. Otherwise NotificationHelper builds it with
 * an empty title, the alert text, a sound, the big_picture image URL and the drawable named
 * notification_icon.
 */
package com.app.urbanairshippushplugin.notification;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import com.app.urbanairshippushplugin.helper.NotificationHelper;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Random;

public class CustomNotificationFactory extends NotificationFactory {
    private Context context;
    private int notificationId;



    public CustomNotificationFactory(Context context) {
        super(context);

        this.context = context;
    }

    private int generateNotificationId() {
        Random rand = new Random();

        // nextInt(10000) gives 0 to 9999, and adding 1 moves the range to 1 to 10000; nothing
        // stops the same id from coming up again.
        return rand.nextInt(10000) + 1;
    }

    @Override
    public int getNextId(PushMessage message) {
        // Kept in the field because createNotification reads it instead of the id it is passed.
        this.notificationId = generateNotificationId();

        return notificationId;
    }

    @Override
    public Notification createNotification(PushMessage message, int id) {
        String alert = message.getAlert();
        String stylePayload = message.getStylePayload();
        if (StringUtil.isEmpty(alert)) {
            //no need to build notification with empty message
            return null;
        }

        com.urbanairship.json.JsonMap stylePayloadMap;
        try {
            // A parse failure is logged and gives null, so no notification is built.
            stylePayloadMap = JsonValue.parseString(stylePayload).optMap();
        } catch (JsonException e) {
            APLogger.error("UrbanPluginCutomNotificationFactory", "Failed to parse notification style payload." + e);
            return null;
        }

        // The image URL is passed on unchecked, even when the payload has no big_picture key.
        String imageUrl = stylePayloadMap.opt("big_picture").getString();
        Uri soundUri = NotificationHelper.getSoundUri(message, context);

        return NotificationHelper.createNotification(context, "", alert, soundUri, imageUrl, OSUtil.getDrawableResourceIdentifier("notification_icon"), notificationId, message);
    }
}
