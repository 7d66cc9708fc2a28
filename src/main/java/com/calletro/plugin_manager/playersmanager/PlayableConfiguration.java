/*
 * Options for a single play call: a start and end time, an ads configuration and a free-form map.
 * They are set either through the setters or through the nested Builder.
 */
package com.calletro.plugin_manager.playersmanager;

import java.util.Map;

public class PlayableConfiguration {

    /**
     * Both times keep -1 when no time is set; setStartEndTime replaces both at once.
     */
    private int startTime = -1;
    private int endTime = -1;

    /**
     * Raw Map with no key or value types, so callers must cast whatever they read from it.
     */
    private Map customConfiguration;
    private AdsConfiguration adsConfiguration;


    public Map getCustomConfiguration() {
        return customConfiguration;
    }

    public void setCustomConfiguration(Map customConfiguration) {
        this.customConfiguration = customConfiguration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public AdsConfiguration getAdsConfiguration() {
        return adsConfiguration;
    }

    public void setAdsConfiguration(AdsConfiguration adsConfiguration) {
        this.adsConfiguration = adsConfiguration;
    }


    /**
     * Wraps the one configuration made in its constructor, and build returns that same object.
     * Calls made on the builder after build therefore still change the configuration already
     * returned.
     */
    public static class Builder {
        PlayableConfiguration configuration;

        public Builder() {
            configuration = new PlayableConfiguration();
        }

        public Builder setStartEndTime(int startTime, int endTime) {
            configuration.startTime = startTime;
            configuration.endTime = endTime;
            return this;
        }

        public Builder setAdsConfiguration(AdsConfiguration adsConfiguration) {
            configuration.adsConfiguration = adsConfiguration;
            return this;
        }

        public Builder setCustomConfiguration(Map map) {
            configuration.setCustomConfiguration(map);
            return this;
        }

        public PlayableConfiguration build() {
            return configuration;
        }
    }
}
