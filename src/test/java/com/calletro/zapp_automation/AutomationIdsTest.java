/*
 * Checks that the first item of the main activity's toolbar exposes its navigation item id as its
 * content description, which serves as the accessibility id.
 */
package com.calletro.zapp_automation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutomationIdsTest {

    @Test
    public void theMainScreensToolbarItemCarriesItsNavigationItemIdAsItsAccessibilityId() {
        // The screens come from SideMenuLayoutsTest's FLAT_MENU fixture and must be loaded before
        // the activity is built; the expected id b1 is taken from that fixture.
        SideMenuLayoutsTest.loadScreens(SideMenuLayoutsTest.FLAT_MENU);
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so the toolbar is
        // read only after it has run.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals("b1", toolbar.getMenu().getItem(0).getActionView().getContentDescription());
    }
}
