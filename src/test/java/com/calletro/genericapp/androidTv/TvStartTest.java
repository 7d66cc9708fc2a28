/*
 * Runs the TV start from a leanback launch and holds the helpers the other TV tests share. follow
 * steps the main looper and builds each started intent into the current activity, stopping as soon
 * as text() of the current window contains the awaited string. text flattens the visible view tree
 * into newline-separated lines, and find returns the clickable view for an exact label.
 */
package com.calletro.genericapp.androidTv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.componentsapp.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.BackendStandIn;

/** The TV start from the LEANBACK_LAUNCHER against the backend stand-in: the menu of the rivers' home, and a menu entry's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TelevisionUiMode.class)
public class TvStartTest {

    @Test
    public void theTvIntroOpensTheMenuAndAnEntryShowsItsRows() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            Activity main = follow(Robolectric.buildActivity(TvGenericIntroActivity.class, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)).setup().get(), "TV Shows");
            assertTrue(main instanceof TvMainActivity);
            // The menu titles must appear as consecutive lines in this order, so a missing or
            // reordered entry fails the check.
            assertTrue(text(main.getWindow().getDecorView()).contains("Home\nVideos\nLive\nComponents\nTabs\nTV Shows\n"));

            // find returns null when no TextView has exactly this text, and the click would then
            // throw NullPointerException.
            find(main.getWindow().getDecorView(), "TV Shows").performClick();
            String shown = text(follow(main, "City Lights").getWindow().getDecorView());
            // The window reached must show both the TV Shows row with its first card and the Top
            // Stories row with its headline.
            assertTrue(shown.contains("TV Shows\nCity Lights") && shown.contains("Top Stories\nFestival Opens Downtown"));
        } finally {
            backend.stop();
        }
    }

    /** Runs the main looper, following each activity started, until the current one shows this text (30 s at most). */
    static Activity follow(Activity current, String until) throws Exception {
        // Both conditions are checked before each round, so already-shown text costs no looper
        // time; on timeout the loop just ends and the last activity is returned, leaving the
        // caller's assertion to fail.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !text(current.getWindow().getDecorView()).contains(until); ) {
            // idleFor advances the paused looper's clock 50 ms and runs what falls due; the real
            // sleep then gives work on other threads time to post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // getNextStartedActivity removes the intent it returns, so each start is built only
            // once; one start is taken per round, and further starts wait for the next rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // setup() takes the new activity through create, start and resume; an intent
                // without an explicit component makes getComponent() null and throws here.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        return current;
    }

    static String text(View view) {
        // For a group holding TextViews "A" and "B" the result is "A\nB\n"; a TextView's text is
        // added even when it is not shown.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // isShown is part of the loop condition, so the children of a group that is not shown are
        // skipped as a whole.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The clickable view holding this text. */
    static View find(View view, String text) {
        // The whole text must match exactly, whitespace and case included.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable()) view = (View) view.getParent();
            return view;
        }
        // Depth-first in child order, so the first matching label in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
