/*
 * Two static text helpers: writes an int in another base, and turns a string into single-line
 * Base64 of its UTF-8 bytes.
 */
package com.calletro.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class HashUtil {

    /**
     * The number written in the given base (2-36), digits 0-9 then a-z.
     */
    public static String fromDecimalToOtherBase(int base, int number) {
        // Integer.toString puts digits 0-9 then a-z and a leading minus on negatives, so base 16
        // and 255 give "ff" and base 2 and -5 give "-101"; a base outside 2-36 falls back to base
        // 10.
        return Integer.toString(number, base);
    }

    /**
     * UTF-8 bytes of the string in Base64, one line.
     */
    public static String fromStringToBase64(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
