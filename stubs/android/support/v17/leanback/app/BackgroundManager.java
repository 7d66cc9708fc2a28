// Stand-in for leanback-v17's BackgroundManager (not served here): one per activity, shows a bitmap or drawable as its window background.
package android.support.v17.leanback.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

public final class BackgroundManager {
    private static final Map<Activity, BackgroundManager> INSTANCES = new WeakHashMap<>();
    private final Activity activity;
    private Window window;

    private BackgroundManager(Activity activity) {
        this.activity = activity;
    }

    public static BackgroundManager getInstance(Activity activity) {
        BackgroundManager manager = INSTANCES.get(activity);
        if (manager == null) {
            manager = new BackgroundManager(activity);
            INSTANCES.put(activity, manager);
        }
        return manager;
    }

    public boolean isAttached() {
        return window != null;
    }

    /**
     * Attaching again here just replaces the window; leanback's attach throws
     * IllegalStateException when the manager is already attached.
     */
    public void attach(Window window) {
        this.window = window;
    }

    public void setBitmap(Bitmap bitmap) {
        setDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }

    public void setDrawable(Drawable drawable) {
        if (window != null) window.setBackgroundDrawable(drawable);
    }
}
