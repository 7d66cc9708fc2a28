package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.HashSet;

public class APUIUtils {

    private static final String TAG = "APUIUtils";

    /**
     * Calculate the factor for the element (by width) according to the screen size.
     *
     * @param activity
     * @param elementWidth
     * @return
     */
    public static float calculateWidthSizeFactor(Activity activity, int elementWidth) {
        int width = OSUtil.getActivityDisplayWidth(activity);

        // Ratio of display width to element width. Example: 1080 / 540 = 2.0. An elementWidth of 0
        // gives Infinity or NaN.
        float mScale = ((float) width) / elementWidth;
        return mScale;
    }

    public static float calculateWidthSizeFactorByScreen(Context context, int elementWidth) {
        int width = OSUtil.getScreenWidth(context);

        float mScale = ((float) width) / elementWidth;
        return mScale;
    }

    /**
     * Calculate the factor for the element (by height) according to the screen size.
     *
     * @param activity
     * @param elementHeight
     * @return
     */
    public static float calculateHeightSizeFactor(Activity activity, int elementHeight) {

        int height = OSUtil.getActivityDisplayHeight(activity);
        float mScale = ((float) height) / elementHeight;
        return mScale;
    }

    /**
     * Calculate the factor for the element (by height) according to the screen size.
     *
     * @param activity
     * @param elementHeight
     * @return
     */
    public static float calculateHeightSizeFactorByScreen(Activity activity, int elementHeight) {

        int height = OSUtil.getScreenHeight(activity);
        float mScale = ((float) height) / elementHeight;
        return mScale;
    }

    /**
     * Adjust the view size by the factor.
     *
     * @param view
     * @param scaleFactor
     */
    public static void adjustViewSize(View view, float scaleFactor) {
        //Recalculate width and height of the view
        int scaledWidth = view.getWidth();
        int scaledHeight = view.getHeight();

        // Scales the view's measured size, so it must run after layout; before that getWidth is 0.
        // Casting truncates: 101 * 1.5 = 151.5 becomes 151.
        scaledWidth = (int) (scaledWidth * scaleFactor);
        scaledHeight = (int) (scaledHeight * scaleFactor);

        view.getLayoutParams().width = scaledWidth;
        view.getLayoutParams().height = scaledHeight;
    }

    public static void adjustViewLayoutSize(View view, float scaleFactor) {
        //Recalculate width and height of the view
        int scaledWidth = view.getLayoutParams().width;
        int scaledHeight = view.getLayoutParams().height;

        // Uses the layout params, so MATCH_PARENT (-1) or WRAP_CONTENT (-2) would be multiplied
        // into meaningless negative sizes.
        scaledWidth = (int) (scaledWidth * scaleFactor);
        scaledHeight = (int) (scaledHeight * scaleFactor);

        view.getLayoutParams().width = scaledWidth;
        view.getLayoutParams().height = scaledHeight;
    }

    /**
     * Adjust the view height size by the factor.
     *
     * @param view
     * @param scaleFactor
     */
    public static void adjustHeightSize(View view, float scaleFactor) {
        //Recalculate  height of the view
        int scaledHeight = view.getHeight();

        scaledHeight = (int) (scaledHeight * scaleFactor);
        view.getLayoutParams().height = scaledHeight;
    }

    public static void adjustLayoutHeightSize(View view, float scaleFactor) {
        //Recalculate  height of the view
        int scaledHeight = view.getLayoutParams().height;

        scaledHeight = (int) (scaledHeight * scaleFactor);
        view.getLayoutParams().height = scaledHeight;
    }

    /**
     * Adjust the view width size by the factor.
     *
     * @param view
     * @param scaleFactor
     */
    public static float adjustWidthSize(View view, float scaleFactor) {
        //Recalculate  width of the view
        int scaledWidth = view.getWidth();
        scaledWidth = (int) (scaledWidth * scaleFactor);
        view.getLayoutParams().width = scaledWidth;
        // The truncated pixel width is returned as a float.
        return scaledWidth;
    }

    public static void adjustLayoutWidthSize(View view, float scaleFactor) {
        //Recalculate  width of the view
        int scaledWidth = view.getLayoutParams().width;
        scaledWidth = (int) (scaledWidth * scaleFactor);
        view.getLayoutParams().width = scaledWidth;
    }

    /**
     * Take the screen shot of a given activity.
     *
     * @param activity
     * @return
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.findViewById(android.R.id.content).getRootView();

        // Drawing the cache renders the whole window, including the status bar area.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int width = OSUtil.getScreenWidth(activity);
        int height = OSUtil.getScreenHeight(activity);
        // Drops the top rows covered by the status bar. Example: screen 1920 tall, frame top 63,
        // so a 1857-row slice from y=63. Width and height come from the screen size and must fit
        // the cached bitmap.
        Bitmap finalBitmap = Bitmap.createBitmap(b, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return finalBitmap;
    }


    /**
     * Adjust the image view height to keep the given width/height ratio.
     *  @param img - the image view
     * @param imgWidth - the img width
     * @param imgHeight - the img height
     * @param isAlignLeft - not used
     */
    public static void adjustImageViewBound(final ImageView img, final int imgWidth, final int imgHeight, final boolean isAlignLeft) {

        // Height/width ratio, e.g. 720/1280 = 0.5625. The runnable is posted so the view has been
        // measured and getWidth is real.
        final float ratio = ((float) imgHeight) / imgWidth;

        img.post(new Runnable() {
            @Override
            public void run() {

                // New RelativeLayout params replace any existing params and margins; the parent
                // must accept RelativeLayout params.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (img.getWidth() * ratio));
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
        });

    }


    public static void hidingStatusBar(Activity activity) {

        HashSet<String> screensWithoutStatusBar = AppData.getScreensWithoutStatusBar();

        String activityName = activity.getClass().getSimpleName().toLowerCase();
        // Names are matched as lowercase simple class names; "all" hides the status bar on every
        // screen.
        if (screensWithoutStatusBar.contains("all") || screensWithoutStatusBar.contains(activityName)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

	public static void setOrientation(Activity activity) {

        if (shouldUseTabletBehavior()) {
            // On tablets, landscape is used unless tablet portrait is set; on phones, landscape is
            // used only when phone landscape is set.
            OSUtil.setActivityOrientation(activity, !isTabletPortrait());
        } else {
            OSUtil.setActivityOrientation(activity, isPhoneLandscape());
        }
	}
	
	public static boolean shouldUseTabletBehavior() {
		// Tablet behaviour can be switched off by a property, so a tablet then follows the phone
		// rules.
		return OSUtil.isTablet()
                &&  !AppData.getBooleanProperty("shouldOverrideTabletBehavior");
	}
	
	public static int getActivityOrientation(Activity activity) {

		int orientation = Configuration.ORIENTATION_LANDSCAPE;

		// The tablet branch reads the tablet flag and the phone branch reads the phone flag.
		if (shouldUseTabletBehavior()) {

			if (isTabletPortrait()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			}

		} else {
			if (!isPhoneLandscape()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			}
		}

		return orientation;
	}

    public static boolean isPhoneLandscape() {
        return AppData.getBooleanProperty("isPhoneLandscape");
    }

    public static boolean isTabletPortrait() {
        return AppData.getBooleanProperty("isTabletPortrait");
    }

    public static boolean isSingleBundleReactNative() {
        return StringUtil.isNotEmpty(getSingleBundleVersion());
    }

    public static String getSingleBundleVersion() {
        return AppData.getProperty("single_bundle_version");
    }
}
