/*
 * Builds a bare AppCompat screen for the two-sided top bar root manager and for the React root
 * manager, each time taking the layout from the manager's content configurator. Each screen should
 * hold a Toolbar and a content_frame FrameLayout. The Listener records every item the configurator
 * selects, so the test can also check that configuring content for HOME selects a HOME item.
 */
package com.calletro.zapproot.root_managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.calletro.genericapp.activities.SideMenuLayoutsTest;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.zapproot.R;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.toolbar.ToolbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RootLayoutsTest {

    /**
     * Filled by Listener and shared by both screens, so index 0 holds the first screen's
     * selection.
     */
    private final List<NavigationMenuItem> selected = new ArrayList<>();

    /** What GenericBaseFragmentActivity.onCreate does with its root manager's configurator. */
    private AppCompatActivity screenOf(RootActivityManager manager) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup runs onCreate; a no-action-bar theme leaves room for
        // the layout's own Toolbar.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        manager.setNavigationDataManager(ZappNavigationDataManager.getInstance());
        RootActivityManager.ContentConfigurator configurator = manager.getContentConfigurator(activity, new Listener());
        // The configurator supplies the content view, so the toolbar and content frame checked
        // later belong to the manager's layout.
        activity.setContentView(configurator.getContentViewResourceId());
        ToolbarManager.getInstance().configureToolBar(activity, false, null);
        // Configures content for the HOME type, with the activity's root content view as the
        // parent.
        configurator.configureContent(activity, false, activity.getSupportFragmentManager(), activity.getLayoutInflater(),
                activity.findViewById(android.R.id.content), NavigationMenuItem.Type.HOME, null);
        return activity;
    }

    @Test
    public void theTwoSidedTopBarAndReactMenuRootsPutTheirContentUnderTheToolbar() {
        SideMenuLayoutsTest.loadScreens(SideMenuLayoutsTest.FLAT_MENU);

        AppCompatActivity twoSided = screenOf(new TwoSidedTopBarRootActivityManager());
        assertTrue(twoSided.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(twoSided.findViewById(R.id.content_frame) instanceof FrameLayout);
        // Only the two-sided screen's selection is checked; the React screen's selection would
        // land at index 1.
        assertEquals(NavigationMenuItem.Type.HOME, selected.get(0).type);

        // The React manager is built with null, which is enough for its layout to inflate in this
        // test.
        AppCompatActivity react = screenOf(new ReactRootActivityManager(null));
        assertTrue(react.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(react.findViewById(R.id.content_frame) instanceof FrameLayout);
    }

    private class Listener implements RootActivityManager.NavigationListener {
        @Override
        public void finishActivity() {
        }

        @Override
        public void handleNavigationMenuItemSelection(NavigationMenuItem item) {
            selected.add(item);
        }

        @Override
        public int getFragmentContainerID() {
            // Sends fragment transactions to the content_frame that the test checks for
            // afterwards.
            return R.id.content_frame;
        }

        @Override
        public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem item) {
            // No item gets a custom view holder.
            return null;
        }
    }
}
