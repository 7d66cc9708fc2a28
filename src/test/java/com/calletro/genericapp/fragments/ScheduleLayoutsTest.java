/*
 * Opens the guide screen over programs served for channel 1. It checks the day indicator, the
 * order of the program rows, the action button of a future row and an on-air row, and the
 * right-to-left row layout.
 */
package com.calletro.genericapp.fragments;

import static com.calletro.genericapp.fragments.EpgBackend.awaitList;
import static com.calletro.genericapp.fragments.EpgBackend.now;
import static com.calletro.genericapp.fragments.EpgBackend.program;
import static com.calletro.genericapp.fragments.EpgBackend.programs;
import static com.calletro.genericapp.fragments.EpgBackend.rowText;
import static com.calletro.genericapp.fragments.EpgBackend.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericEPGFragmentActivity;
import com.calletro.genericapp.adapters.SchedulePageListAdapter;
import com.calletro.model.APProgram;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScheduleLayoutsTest {

    @Test
    public void theScheduleScreenShowsTheChannelsDayPagesAndTheirProgramRows() throws Exception {
        // The three programs are one that ends early today, one that started before now and ends
        // after it, and one that starts after it. The rows are expected in that order, so row 1 is
        // on air and row 2 is to come.
        EpgBackend.install().bodies.put("/channels/1/programs.json", programs(
                program("p1", "Early News", today(0, 0), today(0, 30)),
                program("p2", "Now Showing", now(-10), now(20)),
                program("p3", "Coming Up", now(20), now(80))));
        Activity activity = Robolectric.buildActivity(GenericEPGFragmentActivity.class,
                new Intent().putExtra("titlebar_text_key", "Guide")).setup().get();

        ListView page = awaitList(activity, R.id.lvEpgList);
        assertNotNull(activity.findViewById(R.id.pstsTopIndicator));
        assertEquals("Now Showing", rowText(page, 1, R.id.tvScheduleTitle));
        // Built without a recycled view, so the row binds the future program from scratch.
        View row = page.getAdapter().getView(2, null, page);
        ImageView action = row.findViewById(R.id.action_button);
        assertNotNull(action.getDrawable()); // the reminder of the program to come
        // Rebinding that same row to the on-air program must clear the reminder icon it was still
        // holding.
        page.getAdapter().getView(1, row, page); // the row recycled for the program on air
        assertNull(action.getDrawable());

        // With the right-to-left flag set, a new adapter over just the future program binds its
        // title into the view with the right-to-left id.
        AppData.setProperty("isRtl", "true");
        page.setAdapter(new SchedulePageListAdapter(activity, Collections.singletonList(
                SerializationUtils.fromJson(program("p3", "Coming Up", now(20), now(80)), APProgram.class))));
        assertEquals("Coming Up", rowText(page, 0, R.id.rtlTvChannelNameTitle));
    }
}
