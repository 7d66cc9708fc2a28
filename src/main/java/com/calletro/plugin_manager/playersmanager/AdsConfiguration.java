/*
 * Plain mutable bean that carries the ad settings for one playback request. PlayableConfiguration
 * holds one as its ads section.
 */
package com.calletro.plugin_manager.playersmanager;

public class AdsConfiguration {
    private String categoryId;
    private String extensionName;
    private String screenType;
    private String analyticsScreenName;
    private boolean skipAd;
    /**
     * Has no default, so it stays null until setUnitId is called.
     */
    private String unitId;
    /**
     * Starts true while skipAd starts false, so a fresh object has callPlayer on and skipAd off
     * until a setter changes them.
     */
    private boolean callPlayer = true;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public boolean isCallPlayer() {
        return callPlayer;
    }

    public void setCallPlayer(boolean callPlayer) {
        this.callPlayer = callPlayer;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public String getAnalyticsScreenName() {
        return analyticsScreenName;
    }

    public void setAnalyticsScreenName(String analyticsScreenName) {
        this.analyticsScreenName = analyticsScreenName;
    }

    public boolean isSkipAd() {
        return skipAd;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }
}
