/*
 * Loads one home screen whose nav_bar navigation holds a single item of type chromecast, then
 * starts GenericMainFragmentActivity. It checks that the toolbar's first menu item uses a
 * MediaRouteButton as its action view.
 */
package com.calletro.genericapp.zapp_root;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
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
public class ToolbarCastItemTest {

    @Test
    public void theToolbarsChromecastItemShowsTheCastPluginsButton() {
        // The screen JSON has to be loaded before the activity is built, because the toolbar built
        // from it is what gets checked.
        SideMenuLayoutsTest.loadScreens("[{'id':'home','type':'general_content','home':true,'name':'Home','styles':{'family':'FAMILY_1'},"
                + "'navigations':[{'id':'bar','category':'nav_bar','styles':{},'nav_items':["
                + "{'id':'cast','title':'Cast','type':'chromecast','position':0,'styles':{},'assets':{}}]}],'ui_components':[]}]");
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class).setup().get();
        // Runs the work posted to the main looper during setup before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().getItem(0).getActionView() instanceof MediaRouteButton);
    }
}
