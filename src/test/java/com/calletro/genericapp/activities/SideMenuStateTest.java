/*
 * Checks that the main screen's saved state keeps the side-menu entry the user picked, even when
 * that state is saved twice without the screen being recreated in between.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SimpleNavigationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuStateTest {

    @Test
    public void theChosenMenuEntryIsSavedEachTimeTheMainScreenSavesItsState() {
        SideMenuLayoutsTest.loadScreens(SideMenuLayoutsTest.FLAT_MENU);
        GenericMainFragmentActivity main = SideMenuLayoutsTest.mainScreen();
        SimpleNavigationList menu = SideMenuLayoutsTest.findView(main.getWindow().getDecorView(), SimpleNavigationList.class);
        // Position 1 of the flat menu is the entry whose title the assertion below expects.
        menu.performItemClick(null, 1, 0);
        // Runs the work the click posted, so the selection is made before any state is saved.
        shadowOf(Looper.getMainLooper()).idle();

        main.onSaveInstanceState(new Bundle()); // to the background, then back without being recreated
        Bundle again = new Bundle();
        // The second save is the one checked, and it must still carry the choice.
        main.onSaveInstanceState(again);

        assertEquals("Videos", ((NavigationMenuItem) again.getParcelable(RootActivityManager.DataTags.MENU_SELECTED_ITEM_TAG)).title);
    }
}
