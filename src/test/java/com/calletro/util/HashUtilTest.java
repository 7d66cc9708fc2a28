/*
 * Checks HashUtil's base conversion and its UTF-8 Base64 encoding on small known values.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class HashUtilTest {

    @Test
    public void writesNumbersInTheGivenBase() {
        // 31 is the highest base-32 digit, written "v" after 0-9 and a-u; 1024 is 1·32² + 0·32 +
        // 0, so it is written "100".
        assertEquals("v", HashUtil.fromDecimalToOtherBase(32, 31));
        assertEquals("100", HashUtil.fromDecimalToOtherBase(32, 1024));
    }

    @Test
    public void encodesUtf8TextAsOneLineOfBase64() {
        assertEquals("cGxheT9pZD0x", HashUtil.fromStringToBase64("play?id=1"));
        // é is two UTF-8 bytes, which Base64 writes as three characters and one "=".
        assertEquals("w6k=", HashUtil.fromStringToBase64("\u00e9"));
    }
}
