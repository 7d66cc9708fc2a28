/*
 * Checks that the live drawer's channel list shows the program now on air, first from the programs
 * body served by EpgBackend and then again after onChannelDataLoaded is called directly with
 * right-to-left turned on. The second pass reuses the adapter's own row item, so both passes must
 * show the same program name.
 */
package com.calletro.genericapp.activities;

import static com.calletro.genericapp.fragments.EpgBackend.awaitList;
import static com.calletro.genericapp.fragments.EpgBackend.now;
import static com.calletro.genericapp.fragments.EpgBackend.program;
import static com.calletro.genericapp.fragments.EpgBackend.programs;
import static com.calletro.genericapp.fragments.EpgBackend.rowText;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.fragments.EpgBackend;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveDrawerLayoutsTest {

    @Test
    public void theLiveDrawerListsTheProgramOnAirOnTheChannel() throws Exception {
        // The program's start and end offsets fall on either side of now, which makes it the one
        // on air; the body is keyed by the path the drawer requests for channel 1.
        EpgBackend.install().bodies.put("/channels/1/programs.json", programs(program("p2", "Now Showing", now(-10), now(20))));
        LiveDrawerActivity activity = Robolectric.buildActivity(LiveDrawerActivity.class).setup().get();

        // awaitList returns the list once it has rows, so row 0 can be read right away.
        ListView list = awaitList(activity, R.id.channel_list);
        assertEquals("Now Showing", rowText(list, 0, R.id.program_name_text));

        // isRtl is set before the data is loaded again, so the rows rebuilt by onChannelDataLoaded
        // take the right-to-left path.
        AppData.setProperty("isRtl", "true");
        List<ImageLoader.ImageHolder> onAir = new ArrayList<>();
        // The adapter's first item is reused as the only on-air entry, so the cast requires the
        // adapter to hold ImageLoader.ImageHolder items; the second list passed below is empty.
        onAir.add((ImageLoader.ImageHolder) list.getAdapter().getItem(0));
        activity.onChannelDataLoaded(onAir, new ArrayList<>());
        assertEquals("Now Showing", rowText(list, 0, R.id.program_name_text));
    }
}
