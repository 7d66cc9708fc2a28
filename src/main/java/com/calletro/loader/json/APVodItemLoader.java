/*
 * Builds the request for one VOD item in the constructor, then after loading attaches a separately
 * computed EPG URL to the parsed item. The path is
 * v12/accounts/{accountId}/broadcasters/{broadcasterId}/vod_items/{id}.json. For example, id "42"
 * ends the path with "vod_items/42.json". The URL then goes through APLoader.prepareQueryURL with
 * player parameters, and authorization tokens are sent as a header.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.stream.StreamUtil;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;

public class APVodItemLoader extends APLoader{
	protected APVodItem vod_item;
	protected String epgUrl;
	
	public APVodItemLoader(){
		
	}
	
	/**
	 * The account and broadcaster ids come from AppData properties, and only the item's id is
	 * used.
	 */
	public APVodItemLoader(APVodItem channel,
			AsyncTaskListener asyncTaskListener) {
		this(asyncTaskListener, channel.getId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));
	}

	public APVodItemLoader(AsyncTaskListener asyncTaskListener, String channelId,
			String accountId, String broadcasterId) {		
		super(asyncTaskListener);
		
		Uri.Builder cloudUri = new Uri.Builder();		
		cloudUri.scheme(APLoaderRequestsHelper.getUriScheme()).
		authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12").appendPath("accounts").
		appendPath(accountId).appendPath("broadcasters")
		.appendPath(broadcasterId).appendPath("vod_items")
		.appendPath(channelId + ".json");
		queryUrl = cloudUri.build().toString();
		HashMap<String, String> playerParams = new HashMap<String, String>();
		StreamUtil.addPlayerParam(playerParams);
		queryUrl = APLoader.prepareQueryURL(TAG, queryUrl, 
				playerParams, true, this);
		headers.put("Authorization-Tokens", AuthenticationProviderUtil.getTokensJsonMap());
		// The EPG URL is computed once here, so handleLoadResult can set it on each freshly parsed
		// item.
		epgUrl = APEpgUrlLoader.getUrl(channelId, accountId, broadcasterId);
	}	

	@Override
	public APModel getBean() {
		return vod_item;
	}

	@Override
	protected void handleLoadResult(APLoader loadedObject) {
		// This replaces any earlier vod_item with the loaded bean before the EPG URL is set on it.
		this.vod_item = (APVodItem) loadedObject.getBean();	
		this.vod_item.setEpg_url(epgUrl);
	}
}
