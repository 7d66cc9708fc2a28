package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;

/**
 * A controller that connects to a server and retrieves the category with the given ID.
 */
public class APCategoryLoader extends APLoader {

	public APCategory category;

	public APCategoryLoader() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param l
	 *            {@link AsyncTaskListener}
	 * @param category
	 *            the category to load.
	 * @param accountId
	 *            the account
	 */
	public APCategoryLoader(AsyncTaskListener l, String category, String accountId, String broadcaster) {
		this(l, category, accountId, broadcaster, false);
	}

	/**
	 * Constructor
	 * 
	 * @param searchByName
	 *            - If true search by category name.
	 */
	public APCategoryLoader(AsyncTaskListener l, String category, String accountId, String broadcaster, boolean searchByName) {
		this(l, category, accountId, broadcaster, searchByName, "");
	}

	/**
	 * Constructor
	 * 
	 * @param searchByName
	 *            - If true search by category name, otherwise search by category external id if one is given.
	 */
	public APCategoryLoader(AsyncTaskListener l, String category, String accountId, String broadcaster, boolean searchByName, String externalId) {

		super(l);
		Uri.Builder b = new Uri.Builder();
		b.scheme(APLoaderRequestsHelper.getUriScheme())
				.authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12")
				.appendPath("accounts").appendPath(accountId).appendPath("broadcasters").appendPath(broadcaster).appendPath("categories")
				.appendPath(category + ".json");
		queryUrl = b.build().toString();

		// Stays null when neither a name search nor a usable external id applies, so no query
		// arguments are added.
		HashMap<String, String> parameters = null;
		if (searchByName) {
			parameters = new HashMap<String, String>(1);
			// In a name search the same value is also the last path segment.
			parameters.put("category[name]", category);
		} else if (shouldLoadWithExternalId(externalId)) {
			parameters = new HashMap<String, String>(1);
			parameters.put("category[external_id]", externalId);
		}

		APLogger.debug(TAG, "Url " + queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl, parameters);
	}

	/**
	 * An empty id and the id "0" both count as absent, so the plain category path is used.
	 */
	private boolean shouldLoadWithExternalId(String externalId) {
		return StringUtil.isNotEmpty(externalId) && !StringUtil.equals("0", externalId);
	}

	@Override
	public APModel getBean() {
		return category;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.category = (APCategory) loader.getBean();
	}

}
