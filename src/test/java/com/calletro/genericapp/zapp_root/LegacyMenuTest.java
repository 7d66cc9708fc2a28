/*
 * Starts the app from its launcher intent with the UI builder properties turned off, then walks
 * the older navigation: the home grid, its header screen, and the side menu's categories. Each
 * step waits on visible text through StartTest.shown before acting, because the screens fill from
 * the backend asynchronously. The backend is stopped in finally.
 */
package com.calletro.genericapp.zapp_root;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.calletro.componentsapp.IntroActivity;
import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.HeaderGenericActivity;
import com.calletro.genericapp.activities.SubCategoryActivity;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LegacyMenuTest {

    @Test
    public void inTheLegacyConfigurationTheHomeItsHeaderAndTheMenusCategoryOpenTheirScreens() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            // The three properties are switched off before IntroActivity is built, so the launch
            // starts with them already set.
            for (String property : new String[]{"isUIBuilder", "ui_builder_root_api", "ui_builder_navigation_bar_api"}) {
                AppData.setProperty(property, "false");
            }
            // A MAIN and LAUNCHER intent matches a start from the home screen. The intro then
            // starts the main activity by itself, and the next line waits for that.
            Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            StartTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity main = StartTest.next();
            View screen = main.getWindow().getDecorView();
            StartTest.await(() -> StartTest.shown(screen).contains("Mountain Journey"));

            // Tapping the Featured text inside the grid header must open a HeaderGenericActivity
            // that lists both a live item and a grid item.
            StartTest.tap(main.findViewById(R.id.grid_header), "Featured");
            Activity header = StartTest.next();
            assertTrue(header instanceof HeaderGenericActivity);
            StartTest.await(() -> StartTest.shown(header.getWindow().getDecorView()).contains("Calletro Live"));
            assertTrue(StartTest.shown(header.getWindow().getDecorView()).contains("Mountain Journey"));

            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false); // a swipe from the edge
            StartTest.await(() -> StartTest.shown(screen).contains("Settings"));
            // Shows expands inside the same menu, because its child category text appears on the
            // main screen. Videos instead starts a SubCategoryActivity.
            StartTest.tap(screen, "Shows");
            StartTest.await(() -> StartTest.shown(screen).contains("Nature Season 1"));
            StartTest.tap(screen, "Videos");
            Activity videos = StartTest.next();
            assertTrue(videos instanceof SubCategoryActivity);
            StartTest.await(() -> StartTest.shown(videos.getWindow().getDecorView()).contains("Ocean Life"));
            assertTrue(StartTest.shown(videos.getWindow().getDecorView()).contains("City Lights"));
        } finally {
            backend.stop();
        }
    }
}
