/*
 * Loads window backgrounds for leanback screens with a debounce. Each updateBackgroundWithDelay
 * call records a target URI, or null for the bundled default image, and restarts a timer. Only the
 * state from the latest call is used when the timer fires. The work is then posted to the main
 * looper, and Picasso loads the image resized to the display size and centre-cropped into a
 * target. The target hands the bitmap to the activity's leanback BackgroundManager, first
 * compositing an overlay when isBgOverlay is set.
 */
package com.calletro.genericapp.androidTv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v17.leanback.app.BackgroundManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calletro.genericapp.R;
import com.calletro.util.OSUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

public class PicassoBackgroundManager {
    private static final String TAG = "PicassoBackgroundManager";
    /**
     * Debounce delay in milliseconds before a requested background is loaded.
     */
    private static int BACKGROUND_UPDATE_DELAY = 500;
    /**
     * Handler bound to the main looper, so Picasso and BackgroundManager are driven from the UI
     * thread rather than the Timer thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BackgroundManager mBackgroundManager;
    Timer mBackgroundTimer;
    private URI mBackgroundURI;
    private PicassoBackgroundManagerTarget mBackgroundTarget;
    private DisplayMetrics mMetrics;
    private Activity mActivity;
    private boolean isBgOverlay = false;
    /**
     * Passed to Picasso's error(), so a failed load shows this drawable through onBitmapFailed.
     */
    private int mDefaultBackground = R.drawable.wrapper_cell_placeholder;

    public PicassoBackgroundManager(Activity activity) {
        mActivity = activity;
        mBackgroundManager = BackgroundManager.getInstance(activity);

        // BackgroundManager.getInstance returns the activity's shared instance, which may already
        // be attached to the window.
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(mActivity.getWindow());
        }
        // One target is kept in a field and reused for every load, giving it a strong reference,
        // since Picasso holds targets weakly.
        mBackgroundTarget = new PicassoBackgroundManagerTarget(mBackgroundManager);

        mMetrics = new DisplayMetrics();
        // Display metrics are read once at construction and used as the resize width and height
        // for every load.
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void startBackgroundTimer() {
        // Cancelling the old timer drops any pending update. For example, three calls 100 ms apart
        // give one load about 500 ms after the third.
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new BackgroundUpdateTask(), BACKGROUND_UPDATE_DELAY);
    }

    public void updateBackgroundWithDelay() {
        // A null URI makes the timer task load the bundled "custom_background_1" drawable instead
        // of a remote image.
        mBackgroundURI = null;
        startBackgroundTimer();
    }

    public void updateBackgroundWithDelay(String backgroundUrl) {
        try {
            updateBackgroundWithDelay(new URI(backgroundUrl));
        } catch (URISyntaxException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void updateBackgroundWithDelay(URI backgroundUri) {
        mBackgroundURI = backgroundUri;
        startBackgroundTimer();
    }

    private void updateBackground(URI uri) {
        try {
            Picasso.get().load(uri.toString()).resize(mMetrics.widthPixels, mMetrics.heightPixels)
                    .centerCrop()
                    .error(mDefaultBackground)
                    .into(mBackgroundTarget);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void updateBackground() {
        try {
            // The default background is looked up by resource name, with the same resize, crop and
            // error drawable as remote loads.
            Picasso.get().load(OSUtil.getDrawableResourceIdentifier("custom_background_1")).resize(mMetrics.widthPixels, mMetrics.heightPixels)
                    .centerCrop()
                    .error(mDefaultBackground)
                    .into(mBackgroundTarget);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    public void setBgOverlay(boolean flag) {
        this.isBgOverlay = flag;
    }

    public BackgroundManager getmBackgroundManager() {
        return mBackgroundManager;
    }

    private class BackgroundUpdateTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The URI is read when the task runs, not when it was scheduled, so the value
                    // set by the latest call wins.
                    if (mBackgroundURI != null) {
                        updateBackground(mBackgroundURI);
                    } else {
                        updateBackground();
                    }
                }
            });
        }
    }

    public class PicassoBackgroundManagerTarget implements Target {
        BackgroundManager mBackgroundManager;

        public PicassoBackgroundManagerTarget(BackgroundManager bm) {
            mBackgroundManager = bm;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // With the overlay flag set, the loaded bitmap is copied into a new bitmap of the same
            // size and config, and the overlay is drawn over it.
            if (isBgOverlay) {
                Bitmap overlayBitmap = BitmapFactory.decodeResource(
                        mActivity.getResources(), R.drawable.tv_app_background_overlay);
                Bitmap backBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                // The overlay is drawn offset by -5 px on both axes, so its top and left edges
                // start just outside the base image.
                Float shift = -5f;
                Canvas canvas = new Canvas(backBitmap);
                canvas.drawBitmap(bitmap, new Matrix(), null);
                canvas.drawBitmap(overlayBitmap, shift, shift, null);

                mBackgroundManager.setBitmap(backBitmap);
            } else {
                mBackgroundManager.setBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            // Shows the error drawable supplied by Picasso, here the placeholder set through
            // error().
            mBackgroundManager.setDrawable(drawable);
        }

        /**
         * Two targets are equal when they wrap the same BackgroundManager, and hashCode matches
         * that rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PicassoBackgroundManagerTarget that = (PicassoBackgroundManagerTarget) o;

            if (!mBackgroundManager.equals(that.mBackgroundManager)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return mBackgroundManager.hashCode();
        }
    }
}
