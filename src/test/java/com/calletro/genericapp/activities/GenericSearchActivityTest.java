/*
 * Drives search from the main screen. It clicks the action icon and focuses the side-menu search
 * box, which is expected to start GenericSearchActivity. It then types queries and watches the
 * shown text change. A matching word, a word with no matches and the first word again check
 * filtering, the no-results view and recovery from an empty result. Tapping a result then opens
 * the show and its seasons.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

/** The side menu's search box opens the search over the broadcaster's search category; a match opens the show's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GenericSearchActivityTest {

    @Test
    public void aWordListsTheShowsItMatchesAndOneOpensItsSeasons() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            // The argument passed to runUntil decides how far app start-up runs before the main
            // activity is returned for the clicks below.
            Activity main = StartTest.runUntil(true);
            main.findViewById(R.id.action_icon).performClick();
            // Search is expected to start only once the box gains focus, so this line comes before
            // next().
            main.findViewById(R.id.search_text_box).requestFocus(); // a touch focuses the box

            Activity search = StartTest.next();
            assertTrue(search instanceof GenericSearchActivity);
            View screen = search.getWindow().getDecorView();
            EditText box = (EditText) search.findViewById(R.id.search_text_box);
            box.setText("Nat");
            StartTest.await(() -> StartTest.shown(screen).contains("Nature Series")); // once the shows have loaded
            // A show that does not contain the word must be filtered out, not just pushed further
            // down the list.
            assertFalse(StartTest.shown(screen).contains("City Nights"));
            box.setText("Zebra");
            // The wait is for the earlier match to disappear, because "Zebra" matches nothing;
            // only then is the no-results view read.
            StartTest.await(() -> !StartTest.shown(screen).contains("Nature Series"));
            assertEquals(View.VISIBLE, search.findViewById(R.id.no_results_text_view).getVisibility());
            // Typing the first word again checks that results return after an empty result set.
            box.setText("Nat");
            StartTest.await(() -> StartTest.shown(screen).contains("Nature Series"));

            // Tapping the result by its title should start the show's screen, which next() then
            // returns.
            StartTest.tap(screen, "Nature Series");
            Activity show = StartTest.next();
            StartTest.await(() -> StartTest.shown(show.getWindow().getDecorView()).contains("Ocean Life"));
            assertTrue(StartTest.shown(show.getWindow().getDecorView()).contains("Forest Song"));
        } finally {
            backend.stop();
        }
    }
}
