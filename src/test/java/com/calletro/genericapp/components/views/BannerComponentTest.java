package com.calletro.genericapp.components.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.calletro.componentsapp.StartTest;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.SideMenuLayoutsTest;

import org.conscrypt.Conscrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerComponentTest {

    @Test
    public void theHomeScreensBannerAsksTheAdPluginAndShowsTheLoadedAdInItsBannerLayout() throws Exception {
        BackendStandIn backend = BackendStandIn.startLocal(Conscrypt.newProvider());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        try {
            Activity main = StartTest.runUntil(true);
            shadowOf(Looper.getMainLooper()).idle();

            BannerComponent banner = SideMenuLayoutsTest.findView(main.getWindow().getDecorView(), BannerComponent.class);
            assertEquals(1, ((ViewGroup) banner.findViewById(R.id.inner_banner_ad)).getChildCount());
        } finally {
            backend.stop();
        }
    }
}
