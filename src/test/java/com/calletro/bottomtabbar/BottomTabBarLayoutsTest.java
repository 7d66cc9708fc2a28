/*
 * Builds a BottomBar through BottomBarNavigationProvider on a plain activity. Checks that it has
 * one tab per navigation item and that it reports the first item to its listener as selected,
 * without any tap.
 */
package com.calletro.bottomtabbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.navigation.NavigationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BottomTabBarLayoutsTest {

    @Test
    public void theBottomTabBarShowsATabPerItemAndSelectsTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        screen.addView(stub);
        // The stub must already have a parent in the content view before configureContent runs,
        // because ViewStub throws on inflate when it has no parent.
        activity.setContentView(screen);
        // Collects the items the provider reports as selected; the check below reads only the
        // first.
        List<NavigationMenuItem> selected = new ArrayList<>();

        BottomBar bar = (BottomBar) new BottomBarNavigationProvider(new BottomBarNavigationProvider.BottomBarConfig(),
                new ArrayList<>(Arrays.asList(item("Home"), item("Schedule"))), new NavigationProvider.Listener() {
                    @Override
                    public void onNavigationMenuItemSelected(NavigationProvider provider, NavigationMenuItem item) {
                        selected.add(item);
                    }

                    // Left empty: two flat LABEL items have no children to load.
                    @Override
                    public void loadChildNavigationMenuItems(NavigationProvider provider, NavigationMenuItem item) {
                    }

                    @Override
                    public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider provider, NavigationMenuItem item) {
                        return new NavigationMenuViewHolder();
                    }
                }, null).configureContent(stub, false);

        assertEquals(2, bar.getTabCount());
        assertEquals("Home", selected.get(0).title);
    }

    /**
     * Each item uses its title as its id, so ids are distinct as long as titles are.
     */
    private static NavigationMenuItem item(String title) {
        return new NavigationMenuItem.Builder().setId(title).setTitle(title).setType(NavigationMenuItem.Type.LABEL).build();
    }
}
