package com.calletro.zapproot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calletro.zapproot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobileGoogleZapp";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: mobileGoogleZapp
  public static final String FLAVOR_platform = "mobile";
  public static final String FLAVOR_vendor = "google";
  public static final String FLAVOR_flavor = "zapp";
}
