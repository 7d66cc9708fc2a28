/*
 * Static helpers for theme colors, dp-to-pixel conversion, screen width in dp, text appearance
 * across API levels and night-mode detection.
 */
package com.calletro.bottomtabbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

class DisplayUtils {

    protected static int getColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The boolean result of resolveAttribute is ignored, so an attribute that does not resolve
        // yields whatever data the new TypedValue holds.
        theme.resolveAttribute(attr, typedValue, true);
        int color = typedValue.data;
        return color;
    }

    protected static int dpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            // 160 dpi is the baseline density, so 8 dp at 480 dpi gives 24 px; the cast truncates
            // any fraction.
            return (int) (dp * (metrics.densityDpi / 160f));
        } catch (NoSuchFieldError e) {
            // This fallback runs only if the densityDpi field is missing at runtime.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
    }


    protected static int getScreenWidth(Context context){
        int dpWidth = 0;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts pixels to dp by dividing by the density scale; 1080 px at density 3.0 gives
        // 360.
        dpWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

        return dpWidth;
    }

    protected static void setTextAppearance(TextView textView, int resId) {
        // API 23 added the single-argument setTextAppearance; older releases need the context
        // overload.
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setTextAppearance(resId);
        } else {
            textView.setTextAppearance(textView.getContext(), resId);
        }
    }

    protected static boolean isNightMode(Context context) {
        // Masking isolates the night bits of uiMode, so other UI mode flags do not affect the
        // comparison.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
