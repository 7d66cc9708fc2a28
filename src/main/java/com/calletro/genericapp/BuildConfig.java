package com.calletro.genericapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calletro.genericapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobileGoogleZapp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: mobile
  public static final String FLAVOR_platform = "mobile";
  // Fields from product flavor: google
  public static final String FLAVOR_vendor = "google";
  // Fields from product flavor: zapp
  public static final String FLAVOR_flavor = "zapp";
}
