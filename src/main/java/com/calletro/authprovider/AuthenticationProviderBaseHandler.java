/*
 * Shared behaviour for authentication handlers. init records the provider, the calling context and
 * an optional channel or VOD item, then logs a launch event. Subclasses run the flow and, from
 * handleActivityResult, call the cancel, error or success callbacks defined here. On success, the
 * token is stored under the provider id, the pending item is played, listeners are notified and
 * the calling activity is closed. Every analytics event carries the provider name, client type and
 * URL read from mProvider, so init must run before any callback.
 */
package com.calletro.authprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.PluginI;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.Toaster;

import java.util.HashMap;
import java.util.Map;

/**
 * Base handler for authentication providers. Subclasses start the authorization flow
 * and handle its activity result.
 */
public abstract class AuthenticationProviderBaseHandler implements AuthenticationProviderHandlerI, PluginI {
	protected Context mContext;
	/**
	 * The item that triggered authentication. A channel or VOD item is played after success; any
	 * other type, or null, is ignored.
	 */
	protected APModel mEventParam;
	protected APAuthenticationProvider mProvider;
    /**
     * Set on the plugin lookup path before init; it is not set when the web link handler is built
     * directly.
     */
    protected Map<String,String> configurationParams;

	public static String TAG = "AuthenticationProvider";

	/**
	 * Leaves every field null, so such an instance needs init before any callback, as the plugin
	 * lookup in AuthenticationProviderUtil provides.
	 */
	public AuthenticationProviderBaseHandler(){

	}
	public AuthenticationProviderBaseHandler(APAuthenticationProvider provider, Context context, APModel eventParam) {
		init(provider,context,eventParam);
	}

	public abstract  boolean handleActivityResult(int requestCode, Intent intent);

	public void init(APAuthenticationProvider provider, Context context, APModel eventParam) {
		setProvider(provider);
		mContext = context;
		mEventParam = eventParam;

        // The provider must already be set here because the analytics map reads it; a null
        // provider or context throws.
        Map<String, String> authParams = getBasicAuthAnalyticsParams();
		authParams.put("trigger",mContext.getClass()
				.getSimpleName());
		AnalyticsAgentUtil.logEvent("Launch Authentication",authParams);
	}

    @Override
    public void setPluginConfigurationParams(Map configurationParams) {
        this.configurationParams = configurationParams;
    }

    public Map getConfigurationParams() {
        return configurationParams;
    }

    @Override
	public void onAuthenticationCancel() {
		APLogger.error(TAG, "Use Cancel authentication process");
	}


	@Override
	public void onAuthenticationError(String errorMessage) {
		// A null or empty message falls back to the localized general error text before it is
		// logged and toasted.
		if (!StringUtil.isNotEmpty(errorMessage)) {
			errorMessage = StringUtil.getTextFromKey("authentication_provider_general_error_msg");
		}

        Map<String, String> authParams = getBasicAuthAnalyticsParams();
        authParams.put("valdiation_error", errorMessage);
		AnalyticsAgentUtil.logEvent("Authentication Failure", authParams);

		APLogger.error(TAG, "Failed to authenticate the user due to " + errorMessage);
		Toaster.makeToast(mContext, errorMessage);
	}

	@Override
	public void onAuthenticationSuccess(String jsonString) {
		// The token is saved under the provider id only when it is non-empty, so an empty success
		// keeps any earlier token.
		if (!StringUtil.isEmpty(jsonString)) {
			AuthenticationProviderUtil.addToken(getProvider().getId(), jsonString);
		}

		if (mEventParam != null) {
			if (mEventParam instanceof APChannel) {
				APChannel channel = (APChannel) mEventParam;
				VideoAdsUtil.launchPlayerActivity(mContext, channel);
			} else if (mEventParam instanceof APVodItem) {
				APVodItem vodItem = (APVodItem) mEventParam;
				VideoAdsUtil.launchPlayerActivity(mContext, vodItem);
			}
		}

		// notify listeners that authentication succeeded
		APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_AUTHORIZATION_SUCCESS,
				null);

		// Finishing closes the screen that launched authentication; the analytics event and log
		// below still run afterwards.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.finish();
        }

        Map<String, String> authParams = getBasicAuthAnalyticsParams();
		AnalyticsAgentUtil.logEvent("Authentication Success",
				authParams);

		APLogger.info(TAG, "onAuthenticationSuccess");
	}

	/**
	 * Returns a fresh mutable map on each call, so callers can add event-specific keys without
	 * affecting other events.
	 */
	private Map<String, String> getBasicAuthAnalyticsParams() {
		// Create a map of basic authentication provider details
		Map<String, String> basicParams = new HashMap<String, String>();
		basicParams.put("provider", mProvider.getName());
		basicParams.put("provider_type",
				mProvider.getClient_type());
		basicParams.put("url", mProvider.getUrl());
		return basicParams;
	}

	public APAuthenticationProvider getProvider() {
		return mProvider;
	}

	public void setProvider(APAuthenticationProvider mProvider) {
		this.mProvider = mProvider;
	}

}
