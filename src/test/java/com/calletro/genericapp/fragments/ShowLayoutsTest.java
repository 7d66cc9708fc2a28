/*
 * Opens ShowComponentActivity on a tablet for one show category served by EpgBackend, which has
 * two child sections. The test checks the section rows, opens the info panel and reads the show's
 * title and description, then builds a second activity with isRtl set. show_tablet_fragment_flavor
 * is set before the first activity, so both activities use the same value.
 */
package com.calletro.genericapp.fragments;

import static com.calletro.genericapp.fragments.EpgBackend.await;
import static com.calletro.genericapp.fragments.EpgBackend.awaitList;
import static com.calletro.genericapp.fragments.EpgBackend.rowText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class ShowLayoutsTest {

    @Test
    public void theShowScreenListsTheShowsSectionsAndItsInfo() throws Exception {
        // A Show-nature category with two Generic children. The children become section rows in
        // their served order: Episodes at 0 and Clips at 1.
        EpgBackend.install().bodies.put("/categories/show1.json", "{\"category\":{\"id\":\"show1\",\"name\":\"Morning Show\","
                + "\"description\":\"Wake up with us.\",\"nature\":\"Show\",\"extensions\":\"{}\",\"children\":["
                + "{\"id\":\"sec1\",\"name\":\"Episodes\",\"nature\":\"Generic\",\"extensions\":\"{}\"},"
                + "{\"id\":\"sec2\",\"name\":\"Clips\",\"nature\":\"Generic\",\"extensions\":\"{}\"}]}}");
        AppData.setProperty("show_tablet_fragment_flavor", "3");

        Activity activity = show();
        assertEquals("Episodes", rowText(awaitList(activity, R.id.show_sections_list), 0, R.id.show_section_row_text));
        View info = activity.findViewById(R.id.show_info_button);
        // The info button only becomes visible after loading, so the test waits for it before
        // clicking.
        await(() -> info.getVisibility() == View.VISIBLE);
        info.performClick();
        assertEquals("Morning Show", ((TextView) activity.findViewById(R.id.show_title_text)).getText().toString());
        assertEquals("Wake up with us.", ((TextView) activity.findViewById(R.id.show_description_text)).getText().toString());

        AppData.setProperty("isRtl", "true");
        // A fresh activity built after isRtl is set. Reading row 1 checks that the section order
        // holds in right-to-left layout too.
        assertEquals("Clips", rowText(awaitList(show(), R.id.show_sections_list), 1, R.id.show_section_row_text));
    }

    private static Activity show() {
        // The id "show1" matches the served path /categories/show1.json. The two nulls fill the
        // last two arguments.
        return Robolectric.buildActivity(ShowComponentActivity.class, ShowComponentActivity.createShowActivityIntent(
                RuntimeEnvironment.getApplication(), "Morning Show", "show1", null, null)).setup().get();
    }
}
