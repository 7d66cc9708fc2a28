/*
 * A deprecated ContentProvider that serves search suggestions from an in-memory SuffixTree. The
 * static helpers acquire a ContentProviderClient by the class name, then call insert to add an
 * item or delete to drop the whole tree. query lists the items whose title contains the last URI
 * path segment and returns them as a SearchManager suggestion cursor. The tree belongs to this
 * provider instance; insert and query create it when it is missing, and delete discards it.
 */
package com.calletro.util.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.RemoteException;

import com.calletro.app.CustomApplication;

import java.util.HashMap;

/**
 * 
 * Search content provider to keep all searchable items.
 * 
 */
@Deprecated
public class SuggestionProvider extends ContentProvider {

	private SuffixTree _siTree;
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String EXTRA = "extra";

	/**
	 * 
	 * Adding a new searchable item to the content provider
	 * 
	 * @param id is the id of the item
	 * @param title is the name of the item
	 * @param extra additional data, which can be passed with the item
	 * 
	 */
	public static void addSearchableItem(String id, String title, String extra) {
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put(ID, id);
		dataToInsert.put(TITLE, title);
		dataToInsert.put(EXTRA, extra);

		try {
			// The URI is null because insert ignores it, and a RemoteException leaves the item
			// unadded without any signal to the caller.
			CustomApplication.getAppContext().getContentResolver().acquireContentProviderClient(SuggestionProvider.class.getName())
					.insert(null, dataToInsert);
		} catch (RemoteException e) {
		}
	}

	public static void clearSearchableItems() {
		try {
			CustomApplication.getAppContext().getContentResolver().acquireContentProviderClient(SuggestionProvider.class.getName())
					.delete(null, null, null);
		} catch (Throwable e) {
		}
	}


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Discards the whole tree regardless of its arguments and reports 0 rows.
		_siTree = null;
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (_siTree == null)
			_siTree = new SuffixTree();
		String id = values.getAsString(ID);
		String title = values.getAsString(TITLE);
		String extra = values.getAsString(EXTRA);

		// The single extra string is wrapped in a map under the key "extra".
		HashMap<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("extra", extra);
		_siTree.addWord(new SearchableItem(id, title, extraMap));
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (_siTree == null)
			_siTree = new SuffixTree();
		// The last path segment carries the typed text; the bare suggest path and blank text
		// return no cursor.
		String suggestion = uri.getLastPathSegment().trim();

		if ( suggestion.equals("search_suggest_query") | suggestion.equals("") ) {
			return null;
		}
		else {
			MatrixCursor cur = new MatrixCursor(new String[] {
					"_id",
					SearchManager.SUGGEST_COLUMN_TEXT_1,
					SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
					SearchManager.SUGGEST_COLUMN_INTENT_DATA,
					SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
			});

			// Row ids count up from 1, so three matches get 1, 2 and 3; each row carries a fixed
			// action string, the item id as intent data and the title as extra data.
			int i = 1;
			for (SearchableItem item : _siTree.findSubword(suggestion)) {
				cur.addRow(new String[] { "" + i, item._title, "suggestionResultIntent", item._id, item._title });
						i++;
			}
			return cur;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
