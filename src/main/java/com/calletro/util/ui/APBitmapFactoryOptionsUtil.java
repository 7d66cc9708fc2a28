package com.calletro.util.ui;

import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

/**
 * This is a BitmapFactory.Options utility class used for loading images.
 */
public class APBitmapFactoryOptionsUtil {

    public static Options getBaseConfiguration() {
        Options options = new Options();
        // RGB_565 uses 2 bytes per pixel and drops alpha, so transparent images lose their
        // transparency.
        options.inPreferredConfig = Config.RGB_565;
        return options;
    }

    /**
     * Get an unscaled version options (the image is 100% of the buffer size)
     *
     */
     public static Options getUnscaleImageOptions() {
        Options options = getBaseConfiguration();
        // The density result is discarded; only inScaled affects the returned options.
        OSUtil.getScreenDensity(CustomApplication.getAppContext());
        options.inScaled = false;
        return options;
    }

    public static Options getSampleSizeOptions(int sampling) {
        Options options = getBaseConfiguration();
        options.inSampleSize = sampling;
        return options;
    }

    /**
     * The sample size is the larger of the width and height ratios.
     */
    public static Options getScalelImageOptions(int sourceWidth, int sourceHeight, int requiredWidth, int requiredHeight) {
        Options options = getBaseConfiguration();
        // Integer division truncates: 1000x600 to 300x300 gives scales 3 and 2, so sample size 3.
        // A required width or height of 0 throws ArithmeticException.
        int widthScale = sourceWidth / requiredWidth;
        int heightScale = sourceHeight / requiredHeight;
        int imageScale = Math.max(widthScale, heightScale);
        options.inSampleSize = imageScale;
        return options;
    }

    public static Options getInJustBounds() {
        Options options = getBaseConfiguration();
        // Decoding with these options fills only the size fields and returns no bitmap.
        options.inJustDecodeBounds = true;
        return options;
    }

}
