/*
 * Clicks the first card of the TV feed with tv_shows as target, follows activities until the
 * card's title shows, and checks both that TvVideoActivity was reached and that MediaPlayer got
 * exactly one data source. It starts no backend; the card comes from card(), which reads local
 * files.
 */
package com.calletro.genericapp.androidTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.genericapp.androidTv.media.TvVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A free video card goes through the Authenticator and the TV's default player to TvVideoActivity, which plays its stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TelevisionUiMode.class)
public class TvPlaybackTest {

    @Test
    public void aFreeVideoCardPlaysItsStreamOnTheTvVideoScreen() throws Exception {
        List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The URL is read by reflection from the source's dataSource field; comparing against
            // a one-element list means a second source would also fail the test.
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new CardClickedListener(main).onItemClicked(null, TvDetailScreenTest.card("tv_shows", 0), null, null);

        assertTrue(TvStartTest.follow(main, "City Lights") instanceof TvVideoActivity);
        assertEquals(Collections.singletonList("https://assets.example/media/city1.m3u8"), played);
    }
}
