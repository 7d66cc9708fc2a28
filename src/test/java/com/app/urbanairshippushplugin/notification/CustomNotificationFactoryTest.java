/*
 * Checks how pushes with a custom_image style are rendered: one push carries an alert text and one
 * has a null alert, and both use the same big_picture style JSON. Exactly one notification must
 * result, with the alert as its text, a picture in its extras, and the app's notification_icon
 * drawable as its small icon. The backend runs only around the two deliveries, and the shown
 * notifications are read after it stops.
 */
package com.app.urbanairshippushplugin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.calletro.util.OSUtil;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.conscrypt.Conscrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomNotificationFactoryTest {

    @Test
    public void aPushWithAnAlertShowsItsTextBigPictureAndIconAndOneWithoutAlertShowsNothing() throws Exception {
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        try {
            // The app's start initialised the plugin list's push provider, which set up the library.
            deliver("Mountain Journey is back");
            // The push without an alert should post nothing, which the later count of 1 confirms.
            deliver(null);
        } finally {
            backend.stop();
        }
        // Reads every notification the shadowed manager recorded, so the count covers both
        // deliveries.
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Mountain Journey is back", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A non-null EXTRA_PICTURE shows that the big_picture style produced an image for the
        // notification.
        assertNotNull(shown.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        // The expected icon id is looked up by resource name, so the check follows whatever id
        // notification_icon gets in the build.
        assertEquals(OSUtil.getDrawableResourceIdentifier("notification_icon"), shown.get(0).getSmallIcon().getResId());
    }

    /**
     * A null alert is stored as a null value under EXTRA_ALERT, so the PushMessage is built with
     * the same style but no alert text.
     */
    private static void deliver(String alert) {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, alert);
        push.putString(PushMessage.EXTRA_STYLE, "{\"type\":\"custom_image\",\"big_picture\":\"https://assets.example/images/push-picture.png\"}");
        UAirship.shared().getPushManager().deliverPush(new PushMessage(push));
    }
}
