/*
 * Drives the EPG activity through three guide layouts in one test: the tablet multi-channel guide,
 * the older tablet guide, and the phone channel list. EpgBackend serves one day of program JSON
 * for two channels. AppData properties set here are never reset inside the test, so each activity
 * inherits every flag set before it: isMultiChannel, then useOldMultiChannelEpg, then isRtl
 * switched on and back off. Adapters are also built directly from channelHolders() so that the RTL
 * and LTR row variants are covered without relaunching an activity.
 */
package com.calletro.genericapp.fragments;

import static com.calletro.genericapp.fragments.EpgBackend.await;
import static com.calletro.genericapp.fragments.EpgBackend.awaitList;
import static com.calletro.genericapp.fragments.EpgBackend.channelHolders;
import static com.calletro.genericapp.fragments.EpgBackend.now;
import static com.calletro.genericapp.fragments.EpgBackend.program;
import static com.calletro.genericapp.fragments.EpgBackend.programs;
import static com.calletro.genericapp.fragments.EpgBackend.rowText;
import static com.calletro.genericapp.fragments.EpgBackend.text;
import static com.calletro.genericapp.fragments.EpgBackend.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericEPGFragmentActivity;
import com.calletro.genericapp.adapters.ChannelListAdapter;
import com.calletro.genericapp.adapters.ChannelListTabletAdapter;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class MultiChannelLayoutsTest {

    @Test
    public void theChannelGuidesListTheChannelsWithTheirPrograms() throws Exception {
        EpgBackend backend = EpgBackend.install();
        // Four programs at fixed times today, plus one that runs from ten minutes ago to twenty
        // minutes ahead, so one program is always airing whenever the test runs.
        String day = programs(
                program("s", "Short One", today(8, 0), today(8, 20)),
                program("m", "Medium One", today(9, 0), today(9, 30)),
                program("l", "Long One", today(10, 0), today(12, 0)),
                program("n", "Now Showing", now(-10), now(20)));
        // Both channels get the same body, so any channel row shows the same titles.
        backend.bodies.put("/channels/1/programs.json", day);
        backend.bodies.put("/channels/2/programs.json", day);
        AppData.setProperty("isMultiChannel", "true");

        Activity tablet = Robolectric.buildActivity(GenericEPGFragmentActivity.class).setup().get();
        ListView channels = awaitList(tablet, R.id.channels_list);
        View cell = channels.getAdapter().getView(0, null, channels);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.selected_indicator).getVisibility());
        // Row 3 is the fourth program as served, the one airing now.
        assertEquals("Now Showing", rowText(awaitList(tablet, R.id.lvEpgList), 3, R.id.tvScheduleTitle));

        // isMultiChannel is still true here, so this second activity combines both flags.
        AppData.setProperty("useOldMultiChannelEpg", "true");
        Activity oldTablet = Robolectric.buildActivity(GenericEPGFragmentActivity.class).setup().get();
        ListView rows = awaitList(oldTablet, R.id.lvChannelList);
        assertNotNull(oldTablet.findViewById(R.id.vScheduleTimeBar));
        View row = rows.getAdapter().getView(0, null, rows);
        await(() -> text(row).containsAll(Arrays.asList("Short One", "Medium One", "Long One")));
        AppData.setProperty("isRtl", "true");
        // Built directly because the list's own adapter was created before isRtl was set. Position
        // 1 is the second channel.
        View rtlRow = new ChannelListTabletAdapter(oldTablet, channelHolders()).getView(1, null, rows);
        await(() -> text(rtlRow).containsAll(Arrays.asList("Medium One", "Long One")));

        // Later activities inflate the phone layout. isRtl is still true until the line below
        // resets it.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Activity phone = Robolectric.buildActivity(GenericEPGFragmentActivity.class).setup().get();
        ListView list = awaitList(phone, R.id.lvChannelList);
        View channelRow = list.getAdapter().getView(0, null, list);
        await(() -> text(channelRow).contains("Evening News"));
        AppData.setProperty("isRtl", "false");
        // isRtl is false again, so this adapter builds the left-to-right row and its image view.
        View ltrRow = new ChannelListAdapter(phone, channelHolders(), 100).getView(1, null, list);
        assertNotNull(ltrRow.findViewById(R.id.ivChannelRowImage));
    }
}
