/*
 * Banner at pos when enabled and pos is a multiple of a positive interval, 0 included.
 */
package com.calletro.genericapp.components.utils;

public class DFPAdUtil {

    public static boolean shouldInjectBanner(boolean isEnabled, int pos, int position) {
        return isEnabled && position > 0 && pos % position == 0;
    }

}
