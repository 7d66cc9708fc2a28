/*
 * Gson-mapped holder for the app logo, back button and menu button image URLs;
 * EMPTY_NAVIGATION_ASSETS is a shared instance whose fields are all null.
 */
package com.calletro.zapproot.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NavigationAssets implements Serializable {

    public static final NavigationAssets EMPTY_NAVIGATION_ASSETS = new NavigationAssets();
    @SerializedName("app_logo")
    public String appLogoUrl;
    @SerializedName("back_button")
    public String backButtonUrl;
    @SerializedName("menu_button")
    public String menuButtonUrl;

}
