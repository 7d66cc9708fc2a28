/*
 * Starts the app against the local backend, runs the main looper until idle, finds the
 * BannerComponent in the home window and checks that its inner_banner_ad container holds exactly
 * one child, the ad's view.
 */
package com.calletro.genericapp.components.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerComponentTest {

    @Test
    public void theHomeScreensBannerAsksTheAdPluginAndShowsTheLoadedAdInItsBannerLayout() throws Exception {
        BackendStandIn backend = StartTest.backend();
        try {
            Activity main = StartTest.runUntil(true);
            // idle() runs only tasks already due without moving the clock, unlike the idleFor
            // calls in the other tests.
            shadowOf(Looper.getMainLooper()).idle();

            BannerComponent banner = SideMenuLayoutsTest.findView(main.getWindow().getDecorView(), BannerComponent.class);
            assertEquals(1, ((ViewGroup) banner.findViewById(R.id.inner_banner_ad)).getChildCount());
        } finally {
            backend.stop();
        }
    }
}
