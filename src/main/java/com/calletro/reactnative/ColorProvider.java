/*
 * Looks up a color resource by name and returns it as an eight-digit ARGB hex string. It returns
 * null when OSUtil finds no resource id greater than zero.
 */
package com.calletro.reactnative;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.calletro.util.OSUtil;

class ColorProvider {

    public static String get(Context context, String colorName) {

        String value = null;

        int resourceId = OSUtil.getColorResourceIdentifier(colorName);

        if (resourceId > 0) {

            Resources resources = context.getResources();
            int colorInt;

            // The theme-aware getColor overload needs API 23; older versions use the deprecated
            // one.
            if (Build.VERSION.SDK_INT >= 23) {
                colorInt = resources.getColor(resourceId, context.getTheme());
            } else {
                //noinspection deprecation
                colorInt = resources.getColor(resourceId);
            }

            // E.g. opaque red 0xFFFF0000 gives "#FFFF0000"; %08X keeps leading zeros, so
            // transparent black gives "#00000000".
            value = String.format("#%08X", colorInt);
        }

        return value;
    }
}
