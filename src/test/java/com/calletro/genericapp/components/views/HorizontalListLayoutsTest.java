/*
 * Opens a screen through the running app's side menu, checks that a cell of its horizontal
 * RecyclerView list is laid out with its title, and checks that tapping the cell starts the player
 * activity. A backend is started before each test and stopped after it, so the screens load their
 * data from it. The static helpers walk the view tree and pump the Robolectric main looper, and
 * the other layout tests import them: openFromSideMenu, idleUntil, shows and find.
 */
package com.calletro.genericapp.components.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.activities.IMAPlayerActivity;
import com.calletro.componentsapp.StartTest;
import com.calletro.loader.image.ImageLoader;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SimpleNavigationList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.BackendStandIn;

/** The rivers' Components screen, from its side-menu item: a horizontal list of category 201. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HorizontalListLayoutsTest {

    /**
     * Created fresh for each test in startBackend and stopped in stopBackend, so no backend
     * outlives the test that started it.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = StartTest.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theHorizontalListShowsItsCellsAndATapOpensThePlayer() throws Exception {
        View screen = openFromSideMenu("Components", "City Lights");
        // Looks up the RecyclerView by id inside the first RecyclerListLayout found depth-first,
        // and throws a NullPointerException if the screen has none.
        RecyclerView list = find(screen, RecyclerListLayout.class).findViewById(com.calletro.genericapp.R.id.listV);
        // getChildAt counts attached child views, not adapter positions, so index 1 is the second
        // cell currently laid out.
        View cell = list.getChildAt(1);

        // A height above zero shows that layout has run on the cell, not only that it was bound.
        assertTrue(cell.getHeight() > 0 && shows(cell, "City Lights"));
        cell.performClick();
        // A null text never matches in shows, so this loop always runs its full 2000 ms, which
        // gives the click's work time to start the next activity.
        idleUntil(screen, null);
        assertEquals(IMAPlayerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName()); // the account's ad player, then the Player
    }

    /** Starts the app, taps the side-menu item with this title and runs until the text shows. */
    static View openFromSideMenu(String item, String text) throws Exception {
        View root = StartTest.runUntil(true).getWindow().getDecorView();
        SimpleNavigationList menu = find(root, SimpleNavigationList.class);
        for (int i = 0; i < menu.getCount(); i++) {
            // Every item is checked and there is no break, so if two items share the title, both
            // are clicked; the position is also passed as the id.
            if (item.equals(((ImageLoader.ImageHolder) menu.getItemAtPosition(i)).getTitle())) menu.performItemClick(null, i, i);
        }
        return idleUntil(root, text);
    }

    static View idleUntil(View root, String text) throws Exception {
        // With text the wait is capped at 20000 ms, and with null at 2000 ms. Each pass advances
        // the main looper 50 ms and then sleeps 50 ms of real time so background threads can post
        // their results. The root is returned even on timeout, so callers must assert for
        // themselves.
        for (long end = System.currentTimeMillis() + (text == null ? 2000 : 20000); System.currentTimeMillis() < end && !shows(root, text); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return root;
    }

    static boolean shows(View view, String text) {
        // Only an exact match of the whole text counts; a TextView that merely contains the text
        // does not.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // A pre-order search in which the view itself is checked first, so the first match wins.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
