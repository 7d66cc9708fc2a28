/*
 * Shows a takeover's sync button as this activity's only view. The static setters must be called
 * with the loaded images before launchSyncButtonActivity, because onCreate reads them from static
 * fields when the screen is created. The event itself travels as JSON, and the orientation as an
 * int extra.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.takeover.json.TakeoverEvent;
import com.calletro.util.ui.SyncButtonView;

/**
 * Shows a takeover event's sync button (SyncButtonView) over the app; tapping it opens the
 * takeover, tapping outside closes it. The button images are loaded beforehand by TakeoverManager.
 */
public class SyncButtonActivity extends APBaseActivity {

    private static final String EVENT_KEY = "takeover_event";
    private static final String ORIENTATION_KEY = "takeover_orientation";

    /** Loaded images; drawables can't travel in an intent. */
    private static Drawable syncButtonImage;
    private static Drawable syncButtonSpinner;

    /**
     * The image stays set for later launches until replaced; an unset image reaches the sync
     * button as null.
     */
    public static void setSyncButtonImage(Drawable drawable) {
        syncButtonImage = drawable;
    }

    public static void setSyncButtonSpinner(Drawable drawable) {
        syncButtonSpinner = drawable;
    }

    /** Orientation: 0 portrait, 1 landscape, anything else both. */
    public static void launchSyncButtonActivity(Context context, TakeoverEvent event, int orientation) {
        Intent intent = new Intent(context, SyncButtonActivity.class);
        // Serialized to JSON, so the whole event fits in a String extra.
        intent.putExtra(EVENT_KEY, SerializationUtils.toJson(event, TakeoverEvent.class));
        intent.putExtra(ORIENTATION_KEY, orientation);
        // Always a new task, so a non-Activity context can launch it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 2, which means both orientations.
        int orientation = getIntent().getIntExtra(ORIENTATION_KEY, 2);
        setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        TakeoverEvent event = SerializationUtils.fromJson(getIntent().getStringExtra(EVENT_KEY), TakeoverEvent.class);
        // An unreadable event, or one without a sync button, closes the screen before any view is
        // set.
        if (event == null || event.getSyncButton() == null) {
            finish();
            return;
        }
        event.getSyncButton().setBackroundDrawable(syncButtonImage);
        event.getSyncButton().setSyncButtonDrawable(syncButtonSpinner);
        setContentView(new SyncButtonView(this, event));
    }
}
