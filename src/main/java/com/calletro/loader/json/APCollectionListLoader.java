/*
 * Loads a broadcaster's collections, which the server returns as a bare JSON array. fromJson
 * parses the array into a list, wraps it in APCollectionListWrapper and returns it inside a fresh
 * loader. That loader's getBean yields the wrapper, which handleLoadResult casts and keeps.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APCollection;
import com.calletro.model.APCollectionListWrapper;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A controller that connects to a server and retrieves the list of collections of a
 * broadcaster.
 */
public class APCollectionListLoader extends APLoader {

	private static final String COLLECTIONS_JSON = "collections.json";

	protected APCollectionListWrapper collectionsList;
	protected String accountId;

	public APCollectionListLoader(String account, AsyncTaskListener l) {
		// Without a broadcaster id, the app property broadcasterId is used.
		this(account, AppData.getProperty("broadcasterId"), l);
	}

	public APCollectionListLoader(String account, String mBroadcasterId, AsyncTaskListener l) {
		super(l);

		Uri.Builder b = new Uri.Builder();
		b.scheme(APLoaderRequestsHelper.getUriScheme())
				.authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12")
				.appendPath("accounts").appendPath(account).appendPath("broadcasters")
				.appendPath(mBroadcasterId).appendPath(COLLECTIONS_JSON);
		queryUrl = b.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl, null);
	}

	/**
	 * Used by fromJson to hold a parsed result; it builds no URL.
	 */
	public APCollectionListLoader() {
		super();
	}

	@Override
	public APModel getBean() {
		return collectionsList;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.collectionsList = (APCollectionListWrapper) loader.getBean();
	}

	@Override
	protected APLoader fromJson(String json) {
		// The anonymous TypeToken subclass keeps the generic List<APCollection> type that Java
		// erasure would otherwise lose, so Gson builds APCollection elements.
		Type listType = new TypeToken<List<APCollection>>() {
		}.getType();

		APCollectionListWrapper collectionWrapper = new APCollectionListWrapper();
		collectionWrapper.setCollectionsList((List<APCollection>) SerializationUtils.fromJson(json, listType));

		APCollectionListLoader collectionListLoader = new APCollectionListLoader();
		collectionListLoader.collectionsList = collectionWrapper;
		return collectionListLoader;
	}

}
