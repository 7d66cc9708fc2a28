/*
 * Plain holder for the item, social object and feature flags passed to setFBData.
 */
package com.calletro.player.controller;

public class APSocialBarData {
    public String objectUrl;
    public String fbObjectId;
    public String itemId;
    public String itemName;
    public String itemShowName;
    public boolean isChatEnabled;
    public boolean isCaptureVideoEnabled;


}
