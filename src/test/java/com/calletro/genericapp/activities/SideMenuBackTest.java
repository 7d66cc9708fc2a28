/*
 * Checks that back, pressed on a main screen whose side menu opens with a nested group, finishes
 * the activity instead of being taken by the menu.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuBackTest {

    @Test
    public void backAtTheRootOfAMenuWhoseFirstEntryIsAGroupFinishesTheMainScreen() {
        // In NESTED_MENU the first menu entry is the "Sports" nested_menu group, which is the case
        // this test covers.
        SideMenuLayoutsTest.loadScreens(SideMenuLayoutsTest.NESTED_MENU);
        GenericMainFragmentActivity main = SideMenuLayoutsTest.mainScreen();

        main.onBackPressed();

        assertTrue(main.isFinishing());
    }
}
