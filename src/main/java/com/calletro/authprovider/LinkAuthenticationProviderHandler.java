/*
 * Web-based authentication. startAuthorization opens the provider URL with a redirect to an app
 * callback scheme and the user's uuid, either in the external browser or in an in-app web view,
 * under one request code. The result arrives in handleActivityResult, which takes a token or error
 * from the returned intent extras or the callback URI query and forwards it to the base class
 * success or error callback. Subclasses can change the target URL and the web view orientation
 * through getLink and getOrientation.
 */
package com.calletro.authprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calletro.activities.OrientedWebView;
import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LinkAuthenticationProviderHandler extends AuthenticationProviderBaseHandler {

    private final static int AUTH_REQUEST_CODE = 2002;

    private final String mSchemeCallBack;

    private static final String ERROR_KEY = "error";
    private static final String TOKEN_SCHEME_KEY = "token";

	/**
	 * Plugin-style construction: the provider, context and item stay unset until init.
	 */
	public LinkAuthenticationProviderHandler() {
        mSchemeCallBack =  CustomApplication.getAppContext().getResources().getString(
                OSUtil.getStringResourceIdentifier("scheme_url_prefix")) +
                "sso://auth";
    }

    public LinkAuthenticationProviderHandler(APAuthenticationProvider provider,
			Context context, APModel eventParam) {
		super(provider, context, eventParam);
        mSchemeCallBack =  CustomApplication.getAppContext().getResources().getString(
                OSUtil.getStringResourceIdentifier("scheme_url_prefix")) +
                "sso://auth";


    }

	@Override
    public void startAuthorization(HashMap<String,String> parameters)
    {
        Map<String, String> urlParams = new HashMap<>();

        urlParams.put("uuid",AISUtil.getUUID());

        String url = getLinkUrl(urlParams);

        // Stays false unless the provider URL has an external_and query parameter equal to "true"
        // in any case; a parse failure also keeps the in-app web view.
        boolean isExternal = false;
        try {
            Uri uri = Uri.parse(mProvider.getUrl());
            isExternal = Boolean.parseBoolean(uri.getQueryParameter("external_and"));
        } catch (Throwable t) {

        }

        if (isExternal) {
            OSUtil.launchBrowserForResult(mContext, url, AUTH_REQUEST_CODE);
        } else {
            OrientedWebView.OrientedWebViewOptions options = new OrientedWebView.OrientedWebViewOptions(getOrientation(), false, -1, mSchemeCallBack);
            OrientedWebView.launchOrientedWebViewForResult(mContext, url, options, AUTH_REQUEST_CODE);
        }

        APLogger.debug(TAG, "Use Start authentication process, url= " + url);
    }

	/**
	 * Appends & when the link already has a query and ? otherwise, then redirect_uri (URI-encoded)
	 * and each parameter as key=value with the value not encoded. The result always ends with &;
	 * for a link L with no query and uuid U it is L?redirect_uri=<encoded callback>&uuid=U&.
	 */
	private String getLinkUrl(Map<String,String> urlParameters) {
        String url = getLink();
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }

        url += "redirect_uri=" + Uri.encode(mSchemeCallBack) + "&";
        if (urlParameters != null && !urlParameters.isEmpty()) {
            for (String key : urlParameters.keySet()) {
                url += key + "=" + urlParameters.get(key) + "&";
            }
        }
        return url;
    }

	protected String getLink() {
        return getProvider().getUrl();
    }
	
	protected OrientedWebView.Orientation getOrientation() {
		return OrientedWebView.Orientation.PORTRAIT;
	}

	/**
	 * Returns false only when no intent came back, after firing a storefront error notification;
	 * every other path returns true.
	 */
	@Override
	public boolean handleActivityResult(int resultCode,Intent data) {

        if (data == null) {
            APLogger.error(TAG, "Null data in AUTHENTICATION activity result.");

            APVodItem vodItem = new APVodItem("111148","","");
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_STOREFRONT_ERROR,vodItem);
            return false;
        }

        final Uri callBackData = data.getData();
        if (resultCode == Activity.RESULT_OK) {

            APLogger.debug(TAG, "Successful resultcode from authentication activity.");

            String authenticationToken = null;
            // A token in the intent extra wins; otherwise the token query parameter of the
            // callback URI is used. An empty or missing token ends here without calling success.
            if (data.getStringExtra(TOKEN_SCHEME_KEY) == null) {
                authenticationToken = callBackData != null ? callBackData.getQueryParameter(TOKEN_SCHEME_KEY) : null;
            } else {
                authenticationToken = data.getStringExtra(TOKEN_SCHEME_KEY);
            }

            if (!StringUtil.isEmpty(authenticationToken)) {
                onAuthenticationSuccess(authenticationToken);
            }

        } else if (resultCode != Activity.RESULT_CANCELED) {

            APLogger.debug(TAG, "Authentication failed. Result code: " + Integer.toString(resultCode));

            // Without a callback URI the failure is only logged, and onAuthenticationError is not
            // called.
            if (callBackData == null) {
                return true;
            }

            // Error text from the extra wins over the URI query; if both are absent, the base
            // class substitutes its general message.
            String errorData = data.getStringExtra(ERROR_KEY) == null ?
                    callBackData.getQueryParameter(ERROR_KEY) : data.getStringExtra(ERROR_KEY);

            onAuthenticationError(errorData);


        } else {
            // Cancellation is only logged; onAuthenticationCancel is not invoked on this path.
            APLogger.debug(TAG, "Authentication canceled - Response ");
        }
        return true;
	}
}
