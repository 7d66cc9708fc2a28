/*
 * Opens the Tabs screen through the side menu with the helpers of HorizontalListLayoutsTest. It
 * then checks that the TabSwipeLayout's second tab has a laid-out title and that the pager's
 * second child shows the expected screen text. A backend is started before each test and stopped
 * after it.
 */
package com.calletro.genericapp.components.views;

import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.find;
import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.openFromSideMenu;
import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.shows;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calletro.componentsapp.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

/** The rivers' Tabs screen, from its side-menu item: a screen picker whose tabs are the screens of collection 171's categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenPickerLayoutsTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = StartTest.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theTabsShowTheirTitlesAndEachPageItsScreen() throws Exception {
        // openFromSideMenu waits up to 20 s for the text anywhere under the decor view before the
        // picker is searched, so the tabs have already loaded here.
        TabSwipeLayout picker = find(openFromSideMenu("Tabs", "Night Train"), TabSwipeLayout.class);
        // The title is the first TextView found in the second tab's custom view; a tab without a
        // custom view makes this throw.
        TextView title = find(find(picker, TabLayout.class).getTabAt(1).getCustomView(), TextView.class);

        assertTrue(title.getHeight() > 0 && shows(title, "Trailers"));
        // getChildAt(1) is the pager's second attached page view, so that page must already have
        // been created by the time the text was seen.
        assertTrue(shows(find(picker, ViewPager.class).getChildAt(1), "Night Train"));
    }
}
