/*
 * Registers and unregisters push tags through PushWithTagManager against the backend that
 * StartTest starts, after the app's own start has registered the device. A helper calls the
 * manager and polls until its listener answers, so each assertion sees one result for a whole
 * batch of tags. Once the device UUID is swapped for one the backend does not know, a registration
 * must reach the listener as an exception.
 */
package com.calletro.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calletro.componentsapp.StartTest;
import com.calletro.identityservice.AISUtil;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.util.asynctask.AsyncTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushWithTagManagerTest {

    @Test
    public void theRegisteredDeviceAddsAndRemovesTagsInOneAnswerAndAnUnknownDeviceIsRefused() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            StartTest.runUntil(true); // the start registers the device with the identity service

            // Two tags in one call give one answer of true.
            assertEquals(Boolean.TRUE, answer(false, "sports", "news"));
            assertEquals(Boolean.TRUE, answer(true, "sports"));

            AISUtil.setUUID(RuntimeEnvironment.getApplication(), "unknown-device");
            // With the changed UUID the refusal arrives through handleException.
            assertTrue(answer(false, "sports") instanceof Exception);
        } finally {
            backend.stop();
        }
    }

    /** What the manager's listener answers for the tags, after every request of the batch. */
    private static Object answer(boolean unregister, String... tags) throws Exception {
        // A one-element array lets the anonymous listener hand its result out; it stays null until
        // either callback fires.
        Object[] answer = new Object[1];
        AsyncTaskListener<Boolean> listener = new AsyncTaskListener<Boolean>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Boolean result) {
                answer[0] = result;
            }

            @Override
            public void handleException(Exception e) {
                answer[0] = e;
            }
        };
        // A mutable ArrayList copy, since Arrays.asList gives a fixed-size list and the manager is
        // passed an ArrayList.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(tags));
        if (unregister) {
            PushWithTagManager.unRegister(list, listener, PushPluginsType.calletro);
        } else {
            PushWithTagManager.register(list, listener, PushPluginsType.calletro);
        }
        // Polls for up to 15000 ms until the answer is set: idleFor runs main-looper callbacks
        // over 50 ms of looper time, and the sleep gives background threads real time.
        for (long end = System.currentTimeMillis() + 15000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Returns null after a timeout, which fails the caller's assertion.
        return answer[0];
    }
}
