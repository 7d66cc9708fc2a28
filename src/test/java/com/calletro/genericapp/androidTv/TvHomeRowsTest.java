/*
 * Launches the TV intro with the intent a leanback launcher sends, follows started activities
 * until the Home feed's headline shows, and checks that the flattened window text has the Top
 * Stories row title directly followed by that headline. The collection row failing first must not
 * stop the feed row from appearing.
 */
package com.calletro.genericapp.androidTv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calletro.componentsapp.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

/** The TV's Home: its numeric collection fails to load on a TV (no pipes data source), and its feed row still shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TelevisionUiMode.class)
public class TvHomeRowsTest {

    @Test
    public void homeShowsItsFeedRowWhenItsCollectionRowFails() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            Activity main = TvStartTest.follow(Robolectric.buildActivity(TvGenericIntroActivity.class, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)).setup().get(), "Festival Opens Downtown");

            // text() ends each TextView's text with a newline, so this match means the headline is
            // the next visible text after the row title.
            assertTrue(TvStartTest.text(main.getWindow().getDecorView()).contains("Top Stories\nFestival Opens Downtown"));
        } finally {
            backend.stop();
        }
    }
}
