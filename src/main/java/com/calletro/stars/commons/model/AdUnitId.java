/*
 * Holds one ad unit id string per Android device class, phone or tablet. Unlike APFeedAsset, its
 * accessors use the field names directly.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class AdUnitId extends APModel {
    protected String android_phone;
    protected String android_tablet;

    public String getAndroid_phone() {
        return android_phone;
    }

    public void setAndroid_phone(String android_phone) {
        this.android_phone = android_phone;
    }

    public String getAndroid_tablet() {
        return android_tablet;
    }

    public void setAndroid_tablet(String android_tablet) {
        this.android_tablet = android_tablet;
    }
}
