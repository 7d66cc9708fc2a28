/*
 * Maps a style name to a constant: only "custom_image", in any letter case, gives CustomImage, and
 * any other value, null included, gives None.
 */
package com.app.urbanairshippushplugin;

public enum UrbanNotificationStyle {
    CustomImage,
    None;

    public static UrbanNotificationStyle fromString(String value) {
        UrbanNotificationStyle style = None;

        if ("custom_image".equalsIgnoreCase(value)) {
            style = CustomImage;
        }

        return style;
    }
}
