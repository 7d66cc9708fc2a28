/*
 * Checks that the TV main, browse and video activities inflate with their frames, without a
 * backend: the managers are filled by hand before any activity is built. The phone ScreensManager
 * gets one home screen and TvScreensManager a home and a shows screen; the browse activity is
 * pointed at shows through its target-screen extra.
 */
package com.calletro.genericapp.androidTv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.media.TvVideoActivity;
import com.calletro.genericapp.androidTv.views.ZappTvActivity;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.model.APURLPlayable;
import com.calletro.zapproot.toolbar.ToolbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvLayoutsTest {

    @Test
    public void theTvMainBrowseAndVideoActivitiesInflateWithTheirFrames() {
        // ToolbarManager gets its navigation data manager before anything is inflated.
        ToolbarManager.getInstance().setNavigationDataManager(ZappNavigationDataManager.getInstance());
        ZappScreen phoneHome = new ZappScreen();
        phoneHome.screenId = "home";
        phoneHome.isHome = true;
        // A single phone screen, flagged as the home screen.
        ScreensManager.getInstance().initScreens(Collections.singletonList(phoneHome));
        TvZappScreen home = new TvZappScreen();
        // The TV home screen takes its id from the HOME_SCREEN_NAME constant.
        home.screenId = TvZappScreen.HOME_SCREEN_NAME;
        TvZappScreen shows = new TvZappScreen();
        shows.screenId = "shows";
        // init with the application runs before getInstance() is used on the next line.
        TvScreensManager.init(RuntimeEnvironment.getApplication());
        TvScreensManager.getInstance().initScreens(Arrays.asList(home, shows));
        Activity main = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.content_frame) instanceof FrameLayout);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);

        Activity browse = Robolectric.buildActivity(ZappTvActivity.class, new Intent()
                .putExtra(ZappTvActivity.TARGET_SCREEN_KEY, "shows")).setup().get();
        assertTrue(browse.findViewById(R.id.content_frame) instanceof FrameLayout);

        Activity video = Robolectric.buildActivity(TvVideoActivity.class, new Intent()
                .putExtra(TvVideoActivity.PLAYABLE_ITEM_KEY, new APURLPlayable("https://video.example/clip.m3u8",
                        "Harbour Lights", "Night Shift"))).setup().get();
        assertTrue(video.getFragmentManager().findFragmentByTag("VideoConsumptionFragment") != null);
    }
}
