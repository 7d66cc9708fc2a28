/*
 * Checks the side menus in a right-to-left app. The ldrtl qualifier and the isRtl property are
 * both set before the main screen is built. The test checks the two-level list's group row, its
 * rotated arrow and its expanded child. It then builds a drag-and-drop SideMenu by hand into a
 * ViewStub inside a FrameLayout and reads a reorderable row. The listener passed to it does
 * nothing, because only the rows are checked.
 */
package com.calletro.genericapp.activities;

import static com.calletro.genericapp.activities.SideMenuLayoutsTest.NESTED_MENU;
import static com.calletro.genericapp.activities.SideMenuLayoutsTest.findView;
import static com.calletro.genericapp.activities.SideMenuLayoutsTest.loadScreens;
import static com.calletro.genericapp.activities.SideMenuLayoutsTest.mainScreen;
import static com.calletro.genericapp.activities.SideMenuLayoutsTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.calletro.genericapp.R;
import com.calletro.util.AppData;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.internal.navigation.sidemenu.SideMenu;
import com.calletro.zapproot.internal.navigation.sidemenu.list.DragNdropNavigationList;
import com.calletro.zapproot.internal.navigation.sidemenu.list.TwoLevelNavigationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * ldrtl gives the layout direction as right-to-left, which the isRtl property set below does not
 * do on its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ldrtl-w360dp-h640dp-xhdpi")
public class SideMenuRtlLayoutsTest {

    @Test
    public void aRightToLeftAppShowsItsTwoLevelAndReorderableSideMenusWithRtlRows() {
        // Set before loadScreens and mainScreen, so the menu rows are built with right-to-left
        // styling from the start.
        AppData.setProperty("isRtl", "true");
        loadScreens(NESTED_MENU);
        GenericMainFragmentActivity main = mainScreen();

        TwoLevelNavigationList nested = findView(main.getWindow().getDecorView(), TwoLevelNavigationList.class);
        assertEquals("Sports", title(nested.getChildAt(0)));
        // The group arrow is expected to be turned exactly 180 degrees in right-to-left, and a
        // delta of 0 requires an exact match.
        assertEquals(180f, nested.getChildAt(0).findViewById(R.id.drawer_list_item_arrow).getRotation(), 0f);
        nested.performItemClick(nested.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Football", title(nested.getExpandableListAdapter().getChildView(0, 0, true, null, nested)));

        SideMenu.SideMenuConfig config = new SideMenu.SideMenuConfig();
        config.flavor = SideMenu.Flavor.DRAG_AND_DROP;
        config.rightToLeft = true;
        // The ViewStub is given a FrameLayout parent because a stub cannot inflate without one,
        // and the drawer is where the inflated list is then searched for.
        FrameLayout drawer = new FrameLayout(main);
        ViewStub stub = new ViewStub(main);
        drawer.addView(stub);
        // The two items become rows in the given order, so "Movies" is at position 1.
        new SideMenu(config, Arrays.asList(item("a", "Home"), item("b", "Movies")), new NoListener()).configureContent(stub, false);

        // The search starts from the drawer rather than the stub, because the stub's own content
        // is inflated into the drawer.
        DragNdropNavigationList reorderable = findView(drawer, DragNdropNavigationList.class);
        assertEquals("Movies", title(reorderable.getAdapter().getView(1, null, reorderable)));
    }

    private static NavigationMenuItem item(String id, String title) {
        // Every item is GENERIC_SET with only an id and a title, which is all the row titles need.
        return new NavigationMenuItem.Builder().setId(id).setTitle(title).setType(NavigationMenuItem.Type.GENERIC_SET).build();
    }

    /**
     * Every callback is a no-op, because nothing here selects or expands an item.
     */
    private static class NoListener implements SideMenu.Listener {
        @Override
        public void onSearchFocus(SideMenu sideMenu) {
        }

        @Override
        public void onNavigationMenuItemSelected(NavigationProvider provider, NavigationMenuItem item) {
        }

        @Override
        public void loadChildNavigationMenuItems(NavigationProvider provider, NavigationMenuItem item) {
        }

        @Override
        public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider provider, NavigationMenuItem item) {
            // Returns null for every item, and the assertions read only the row titles.
            return null;
        }
    }
}
