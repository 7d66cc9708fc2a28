/*
 * Builds the signed parameter set and query strings for server requests. signRequestParams merges
 * caller params with device, app and API fields under api[...] keys in a sorted map. It joins them
 * unencoded, wraps that string and the host URL with the private key property on both sides, and
 * adds the MD5 result as api[sig]. The other helpers encode params for a URL and split the server
 * base URL into scheme and authority.
 */
package com.calletro.loader;

import android.net.Uri;

import com.calletro.app.CustomApplication;
import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.AISUtil;
import com.calletro.loader.json.APLoader;
import com.calletro.loader.json.APVodItemLoader;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.server.ServerUtil;

import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class APLoaderRequestsHelper {

	public static Map<String, String> signRequestParams(String host_base_url, Map<String, String> params, APLoader loader) {
		// A TreeMap keeps keys sorted, so the unencoded string hashed below lists params in a
		// fixed order the server can rebuild; a caller entry with the same key as a field added
		// below is overwritten.
		SortedMap<String,String> requestParamsMap = new TreeMap<String,String>();
		if (params != null) requestParamsMap.putAll(params);

		Date date = new Date();
		// Seconds since the epoch, not milliseconds.
		int timestamp = (int) (date.getTime()/1000);

		requestParamsMap.put(prepareAPIKey(LoadersConstants.TIMESTAMP_KEY), String.valueOf(timestamp));
		requestParamsMap.put(prepareAPIKey(LoadersConstants.API_VERSION_KEY), LoadersConstants.API_VERSION_VALUE);
		requestParamsMap.put(prepareAPIKey(LoadersConstants.DEVICE_ID_KEY), OSUtil.getDeviceIdentifier(CustomApplication.getAppContext()));
		requestParamsMap.put(prepareAPIKey(LoadersConstants.DEVICE_UUID_KEY), AISUtil.getUUID(CustomApplication.getAppContext()));
		requestParamsMap.put(prepareAPIKey(LoadersConstants.BUNDLE_KEY), OSUtil.getBundleId());
		requestParamsMap.put(prepareAPIKey(LoadersConstants.BUNDLE_VERSION_KEY), manipulateVersionName(OSUtil.getAppVersion(CustomApplication.getAppContext())));
		requestParamsMap.put(prepareAPIKey(LoadersConstants.OS_TYPE_KEY), LoadersConstants.OS_TYPE_VALUE);
		requestParamsMap.put(prepareAPIKey(LoadersConstants.OS_VERSION_KEY), manipulateOSApiVersion(loader, OSUtil.getAPIVersion()));
		requestParamsMap.put(prepareAPIKey(LoadersConstants.DEVICE_MODEL_KEY), OSUtil.getDeviceModel());
		requestParamsMap.put(prepareAPIKey(LoadersConstants.STORE_KEY), getStoreValue());

		StringBuilder hashBuilder = new StringBuilder();
		hashBuilder.append(AppData.getProperty("apiPrivateKey"));
		hashBuilder.append(host_base_url);
		hashBuilder.append(prepareUrlParamsWithoutEncoding(requestParamsMap));
		hashBuilder.append(AppData.getProperty("apiPrivateKey"));

		// The signature is computed before api[sig] is inserted, so it covers every other param
		// but not itself.
		String sig = CryptoUtil.md5(hashBuilder.toString());
		requestParamsMap.put(prepareAPIKey(LoadersConstants.SIGNATURE_KEY), sig);

		return requestParamsMap;
	}
	
	/**
	 * Wraps a name as api[name]; for example "ver" becomes "api[ver]".
	 */
	public static String prepareAPIKey(String key) {
		StringBuilder builder = new StringBuilder();
		builder.append("api[");
		builder.append(key);
		builder.append("]");
		
		return builder.toString();
	}
	
	private static String manipulateVersionName(String versionName) {
		if (versionName != null) {
			// Drops every "_debug" marker and the surrounding spaces, so "2.3_debug" is sent as
			// "2.3"; null passes through unchanged.
			return versionName.replace("_debug", "").trim();
		}
		
		return versionName;
	}

    /**
     * Joins entries as key=value with & in the map's iteration order and no escaping, the exact
     * form hashed for the signature; a null map gives an empty string.
     */
    public static String prepareUrlParamsWithoutEncoding(Map<String, String> params) {
        StringBuffer params_str = new StringBuffer();

        if (params != null) {
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) params_str.append("&");

                String value = params.get(key);

                params_str.append(key).append("=").append(value);

                i++;
            }
        }

        return params_str.toString();
    }

	public static String prepareUrlParams(Map<String, String> params){
        Uri.Builder builder = new Uri.Builder();

        if (params != null) {
        	
            for (String key : params.keySet()) {
            	builder.appendQueryParameter(key, params.get(key));
            }
            
        }
        
        // With only query parameters the built URI starts with ?, so replacing it yields a string
        // such as &a=1&b=2 that can be appended after existing params.
        String paramsStr = builder.build().toString();
        paramsStr = paramsStr.replace("?", "&");
        
        return paramsStr;
    }

	private static String manipulateOSApiVersion(APLoader loader, int OSApiVersion) {
		String str = OSApiVersion + "";

		// Only for a VOD item loader, with force_vod_mp4_stream set to true and API level 11 or
		// higher, is the version sent negated: level 21 becomes "-21".
		if (isLoaderInstanceOfVodItemLoader(loader) && isForceVODMP4StreamEnabled() && OSApiVersion >= 11) {
			int multipliedOSApiVersion = OSApiVersion * (-1);
			str = multipliedOSApiVersion + "";
		}

		return str;
	}
	private static boolean isForceVODMP4StreamEnabled(){
		String force_vod_mp4_stream = AppData.getProperty("force_vod_mp4_stream");

		// parseBoolean returns false for null or any text other than true, ignoring case.
		return Boolean.parseBoolean(force_vod_mp4_stream);
	}
	private static boolean isLoaderInstanceOfVodItemLoader(APLoader loader){
		return (loader != null && loader instanceof APVodItemLoader);
	}
	public static String getStoreValue(){
		return AppData.getApplicationStore().name();
	}

	public static String getUriAuthority() {
		String uriAuthority = ServerUtil.getHostBaseUrl();
		uriAuthority = uriAuthority.replace("http://", "").replace("https://", "");
		uriAuthority = uriAuthority.replace("/", "");

		return uriAuthority;
	}

	public static String getUriScheme() {
		String uriAuthority = ServerUtil.getHostBaseUrl();

		return uriAuthority.startsWith("https://") ? "https" : "http";
	}
}
