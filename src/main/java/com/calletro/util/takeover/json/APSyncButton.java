/*
 * Holds the sync-button settings of a takeover event: four strings for the button image, the
 * call-for-action text and the small and large background images, plus two Drawables. Every member
 * is a plain getter or setter pair, so nothing here loads, checks or converts a value, and the
 * Drawables stay null until a caller sets them.
 */
package com.calletro.util.takeover.json;

import android.graphics.drawable.Drawable;

public class APSyncButton {
    protected String sync_button_image;
    protected String call_for_action;
    protected String small_background_image;
    protected String large_background_image;
    /**
     * Marked transient so Java serialization, and serializers that honor the modifier, skip the
     * Drawables and carry only the strings.
     */
    protected transient Drawable backroundDrawable;
    protected transient Drawable syncButtonDrawable;

    public String getSyncButtonImage() {
        return sync_button_image;
    }

    public void setSyncButtonImage(String sync_button_image) {
        this.sync_button_image = sync_button_image;
    }

    public String getCallForAction() {
        return call_for_action;
    }

    public void setCallForAction(String call_for_action) {
        this.call_for_action = call_for_action;
    }

    public String getSmallBackgroundImage() {
        return small_background_image;
    }

    public void setSmallBackgroundImage(String small_background_image) {
        this.small_background_image = small_background_image;
    }

    public String getLargeBackgroundImage() {
        return large_background_image;
    }

    public void setLargeBackgroundImage(String large_background_image) {
        this.large_background_image = large_background_image;
    }

    public Drawable getBackroundDrawable() {
        return backroundDrawable;
    }

    public void setBackroundDrawable(Drawable backroundDrawable) {
        this.backroundDrawable = backroundDrawable;
    }

    public Drawable getSyncButtonDrawable() {
        return syncButtonDrawable;
    }

    public void setSyncButtonDrawable(Drawable syncButtonDrawable) {
        this.syncButtonDrawable = syncButtonDrawable;
    }
}
