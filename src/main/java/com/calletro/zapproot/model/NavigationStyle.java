/*
 * Gson-mapped styling for the navigation bar: font, presentation mode, title alignment, background
 * as color or image, title color and phone and tablet sizes, toolbar placement state and whether
 * the home screen shows a logo. Each enum constant is bound to its JSON string by @SerializedName,
 * so Gson reads and writes those strings rather than the constant names.
 */
package com.calletro.zapproot.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NavigationStyle implements Serializable {

    /**
     * Shared default instance: its enum and string fields are null, both title sizes are 0 and
     * homescreenShowLogo is false.
     */
    public static final NavigationStyle EMPTY_NAVIGATION_STYLE = new NavigationStyle();
    @SerializedName("android_font_family")
    public String fontName;
    @SerializedName("presentation_style")
    public PresentationStyle presentationStyle;
    @SerializedName("style")
    public Style style;
    @SerializedName("background_type")
    public BackgroundStyle backgroundStyle;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("background_image")
    public String backgroundImageUrl;
    @SerializedName("title_color")
    public String titleColor;
    @SerializedName("title_size")
    public int titleSize;
    @SerializedName("title_size_tablet")
    public int titleSizeTablet;
    @SerializedName("state")
    public State state;
    @SerializedName("homescreen_show_logo")
    public boolean homescreenShowLogo;

    public enum Style implements Serializable {
        @SerializedName("left") LEFT,
        @SerializedName("center") CENTER
    }

    public enum PresentationStyle implements Serializable {
        @SerializedName("title") TITLE,
        @SerializedName("logo") LOGO,
        @SerializedName("hidden") HIDDEN
    }

    public enum BackgroundStyle implements Serializable {
        /**
         * These JSON values are capitalized, unlike the lowercase values of the other enums, so
         * "color" in JSON would not match COLOR.
         */
        @SerializedName("Color") COLOR,
        @SerializedName("Image") IMAGE
    }

    /**
     * ReactRootActivityManager.handleToolbarPlacement hides the toolbar for HIDDEN and otherwise
     * places the content frame under or below it.
     */
    public enum State implements Serializable {
        @SerializedName("on_top") ON_TOP,
        @SerializedName("overlay") OVERLAY,
        @SerializedName("hidden") HIDDEN
    }


}
