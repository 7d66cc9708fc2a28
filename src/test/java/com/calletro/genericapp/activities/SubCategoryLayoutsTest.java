/*
 * Checks that the sub-category screen, in the configuration where isUIBuilder is false, puts a
 * RecyclerListLayout first in its content area and takes "Videos" as its title. The category body
 * is registered on EpgBackend before the activity is built, so the list has a category with one
 * video to show.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.util.AppData;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.fragments.EpgBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubCategoryLayoutsTest {

    @Test
    public void theSubCategoryScreenPutsTheCategorysListInItsContentArea() {
        // The body is keyed by the path for category cat1, matching the category_id_key extra
        // below; the category has no children and a single vod item.
        EpgBackend.install().bodies.put("/categories/cat1.json", "{\"category\":{\"id\":\"cat1\",\"name\":\"Videos\","
                + "\"nature\":\"Generic\",\"extensions\":\"{}\",\"children\":[],\"vod_items\":[{\"id\":\"vod1\","
                + "\"title\":\"Mountain Journey\",\"name\":\"Mountain Journey\",\"category_id\":\"cat1\",\"free\":\"true\","
                + "\"extensions\":\"{}\"}]}}");
        AppData.setProperty("isUIBuilder", "false"); // the sub-category screen belongs to the legacy configuration
        // The intent carries the category id and display name under the key strings the activity
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("subcategory_name_key", "Videos").putExtra("category_id_key", "cat1");

        SubCategoryActivity activity = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(R.id.content_container);
        // Only the type of the first child is checked, not the rows inside it.
        assertTrue(content.getChildAt(0) instanceof RecyclerListLayout);
        // The extra and the category name are both "Videos", so this assertion cannot tell which
        // of the two the title came from.
        assertEquals("Videos", activity.getTitle().toString());
    }
}
