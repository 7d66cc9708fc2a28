/*
 * Checks that both set screens place a fragment in generic_set_fragment_frame. GenericSetActivity
 * is built directly from an intent naming a screen id. GenericSetFragmentActivity is launched
 * through its static helper with a generator, and the test builds it from the intent recorded on
 * the application. After each build the main looper is idled so that posted fragment transactions
 * commit before the frame is read.
 */
package com.calletro.genericapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.calletro.genericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GenericSetLayoutsTest {

    /** The screen content handed over by a caller of launchGenericSetFragmentActivity. */
    static class PlainFragment implements GenericSetFragmentActivity.SerializableGenerator<Fragment> {
        @Override
        public Fragment generateSerializable() {
            // Returns a new, empty Fragment on each call, so the test depends only on the hosting
            // activity and not on any fragment layout.
            return new Fragment();
        }
    }

    @Test
    public void theSetScreensHostTheirFragmentInTheSetFrame() {
        // FLAT_MENU defines the "videos" screen that the intent below names through
        // ui_builder_screen_id.
        SideMenuLayoutsTest.loadScreens(SideMenuLayoutsTest.FLAT_MENU);

        Intent screen = new Intent(RuntimeEnvironment.getApplication(), GenericSetActivity.class)
                .putExtra("ui_builder_screen_id", "videos").putExtra(GenericSetActivity.TITLE_KEY, "Videos");
        GenericSetActivity set = Robolectric.buildActivity(GenericSetActivity.class, screen).setup().get();
        // Fragment transactions posted during setup run only when the main looper idles, and
        // without this the lookup below could find no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.findViewById(R.id.generic_set_fragment_frame) instanceof FrameLayout);
        assertNotNull(set.getSupportFragmentManager().findFragmentById(R.id.generic_set_fragment_frame));

        // Because the launch uses the application context, the started intent is recorded on the
        // application's shadow, which is why the next line reads it from there.
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(RuntimeEnvironment.getApplication(), "Guide", new PlainFragment());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GenericSetFragmentActivity hosted = Robolectric.buildActivity(GenericSetFragmentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = hosted.getSupportFragmentManager().findFragmentById(R.id.generic_set_fragment_frame);
        // The title given to the launch reaches the hosted fragment as its TITLE_ARGUMENT
        // argument, so a null here means the arguments were not passed through.
        assertEquals("Guide", fragment.getArguments().getString(GenericSetFragmentActivity.TITLE_ARGUMENT));
    }
}
