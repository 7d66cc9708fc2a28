/*
 * Holds the look of a component's refresh indicator: text size, font and color, background color,
 * loader color, an image URL and the refresh type. Sizes and colors are kept as raw strings and
 * are not parsed or checked here. A ComponentStyle holds one instance through setRefreshStyle, and
 * its copy constructor does not carry that instance over to the copy.
 */
package com.calletro.genericapp.components.styles;

import com.calletro.genericapp.zapp.model.ZappScreen;

public class RefreshComponentStyle {

    private String refreshTextSize;
    private String refreshTextFont;
    private String loaderColor;
    private String refreshTextColor;
    private String refreshBackgroundColor;
    private String refreshImageUrl;
    /**
     * Refresh mode as defined by ZappScreen.RefreshType; it stays null until setRefreshType is
     * called.
     */
    private ZappScreen.RefreshType refreshType;

    public String getRefreshTextSize() {
        return refreshTextSize;

    }

    public void setRefreshTextSize(String refreshTextSize) {
        this.refreshTextSize = refreshTextSize;
    }

    public String getRefreshTextFont() {
        return refreshTextFont;
    }

    public void setRefreshTextFont(String refreshTextFont) {
        this.refreshTextFont = refreshTextFont;
    }

    public String getRefreshBackgroundColor() {
        return refreshBackgroundColor;
    }

    public void setRefreshBackgroundColor(String refreshBackgroundColor) {
        this.refreshBackgroundColor = refreshBackgroundColor;
    }

    public String getRefreshImageUrl() {
        return refreshImageUrl;
    }

    public void setRefreshImageUrl(String refreshImageUrl) {
        this.refreshImageUrl = refreshImageUrl;
    }

    public String getLoaderColor() {
        return loaderColor;
    }

    public void setLoaderColor(String loaderColor) {
        this.loaderColor = loaderColor;
    }

    public String getRefreshTextColor() {
        return refreshTextColor;
    }

    public void setRefreshTextColor(String refreshTextColor) {
        this.refreshTextColor = refreshTextColor;
    }

    public ZappScreen.RefreshType getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(ZappScreen.RefreshType refreshType) {
        this.refreshType = refreshType;
    }
}
