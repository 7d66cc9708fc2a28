/*
 * Detects whether the device shows on-screen navigation keys in portrait and reads the system
 * navigation bar height. The soft-key check uses a different method depending on the API level.
 */
package com.calletro.bottomtabbar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

final class NavigationBarUtils {

  static int getNavigationBarHeight(Context context) {
    Resources resources = context.getResources();
    // Looks up the platform's own dimension by name; when it does not exist the identifier is 0
    // and the height reported is 0.
    int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    return id > 0 ? resources.getDimensionPixelSize(id) : 0;
  }

  static boolean isPortraitWithSoftKeys(Context context) {
    return isPortraitMode(context) && hasSoftNavigationKeys(context);
  }

  private static boolean isPortraitMode(Context context) {
    // The portrait answer comes from a boolean resource in this module rather than from the
    // current configuration.
    return context.getResources().getBoolean(R.bool.bb_bottom_bar_is_portrait_mode);
  }

  private static boolean hasSoftNavigationKeys(Context context) {
    // On API 17 and later, the full display size is compared with the usable size. For example, a
    // real height of 1920 with a usable height of 1794 means space is taken by navigation keys.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      //Capture real screen size (usable + navigation keys)
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      final DisplayMetrics realMetrics = new DisplayMetrics();
      display.getRealMetrics(realMetrics);
      int realWidth = realMetrics.widthPixels;
      int realHeight = realMetrics.heightPixels;

      //Capture usable screen size
      final DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;

      // Calculate if navigation keys exists
      return realWidth - width > 0 || realHeight - height > 0;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
      boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

      // Before API 17, soft keys are assumed only when the device has neither a permanent menu key
      // nor a hardware back key.
      return !hasMenuKey && !hasBackKey;
    }
    // Below API 14 neither check is available, so soft keys are assumed to be present.
    return true;
  }
}
