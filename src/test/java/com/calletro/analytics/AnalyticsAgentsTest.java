/*
 * Checks that opening GenericMainFragmentActivity on SideMenuLayoutsTest's FLAT_MENU screens makes
 * the first registered analytics agent record a screen event for the home screen. The main looper
 * is idled after setup so that posted work runs before the record is read. The assertion message
 * prints everything the agent recorded, which helps when the expected entry is missing.
 */
package com.calletro.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.plugins.AnalyticsStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalyticsAgentsTest {

    @Test
    public void theMainScreensViewReachesTheAnalyticsAgentOfThePluginList() {
        SideMenuLayoutsTest.loadScreens(SideMenuLayoutsTest.FLAT_MENU);
        Robolectric.buildActivity(GenericMainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is cast to AnalyticsStandIn. Any other first agent fails here with a
        // ClassCastException.
        AnalyticsStandIn agent = (AnalyticsStandIn) AnalyticsAgentUtil.getAnalyticsAgentsList().get(0);
        assertTrue(agent.recorded.toString(), agent.recorded.contains("screen Generic - Home"));
    }
}
