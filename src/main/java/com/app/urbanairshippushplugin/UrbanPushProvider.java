/*
 * Starts the Urban Airship library and, once it is ready, installs a notification factory chosen
 * from the plugin parameters, turns user notifications on and registers the deep link action under
 * "deep_link_action" and "^d". The parameters are read inside the ready callback, so
 * setPluginParams must run before initPushProvider for the style to apply; without them the icon
 * extender is used. The tag methods edit the tags of the shared UAirship instance, so they need
 * initPushProvider to have run first, and they report to their listener straight after applying
 * the edit.
 */
package com.app.urbanairshippushplugin;

import android.app.Application;
import android.content.Context;

import com.app.urbanairshippushplugin.notification.CustomNotificationFactory;
import com.app.urbanairshippushplugin.notification.IconNotificationExtender;
import com.calletro.plugin_manager.push_plugin.PushContract;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;
import com.calletro.util.APLogger;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The Urban Airship push plugin: takes the library off with the plugin's notification factory (the
 * custom image one when the plugin's "notification_style" is custom_image, else the icon extender)
 * and its deep link action, and keeps the device's tags on the Urban Airship channel.
 */
public class UrbanPushProvider implements PushContract {
    private static final String TAG = "UrbanPushProvider";

    /**
     * Raw map given by the plugin manager; only its "notification_style" value is read, cast to
     * String.
     */
    private Map params;

    @Override
    public void initPushProvider(final Context context) {
        APLogger.debug(TAG, "init Urban Airship");
        UAirship.takeOff((Application) context.getApplicationContext(), new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                // A missing map or a missing key gives a null style, which is passed to
                // UrbanNotificationStyle.fromString as is.
                String style = params != null ? (String) params.get("notification_style") : null;
                airship.getPushManager().setNotificationFactory(UrbanNotificationStyle.fromString(style) == UrbanNotificationStyle.CustomImage
                        ? new CustomNotificationFactory(context) : new IconNotificationExtender(context));
                airship.getPushManager().setUserNotificationsEnabled(true);
                // The "^d" name is also the key NotificationHelper.getDeepLink reads from a push's
                // actions.
                airship.getActionRegistry().registerAction(new UrbanDeepLinkAction(), "deep_link_action", "^d");
            }
        });
    }

    @Override
    public void registerPushProvider(Context context, String regid) {
    }

    @Override
    public void setPluginParams(Map params) {
        this.params = params;
    }

    @Override
    public PushPluginsType getPluginType() {
        return PushPluginsType.urbanAirship;
    }

    @Override
    public void addTagToProvider(Context context, List<String> tags, PushTagRegistrationI ubt) {
        UAirship.shared().getPushManager().editTags().addTags(new HashSet<>(tags)).apply();
        // The listener always gets true, right after the edit is applied.
        ubt.pushRregistrationTagComplete(getPluginType(), true);
    }

    @Override
    public void removeTagToProvider(Context context, List<String> tags, PushTagRegistrationI ubt) {
        UAirship.shared().getPushManager().editTags().removeTags(new HashSet<>(tags)).apply();
        ubt.pushUnregistrationTagComplete(getPluginType(), true);
    }

    @Override
    public void getTagList(Context context, PushTagLoadedI lstnr) {
        // Copies the current tag set into a new list, so changes to that list don't reach the
        // channel's tags.
        lstnr.tagLoaded(getPluginType(), new ArrayList<>(UAirship.shared().getPushManager().getTags()));
    }
}
