/*
 * Opens the Components screen from the side menu and finds the TabLayout inside its
 * SectionPickerComponent. It checks that there are exactly two tabs and that selecting the second
 * makes its category's content appear. The helpers come from HorizontalListLayoutsTest, and a
 * backend runs around each test.
 */
package com.calletro.genericapp.components.views;

import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.find;
import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.idleUntil;
import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.openFromSideMenu;
import static com.calletro.genericapp.components.views.HorizontalListLayoutsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.calletro.componentsapp.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

/** The rivers' Components screen, from its side-menu item: a section picker over collection 171's categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectionPickerLayoutsTest {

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
    public void aSectionTabLoadsItsCategoryIntoTheList() throws Exception {
        // Waits for the first section's content, so the tabs exist before they are counted.
        View screen = openFromSideMenu("Components", "Ocean Life");
        TabLayout tabs = find(find(screen, SectionPickerComponent.class), TabLayout.class);

        assertEquals(2, tabs.getTabCount());
        // Selecting the tab starts the load of the second category, which finishes only while the
        // looper is pumped by the next line.
        tabs.getTabAt(1).select();
        // idleUntil returns the root even when it times out, so it is this shows check that fails
        // the test if the text never appears within 20 s.
        assertTrue(shows(idleUntil(screen, "Night Train"), "Night Train"));
    }
}
