/*
 * Shared fixtures and the side-menu layout test. FLAT_MENU and NESTED_MENU are screen lists
 * written with single quotes, which Gson's lenient parsing accepts. loadScreens puts a screen list
 * into the app-wide singletons, and it must run before mainScreen builds
 * GenericMainFragmentActivity. title and findView read rows and search view trees, and other tests
 * in this package reuse all of these. The test loads the flat menu, checks its toolbar and list,
 * then reloads with the nested menu and expands its group.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SimpleNavigationList;
import com.calletro.zapproot.internal.navigation.sidemenu.list.TwoLevelNavigationList;
import com.calletro.zapproot.toolbar.ToolbarManager;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuLayoutsTest {

    /**
     * The home screen's side_menu has two buttons, Home and Videos, so the flat list counts 2 with
     * "Videos" at position 1. The nav_bar's single Search button becomes the toolbar's first item,
     * and both buttons target the second screen, "videos".
     */
    public static final String FLAT_MENU = "[{'id':'home','type':'general_content','home':true,'name':'Home','styles':{'family':'FAMILY_1'},'navigations':["
            + "{'id':'menu','category':'menu','navigation_type':'side_menu','nav_items':["
            + "{'id':'m1','title':'Home','type':'button','position':0,'data':{'target':'home'},'assets':{}},"
            + "{'id':'m2','title':'Videos','type':'button','position':1,'data':{'target':'videos'},'assets':{}}]},"
            + "{'id':'bar','category':'nav_bar','styles':{},'nav_items':["
            + "{'id':'b1','title':'Search','type':'button','position':0,'data':{'target':'videos'},'assets':{}}]}],"
            + "'ui_components':[]},{'id':'videos','type':'general_content','name':'Videos','styles':{'family':'FAMILY_1'},'ui_components':[]}]";

    /**
     * The first side-menu entry is the "Sports" nested_menu with one child, "Football", followed
     * by a plain "Videos" button, which makes the side menu a two-level list.
     */
    static final String NESTED_MENU = "[{'id':'home','type':'general_content','home':true,'name':'Home','styles':{'family':'FAMILY_1'},'navigations':["
            + "{'id':'menu','category':'menu','navigation_type':'side_menu','nav_items':["
            + "{'id':'m1','title':'Sports','type':'nested_menu','position':0,'assets':{},'nav_items':["
            + "{'id':'c1','title':'Football','type':'button','position':0,'data':{'target':'videos'},'assets':{}}]},"
            + "{'id':'m2','title':'Videos','type':'button','position':1,'data':{'target':'videos'},'assets':{}}]}],"
            + "'ui_components':[]},{'id':'videos','type':'general_content','name':'Videos','styles':{'family':'FAMILY_1'},'ui_components':[]}]";

    /** The account and screens the intro would have loaded, and the toolbar's data manager it sets. */
    public static void loadScreens(String json) {
        // The registered HashMapDeserializer builds each ZappScreen. The anonymous TypeToken keeps
        // the List<ZappScreen> element type, which Gson would otherwise lose to erasure.
        List<ZappScreen> screens = new GsonBuilder()
                .registerTypeAdapter(ZappScreen.class, new ZappScreen.HashMapDeserializer()).create()
                .fromJson(json, new TypeToken<List<ZappScreen>>() { }.getType());
        // Screens live in a singleton, so they stay loaded across tests until the next loadScreens
        // replaces them.
        ScreensManager.getInstance().initScreens(screens);
        AppData.getInstance().setAccount(new APAccount());
        // Cached navigation metadata is dropped so that the menu is built from the screens just
        // loaded and not from an earlier load, which matters when one test loads twice.
        ZappNavigationDataManager.getInstance().clearCachedNavigationMetaData();
        ToolbarManager.getInstance().setNavigationDataManager(ZappNavigationDataManager.getInstance());
    }

    static GenericMainFragmentActivity mainScreen() {
        // Each call builds a new activity, and an earlier one is left as it was.
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class).setup().get();
        // Work posted while the activity is created, such as building the menu, runs only when the
        // looper idles, so the assertions see the finished views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String title(View row) {
        // The row must contain drawer_list_item_title as a TextView; otherwise this throws instead
        // of returning a title.
        return ((TextView) row.findViewById(R.id.drawer_list_item_title)).getText().toString();
    }

    @Test
    public void theMainScreenShowsItsToolbarAndItsSideMenuAsAFlatOrTwoLevelListWithRows() {
        loadScreens(FLAT_MENU);
        GenericMainFragmentActivity main = mainScreen();

        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The first toolbar item comes from the nav_bar's Search button, and it is expected to
        // render as an ImageView action view.
        assertTrue(toolbar.getMenu().getItem(0).getActionView() instanceof ImageView);
        assertNotNull(main.findViewById(R.id.drawer_search_box));
        SimpleNavigationList flat = findView(main.getWindow().getDecorView(), SimpleNavigationList.class);
        assertEquals(2, flat.getCount());
        // getView with a null convertView builds a fresh row for position 1, the "Videos" button.
        assertEquals("Videos", title(flat.getAdapter().getView(1, null, flat)));

        loadScreens(NESTED_MENU);
        // A new activity is needed because the menu is built when the activity is created, from
        // the screens loaded at that time.
        main = mainScreen();

        TwoLevelNavigationList nested = findView(main.getWindow().getDecorView(), TwoLevelNavigationList.class);
        assertEquals("Sports", title(nested.getChildAt(0)));
        // Clicking group 0 expands "Sports", and the idle lets the expansion finish before the
        // child row is requested.
        nested.performItemClick(nested.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Group 0, child 0, marked as the last child because "Sports" has only one.
        assertEquals("Football", title(nested.getExpandableListAdapter().getChildView(0, 0, true, null, nested)));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, or null when none exists. Class.cast gives the caller the typed view without an
     * unchecked cast.
     */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
