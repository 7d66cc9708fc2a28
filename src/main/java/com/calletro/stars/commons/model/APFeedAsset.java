/*
 * Holds one string per Android device class, phone or tablet, with plain accessors.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APFeedAsset extends APModel{
    protected String android_phone;
    protected String android_tablet;

    /**
     * getSmartphone and setSmartphone read and write the android_phone field.
     */
    public String getSmartphone() {
        return android_phone;
    }

    public void setSmartphone(String smartphone) {
        this.android_phone = smartphone;
    }

    public String getAndroid_tablet() {
        return android_tablet;
    }

    public void setAndroid_tablet(String android_tablet) {
        this.android_tablet = android_tablet;
    }
}
