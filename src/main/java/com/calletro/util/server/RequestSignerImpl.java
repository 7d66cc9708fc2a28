/*
 * Signs outgoing API requests by appending a timestamp plus device and app query parameters, then
 * an MD5 signature computed over the resulting full URL wrapped in the private key property, and
 * returning a rebuilt request with the new URL. isSigningNeeded lets callers skip POST requests
 * and requests that already carry the signature parameter, so signRequest runs at most once per
 * request.
 */
package com.calletro.util.server;

import com.calletro.app.CustomApplication;
import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.AISUtil;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.Request;

/*
 * Implementation of the signing algorithm to sign requests to the service API
 */
public class RequestSignerImpl implements RequestSigner
{

    @Override
    public Request signRequest(Request request)
    {
        // Seconds since the epoch, truncated to int, so the server sees a whole-second value.
        int timestamp = (int) (new Date().getTime() / 1000);

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("timestamp"), String.valueOf(timestamp));
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("ver"), "1.2");
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("udid"), OSUtil.getDeviceIdentifier(CustomApplication.getAppContext()));
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("uuid"), AISUtil.getUUID());
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("bundle"), OSUtil.getBundleId());
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("bver"), OSUtil.getAppVersion(CustomApplication.getAppContext()));
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("os_type"), "android");
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("os_version"), String.valueOf(OSUtil.getAPIVersion()));
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("device_model"), OSUtil.getDeviceModel());
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("store"), APLoaderRequestsHelper.getStoreValue());

        // The signature covers every parameter added above but not itself, so sig must be appended
        // last; any parameter added after this line would not be covered by the signature.
        String sig = encryptURL(urlBuilder.build().url().toString());
        urlBuilder.addQueryParameter(APLoaderRequestsHelper.prepareAPIKey("sig"), sig);

        return request.newBuilder().url(urlBuilder.build()).build();
    }

    @Override
    public boolean isSigningNeeded(Request request)
    {
        String key = APLoaderRequestsHelper.prepareAPIKey("sig");

        String method = request.method();

        // Example: a GET without the sig parameter returns true; a GET already signed or any POST
        // returns false.
        return !("POST".equalsIgnoreCase(method)) && ( StringUtil.isEmpty(request.url().queryParameter(key)) );
    }

    public String encryptURL(String url)
    {

        // The private key is placed both before and after the URL before hashing, and the MD5 hex
        // result becomes the sig value.
        String sig = AppData.getProperty("apiPrivateKey") + url + AppData.getProperty("apiPrivateKey");
        sig = CryptoUtil.md5(sig);

        return sig;
    }
}
