/*
 * Drives the live drawer end to end against a BackendStandIn: a deep link opens the drawer
 * activity, the test waits until its channel list fills, and then it checks which on-air programs
 * appear and in what order. The backend is stopped in a finally block, so a failed assertion still
 * shuts it down.
 */
package com.calletro.genericapp.loaders.livedrawer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveDrawerLoaderTest {

    /** The channel order's third channel has no id, so its guide request fails, and answers last (it is retried). */
    @Test
    public void theDrawerShowsTheProgramsOnAirOfTheChannelsThatLoadedWhenTheLastToAnswerFails() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            StartTest.link("calletro://presentLiveDrawer");
            Activity drawer = StartTest.next();
            ListView list = drawer.findViewById(R.id.channel_list);
            // The wait ends at the first non-empty count, so asserting exactly two rows right
            // after it relies on the list being filled in one step, after the failing channel's
            // last answer, rather than row by row.
            StartTest.await(() -> list.getCount() > 0);

            assertEquals(2, list.getCount());
            assertEquals("News Live", ((ImageLoader.ImageHolder) list.getItemAtPosition(0)).getTitle());
            assertEquals("Nature Live", ((ImageLoader.ImageHolder) list.getItemAtPosition(1)).getTitle());
        } finally {
            backend.stop();
        }
    }
}
