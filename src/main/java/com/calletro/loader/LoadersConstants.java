/*
 * Holds fixed values for building server requests: API version strings, resource path segments, a
 * retry count, and the short parameter names that request signing wraps as api[name].
 */
package com.calletro.loader;

public class LoadersConstants {

    public static final String APIMajorVersion = "1";
    public static final String APIMinorVersion = "2";

    public static final String CALLETRO_ASSETS_HOST = "assets-secure.cdn.example";

    /**
     * Evaluates to "1.2" and is sent under api[ver] in every signed request.
     */
    public static final String API_VERSION_VALUE = APIMajorVersion + "." + APIMinorVersion;
    public static final String API_VERSIONS_VALUE = "v12";

    /**
     * Path segment names for server resources.
     */
    public static final String ACCOUNTS_PATH = "accounts";
    public static final String CHANNELS_PATH = "channels";
    public static final String PROGRAMS_PATH = "programs";
    public static final String BROADCASTERS_PATH = "broadcasters";
    public static final String COLLECTIONS_PATH = "collections";
    public static final String SHOWS_PATH = "shows";
    public static final String ZAPP_PATH = "zapp";
    public static final String APPS_PATH = "apps";
    public static final String VOD_ITEMS_PATH = "vod_items";
    public static final String END_USER_PROFILE_PATH = "end_user_profiles";
    public static final String PLUGIN_CONFIGURATIONS = "plugin_configurations";
    public static final String ITEM_LISTS_PATH = "item_lists";
    public static final String SEQUENCES_PATH = "event_sequences";
    public static final String CATEGORIES = "categories";
    public static final String AUTH_TOKENS = "Authorization-Tokens";

    public static final int MAX_TRIES = 3;

    //Query params
    public static final String SIGNATURE_KEY = "sig";
    /**
     * Short names only; APLoaderRequestsHelper.prepareAPIKey turns each into the real key, such as
     * udid into api[udid].
     */
    public static final String API_VERSION_KEY = "ver";
    public static final String DEVICE_ID_KEY = "udid";
    public static final String DEVICE_UUID_KEY = "uuid";
    public static final String BUNDLE_KEY = "bundle";
    public static final String BUNDLE_VERSION_KEY = "bver";
    public static final String OS_TYPE_KEY = "os_type";
    /**
     * Filled with whole seconds since the epoch when a request is signed.
     */
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String STORE_KEY = "store";
    /**
     * A value, not a key: sent as api[os_type] on each signed request.
     */
    public static final String OS_TYPE_VALUE = "android";
    /**
     * The value under this key is the OS API level, which signing may negate for VOD item loaders.
     */
    public static final String OS_VERSION_KEY = "os_version";
    public static final String DEVICE_MODEL_KEY = "device_model";
}
