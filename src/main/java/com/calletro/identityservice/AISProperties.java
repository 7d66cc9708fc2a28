/*
 * Constants shared by the identity service code: the preference keys that hold the device UUID and
 * auth token, QA_ variants that keep QA-server values apart from production ones, device[...]
 * form-field names with the fixed os-type value, and the two API base URLs that AISUtil.getHostUrl
 * chooses between.
 */
package com.calletro.identityservice;

/**
 *
 * Properties for the identity service
 *
 */
public interface AISProperties {

    public static final String PREF_DEVICE_AUTH_TOKEN_KEY = "deviceAuthToken";
    public static final String PREF_UUID_KEY              = "UUID";
    /**
     * These keys are built by prefixing, so the QA keys are always "QA_deviceAuthToken" and
     * "QA_UUID", and renaming a base key also renames its QA key.
     */
    public static final String QA_PREF_DEVICE_AUTH_TOKEN_KEY  = "QA_" + PREF_DEVICE_AUTH_TOKEN_KEY;
    public static final String QA_PREF_UUID_KEY               = "QA_" + PREF_UUID_KEY;

    public static final String URL_UUID_KEY            = "device[uuid]";
    public static final String URL_OS_TYPE_KEY         = "device[os_type]";
    public static final String URL_OS_TYPE_VALUE       = "android";
    public static final String URL_OS_VERSION_KEY      = "device[os_version]";
    public static final String URL_DEVICE_MODEL_KEY    = "device[device_model]";
    public static final String URL_BUNDLE_KEY          = "device[bundle_id]";
    public static final String URL_BUNDLE_VERSION_KEY  = "device[bundle_version]";
    public static final String URL_STORE_KEY           = "device[store]";
    public static final String PROPERTY_BUCKET_ID_KEY  = "bucketId";

    public static final String AIS_HOST_URL      = "https://ais-api.identity.example/api/v1/";
    public static final String AIS_QA_HOST_URL   = "http://ais.qa.identity.example/api/v1/";


}
