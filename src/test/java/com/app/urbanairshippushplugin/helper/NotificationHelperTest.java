/*
 * Checks that opening a delivered push notification starts the app on the push's link and then
 * moves on to the player. The test builds a push with an alert and an action payload and delivers
 * it through the shared UAirship push manager. It then fires the shown notification's content
 * intent and checks the started intent's target, data and provider extra. Finally it sets up
 * IntroActivity with that intent and polls for the next started activity.
 */
package com.app.urbanairshippushplugin.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.calletro.activities.IMAPlayerActivity;
import com.calletro.componentsapp.IntroActivity;
import com.calletro.util.push.PushUtil;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.conscrypt.Conscrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationHelperTest {

    @Test
    public void openingThePushNotificationStartsTheAppOnItsLinkWithItsAnalyticsExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The secure ANDROID_ID is fixed before the backend starts and the push is delivered, so
        // anything that reads it during the test sees a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        try {
            Bundle push = new Bundle();
            push.putString(PushMessage.EXTRA_ALERT, "Mountain Journey is back");
            push.putString(PushMessage.EXTRA_ACTIONS, "{\"^d\":\"calletro://view?voditemid=vod1\"}");
            UAirship.shared().getPushManager().deliverPush(new PushMessage(push));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Sending the first shown notification's content intent makes Robolectric record the
            // activity start; if no notification was posted, get(0) throws instead.
            shadowOf(manager).getAllNotifications().get(0).contentIntent.send();

            // Pops the oldest recorded activity start, which is the one the notification tap
            // caused.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(IntroActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("calletro://view?voditemid=vod1", opened.getDataString());
            assertEquals("urbanairship", opened.getStringExtra(PushUtil.PROVIDER));
            Robolectric.buildActivity(IntroActivity.class, opened).setup();
            Intent next = null;
            // Each pass advances the main looper by 50 ms of fake time, then sleeps 50 ms of real
            // time for work off the main thread, for up to 30 s; if nothing starts, next stays
            // null and the final check throws a NullPointerException.
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(IMAPlayerActivity.class.getName(), next.getComponent().getClassName()); // the account's ad provider: the pre-roll, then the content
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the backend running.
            backend.stop();
        }
    }
}
