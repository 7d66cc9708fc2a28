package com.calletro.componentsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericMainFragmentActivity;

import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.BackendStandIn;

/**
 * The start from the launcher against the backend stand-in, as a user's first run on a device. Each start
 * needs its own process (the app sets process-wide state once, as Glide's tag id): one start a test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    static final String CONTENT = "Festival Opens Downtown";
    /** An item of the home screen's second component, a list of collection 102. */
    static final String COLLECTION_ITEM = "Mountain Journey";

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theIntroLoadsTheAppAndOpensTheHomeScreenWithItsContent() throws Exception {
        Activity main = runUntil(true);

        assertTrue(main instanceof GenericMainFragmentActivity);
        assertTrue(text(main.getWindow().getDecorView()).contains(CONTENT));
        assertTrue(text(main.getWindow().getDecorView()).contains(COLLECTION_ITEM));
    }

    /** Runs the intro and each activity it starts; stops at the main screen with content, or after 30 s. */
    public static Activity runUntil(boolean mainScreen) throws Exception {
        Activity current = Robolectric.buildActivity(IntroActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            String shown = text(current.getWindow().getDecorView());
            if (mainScreen ? shown.contains(CONTENT) && shown.contains(COLLECTION_ITEM)
                    : org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) {
                break;
            }
        }
        return current;
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
