/*
 * Inflates the start-up screens and dialogs and checks key views in each. IntroActivity must show
 * its preloader and a running loading animation, and QuickBrickActivity its preloader. The debug
 * dialog from APDebugUtil must have its radio group and a checked crash-log box. OfflineFragment
 * must show both of its buttons. ANDROID_ID is written before anything starts. The fragment is
 * hosted in a plain FragmentActivity after ScreensManager has been given a home screen and an
 * offline home screen.
 */
package com.calletro.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.calletro.componentsapp.IntroActivity;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.QuickBrickActivity;
import com.calletro.genericapp.fragments.OfflineFragment;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.APDebugUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.ApplicationPreloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenLayoutsTest {

    @Test
    public void theIntroWithItsPreloaderTheDebugDialogAndTheOfflineMessageInflateWithTheirViews() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");

        Activity intro = Robolectric.buildActivity(IntroActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().windowFocusChanged(true).get();
        ApplicationPreloader preloader = (ApplicationPreloader) intro.findViewById(OSUtil.getResourceId("preloader_view"));
        assertNotNull((ProgressBar) preloader.findViewById(OSUtil.getResourceId("preloading_indicator")));
        // loading_animation must hold an AnimationDrawable, or the cast fails before isRunning is
        // checked.
        assertTrue(((AnimationDrawable) ((ImageView) intro.findViewById(OSUtil.getResourceId("loading_animation"))).getDrawable()).isRunning());

        Activity quickBrick = Robolectric.buildActivity(QuickBrickActivity.class).setup().get();
        assertNotNull(quickBrick.findViewById(OSUtil.getResourceId("preloader_view")));

        // The listener ignores the chosen server data; only the dialog's views are checked.
        APDebugUtil.showDebugDialog(intro, serverData -> { });
        Dialog debug = ShadowDialog.getLatestDialog();
        assertNotNull((RadioGroup) debug.findViewById(OSUtil.getResourceId("calletro_radio_group")));
        // In this fresh environment no setting has been stored, and the box still shows as
        // checked.
        assertTrue(((CheckBox) debug.findViewById(OSUtil.getResourceId("crash_log_check_box"))).isChecked());

        // One screen flagged isHome and one flagged isHomeOffline go into ScreensManager before
        // the fragment is added. The goto_offline_screen_button check runs with this offline home
        // registered.
        ZappScreen home = new ZappScreen();
        home.screenId = "home";
        home.isHome = true;
        ZappScreen offlineHome = new ZappScreen();
        offlineHome.screenId = "offline";
        offlineHome.isHomeOffline = true;
        ScreensManager.getInstance().initScreens(Arrays.asList(home, offlineHome));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfflineFragment offline = new OfflineFragment();
        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, offline).commitNow();
        // These two views use R.id directly, while the others are looked up by name through
        // OSUtil.
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.try_again_button).getVisibility());
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.goto_offline_screen_button).getVisibility());
    }
}
