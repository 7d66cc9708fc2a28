/*
 * Holds the launcher-start test and the helpers that other tests use to drive the app. runUntil
 * builds IntroActivity from a launcher intent and works in 50 ms rounds. Each round idles the main
 * looper, sleeps, and builds whichever activity the app started next. It stops once the decor view
 * holds both expected texts or once a dialog exists. next, link and await give the same stepping
 * for single hand-offs. tap, find and shown work on the visible view tree, and text works on the
 * whole tree. Every helper reads the application's queue of started activities, so calls must
 * follow the order in which the app starts screens.
 */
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

    /**
     * Text the home screen must show. runUntil(true) looks for it together with COLLECTION_ITEM.
     */
    static final String CONTENT = "Festival Opens Downtown";
    /** An item of the home screen's second component, a list of collection 102. */
    static final String COLLECTION_ITEM = "Mountain Journey";

    /**
     * Set before each test and stopped after it.
     */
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
        // text walks every TextView, shown or hidden, so hidden text also satisfies these checks.
        assertTrue(text(main.getWindow().getDecorView()).contains(CONTENT));
        assertTrue(text(main.getWindow().getDecorView()).contains(COLLECTION_ITEM));
    }

    /** Runs the intro and each activity it starts; stops at the main screen with content, or after 30 s. */
    public static Activity runUntil(boolean mainScreen) throws Exception {
        // Touch mode goes on before the first activity is built.
        phone();
        Activity current = Robolectric.buildActivity(IntroActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Each round advances the looper by 50 ms and sleeps 50 ms of real time. This gives work
        // on other threads, such as the local backend's answers, time to finish.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // getNextStartedActivity removes the intent from the queue, so each started screen is
            // built once. Only the latest screen is kept, and an intent recorded later waits for
            // the next round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            String shown = text(current.getWindow().getDecorView());
            // With mainScreen false, the loop stops at the first dialog anywhere, whichever screen
            // showed it.
            if (mainScreen ? shown.contains(CONTENT) && shown.contains(COLLECTION_ITEM)
                    : org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) {
                break;
            }
        }
        // After the timeout the last built activity is returned without failing; the caller's
        // assertions decide the outcome.
        return current;
    }

    /** Starts the backend stand-in and gives the device its id, as a first run has it. */
    public static BackendStandIn backend() throws Exception {
        // Unlike the @Before path, this also turns on touch mode. The caller owns the returned
        // backend and must stop it.
        phone();
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        return backend;
    }

    /** A phone's windows are in touch mode (Robolectric's are only in its native graphics mode): no field takes focus unasked. */
    private static void phone() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Runs the main looper (the loaders answer on it) until the condition holds, at most 20 s. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that is already true returns
        // at once. A timeout returns silently.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Starts the intro with a deep link, as tapping the link does, and runs it until it starts its next screen. */
    public static Activity link(String uri) throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)))
                .setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so a following next() builds
        // that screen.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return intro;
    }

    /** Builds the activity the app started last, with the intent the app built. */
    public static Activity next() throws Exception {
        // Takes the intent off the queue. If nothing was started, next is null and the following
        // line throws a NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Taps the shown text as a user does: its clickable view, or its row of a list. */
    public static void tap(View root, String text) {
        // find returns null when no shown view matches. The loop then does not run, and the
        // AssertionError below is thrown.
        View view = find(root, text);
        // Walks up from the text's view, and the first clickable ancestor gets the click.
        // Otherwise the first ancestor whose parent is an AdapterView is clicked as a list row at
        // its position. For example, a TextView in a plain row of a ListView climbs to the row and
        // clicks it as an item.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
        }
        throw new AssertionError("nothing shown taps as " + text);
    }

    private static View find(View view, String text) {
        // Hidden views prune their subtrees. The search is depth-first in child order on the exact
        // full text, so the first match in layout order wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the shown views. */
    public static String shown(View view) {
        // Differs from text only in that views which are not shown are left out, together with
        // everything under them.
        if (!view.isShown()) return "";
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Gathers every TextView's text, one per line, shown or hidden. runUntil and the launcher test
     * check against this.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
