/*
 * Requests one channel's JSON with player parameters and an Authorization-Tokens header, then
 * attaches an EPG URL to the result. The constructor sets the URL, the header and epgUrl up front,
 * and handleLoadResult copies the parsed channel and sets that precomputed URL on it.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.stream.StreamUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;

/**
 * A controller that connects to a server and retrieves the channel with the given ID.
 */
public class APChannelLoader extends APLoader {

	public APChannel channel;

	public APChannelLoader() {
		super();
	}

	public static final String CHANNEL_URI =
			"v{{api_version}}/accounts/{{account_id}}/channels/{{item_id}}.json";
	/**
	 * Computed from the channel and account at construction, so it exists before the response
	 * arrives.
	 */
	protected String epgUrl;

	/**
	 * Constructor
	 * 
	 * @param l
	 *            {@link AsyncTaskListener}
	 * @param channel
	 *            The channel to load
	 * @param accountId
	 *            The account
	 */
	public APChannelLoader(AsyncTaskListener l, String channel, String accountId) {
		this(l, channel, accountId, null);
	}

	public APChannelLoader(AsyncTaskListener l, String channel, String accountId, String baseUri) {
		super(l);

		Uri.Builder b = new Uri.Builder();
		b.scheme(APLoaderRequestsHelper.getUriScheme())
				.authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12")
				.appendPath("accounts").appendPath(accountId).appendPath("channels")
				.appendPath(channel + ".json");
		queryUrl = b.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);

		HashMap<String, String> params = new HashMap<String, String>();
		StreamUtil.addPlayerParam(params);
		queryUrl = prepareQueryURL("APChannelLoader",queryUrl, params, true,this);
		// The token map is read once, when the loader is built, not when the request is sent.
		headers.put("Authorization-Tokens", AuthenticationProviderUtil.getTokensJsonMap());
		epgUrl = APEpgUrlLoader.getChannelUrl(channel, accountId);

	}

	@Override
	public APModel getBean() {
		return channel;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		APChannel channelFromJson = (APChannel) loader.getBean();
		channel = channelFromJson;
		// Overwrites whatever EPG URL the parsed channel carried, and assumes that channel is not
		// null.
		channel.setEpg_url(epgUrl);

	}


}
