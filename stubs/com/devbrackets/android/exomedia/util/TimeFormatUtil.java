// Stand-in for devbrackets exomedia 4.x (served 5.0.0 lacks this API): formats a time in milliseconds.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public final class TimeFormatUtil {
    private TimeFormatUtil() {
    }

    /** "mm:ss", or "h:mm:ss" from one hour on; a negative time gives "--:--". */
    public static String formatMs(long milliseconds) {
        if (milliseconds < 0) return "--:--";
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }
}
