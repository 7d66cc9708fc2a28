/*
 * Data model for a banner, holding where it shows (inline, bottom or splash), whether it is a link
 * or an ad, and its configuration, with plain accessors.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APStarsBanner extends APModel {

    public enum BannerLocation {
        inline,
        bottom,
        splash
    }

    public enum BannerType {
        link,
        ad
    }

    protected BannerLocation location;

    /**
     * The field is named kind but typed BannerType; getKind and setKind are its accessors.
     */
    protected BannerType kind;

    protected BannerConfiguration configuration;

    public BannerLocation getLocation() {
        return location;
    }

    public void setLocation(BannerLocation location) {
        this.location = location;
    }

    public BannerType getKind() {
        return kind;
    }

    public void setKind(BannerType kind) {
        this.kind = kind;
    }

    public BannerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(BannerConfiguration configuration) {
        this.configuration = configuration;
    }

}
