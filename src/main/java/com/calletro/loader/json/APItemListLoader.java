/*
 * Fetches one broadcaster's item list as an APCategory. Instances also serve as the element type
 * when the collection loader parses an array of lists.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APCategory;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APItemListLoader extends APLoader {

	public static final String ITEM_LIST_URI = "v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/item_lists/{{category_id}}.json";

	public APItemListLoader() {}
	
	public APItemListLoader(AsyncTaskListener responder, String itemListId, String accountId, String broadcastId) {
		super(responder);
			   
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(APLoaderRequestsHelper.getUriScheme())
			   .authority(APLoaderRequestsHelper.getUriAuthority())
			   .appendPath("v12")
			   .appendPath("accounts")
			   .appendPath(accountId)
			   .appendPath("broadcasters")
			   .appendPath(broadcastId)
			   .appendPath("item_lists")
			   .appendPath(itemListId + ".json");

		// The id carries the .json suffix inside one path segment. The URL is then prepared
		// unsigned with no params.
		queryUrl = builder.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);
		
		queryUrl = super.prepareQueryURL(queryUrl, null);
	}
	public APCategory item_list;
    @Override
    public APCategory getBean() { return item_list; }

    @Override
    protected void handleLoadResult(APLoader result)
    {
        // The parsed instance exposes its category through getBean. That method's return type is
        // narrowed to APCategory, so callers can read the id without casting.
        item_list = (APCategory)result.getBean();
    }
}
