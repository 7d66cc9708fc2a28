/*
 * Fetches several item lists of one broadcaster in a single request and returns them in the order
 * the ids were asked for. The constructor fills the URL template and keeps the requested ids.
 * fromJson parses the reply array into this same loader, and getBean reorders the parsed lists
 * into an APItemListCollection.
 */
package com.calletro.loader.json;

import com.calletro.model.APItemListCollection;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ServerUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APItemListCollectionLoader extends APLoader {

	public static final String ITEM_LIST_URI = 
	 	"v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/item_lists.json";
		
	
	protected List<APItemListLoader> result_list;
	protected List<String> _channel_ids;

    /**
     * itemListId is a comma-separated id list. It goes unchanged into the ids param and is also
     * split to remember the requested order.
     */
    public APItemListCollectionLoader(AsyncTaskListener responder, String itemListId, String accountId, String broadcastId) {
		super(responder);

        queryUrl = ServerUtil.getHostBaseUrl() + getLoaderUrl();

 		queryUrl = queryUrl.replace("{{api_version}}", "12");
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		queryUrl = queryUrl.replace("{{broadcaster_id}}", broadcastId);

        Map<String, String> params = new HashMap<String, String>(1);
        params.put("ids", itemListId);

        APLogger.debug(TAG, "Url " + queryUrl);
        queryUrl = super.prepareQueryURL(queryUrl, params);

        _channel_ids = StringUtil.parseToArrayList(itemListId, ",");
    }

	@Override
	protected APLoader fromJson(String json) {
        // Each array element is parsed as an APItemListLoader. Returning this means
        // handleLoadResult receives this loader itself.
        result_list = SerializationUtils.fromJson(json, new TypeToken<List<APItemListLoader>>(){}.getType());
        return this;
	}

    protected String getLoaderUrl() {
        return ITEM_LIST_URI;
    }

    @Override
    public APItemListCollection getBean()
    {
        Map<String, APItemListLoader> map = new HashMap<String, APItemListLoader>();

        // For example, requesting "b,a" with a reply of [a, b] gives [b, a]. Ids missing from the
        // reply are dropped, and a repeated reply id keeps the last one. The list is rebuilt in
        // place.
        for (APItemListLoader loader : result_list) {
            map.put(loader.getBean().getId(), loader);
        }

        result_list.clear();

        // re-arrange channel items according to channel_ids collection
        for (String id : _channel_ids)
        {
            APItemListLoader loader = map.get(id);
            if (loader != null) {
                result_list.add(loader);
            }
        }

        return new APItemListCollection(result_list);
    }

    @Override
    protected void handleLoadResult(APLoader result)
    {
        result_list = ((APItemListCollectionLoader) result).result_list;
    }
}
