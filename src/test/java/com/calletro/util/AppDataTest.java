/*
 * Loads the properties asset into AppData and reads a key and a default. It then shows that
 * loading again resets keys defined in the asset but keeps keys set only at run time.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;

import com.calletro.app.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class AppDataTest {

    @Test
    public void loadsThePropertiesAssetAndALaterLoadOverlaysOnlyItsOwnKeys() {
        CustomApplication.setContext(RuntimeEnvironment.getApplication());
        AppData.loadProperties(RuntimeEnvironment.getApplication());
        assertEquals("acc1", AppData.getProperty("accountId"));
        // A missing key returns the given default.
        assertEquals("fallback", AppData.getProperty("no_such_key", "fallback"));

        AppData.setProperty("accountId", "changed");
        AppData.setProperty("restored_key", "kept");
        // The second load puts accountId back to the asset's value acc1, while restored_key,
        // absent from the asset, survives.
        AppData.loadProperties(RuntimeEnvironment.getApplication());
        assertEquals("acc1", AppData.getProperty("accountId"));
        assertEquals("kept", AppData.getProperty("restored_key"));
    }
}
