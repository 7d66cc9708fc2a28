/*
 * Stores feed and group-chat entries in SQLite: each entry becomes one FEED_ENTRIES row, with
 * nested objects (image, answers, user answer, promotion link) written as JSON text, and its feed
 * links become rows in ENTRY_ID_TO_FEED_ID_TABLE. Callers get an open handler from init, then
 * insert through insertQuery or insertGroupChatQuery, both of which build the row with
 * prepareContentValues. Most feed reads select entries whose _id appears in the link table for a
 * feed id, while group-chat reads join the two tables and filter by timeline_id. Booleans are
 * stored as the strings "true" and "false", so filters compare against those literals.
 */
package com.calletro.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.AnswerEntry;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class APFeedDBHandler extends APDBHandler {

	public static final String IS_USER_GENERATED = "user_generated";
	public static final String IS_READ = "is_read";
	public static final String ANSWERS_LIST = "answers";
	public static final String USER_ANSWER = "user_answer";
	public static final String QUESTION = "question";
	public static final String PROMOTION_LINK = "promotion_link";
	public static final String TAG = "APFeedDBHandler";
	public static final String VIDEO_URL = "video_url";
	public static final String ENTRY_IMAGE = "entry_image";
	public static final String FEED_ID = "feed_id";
	public static final String ENTRY_ID = "entry_id";
	public static final String TIMESTAMP = "timestamp";
	public static final String TEXT = "text";
	public static final String TIMELINE_ID = "timeline_id";
	protected static final String TABLE = "FEED_ENTRIES";
	public static final String IMAGE_ORIENTATION = "image_orientation";
	protected static final String ENTRY_ID_TO_FEED_ID_TABLE = "ENTRY_ID_TO_FEED_ID_TABLE";

	/**
	 * Projection for most reads; each of these 15 columns is also written by prepareContentValues,
	 * so adding a column means changing both places.
	 */
	protected static final String[] COLUMN_LIST = new String[]{_ID, TEXT, TYPE, TIMESTAMP, FEED_ID, TIMELINE_ID, ENTRY_IMAGE, VIDEO_URL, QUESTION, ANSWERS_LIST,
		USER_ANSWER, PROMOTION_LINK, IS_USER_GENERATED, IS_READ, IMAGE_ORIENTATION};

	// the handler is always bound to the application context, the given context is ignored
	public static APFeedDBHandler init(Context context) {
		// open() must run before any other call, since every method works through db.
		APFeedDBHandler dbhandler = new APFeedDBHandler(CustomApplication.getAppContext());
		dbhandler.open();
		return dbhandler;
	}

	public APFeedDBHandler(Context context) {
		super(context);
	}

	public APFeedDBHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, factory);
	}

	public void insertQuery(APFeedEntry entry) {
		insertQuery(entry, false);
	}

	/**
	 * Entries whose type is null or not accepted by isCrossmatesSupportsType are dropped without a
	 * write. The entry row and its link rows share one transaction, so an exception anywhere rolls
	 * back both; it is logged at debug level and not rethrown.
	 */
	public void insertQuery(APFeedEntry entry, boolean isChat) {
		if (entry.getType() != null && APFeedEntry.isCrossmatesSupportsType(entry.getType().toString())) {
			db.beginTransaction();
			try {
				ContentValues feedValues = prepareContentValues(entry, true);
				db.insert(TABLE, null, feedValues);
				// An entry can belong to several feeds; each qualifying feed gets its own link
				// row, and those rows are what the feed-id subqueries below read.
				for (String feedId : entry.getFeed_ids()) {
					// link only chat entries, public feeds or the feed currently selected for the timeline
					if (isChat || FeedUtil.getFeedById(feedId).isPublic() ||
						feedId.equals(FeedPersistentUtil.getSelectedFeedId(entry.getTimeline_id()))) {
						ContentValues unionFeedValues = new ContentValues();
						unionFeedValues.put(ENTRY_ID, entry.getId());
						unionFeedValues.put(FEED_ID, feedId);
						db.insert(ENTRY_ID_TO_FEED_ID_TABLE, null, unionFeedValues);
					}
				}
				// Marking success is the last step in the try block; if an exception skips it,
				// endTransaction in finally discards every insert made above.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d(TAG, "failed between transaction : " + e.getMessage());
			} finally {
				db.endTransaction();
				Log.d(TAG, "transaction succeed");
			}
		}
	}

	@Deprecated
	public long insert(APFeedEntry entry) {
		// Writes only the entry row, with no link rows and no transaction, so the entry is not
		// found by the feed-id queries; returns the new row id, or -1 if the insert failed.
		ContentValues feedValues = prepareContentValues(entry, true);
		return db.insert(TABLE, null, feedValues);
	}

	public boolean update(APFeedEntry entry) {
		// Passing false leaves _ID out of the values, so the primary key is never rewritten; the
		// link table is not touched, and the result is true when at least one row matched.
		ContentValues feedValues = prepareContentValues(entry, false);
		return db.update(TABLE, feedValues, APDBHandler._ID + "=?", new String[]{String.valueOf(entry.getId())}) > 0;
	}

	public boolean delete(String id) {
		return db.delete(TABLE, APDBHandler._ID + "=?", new String[]{String.valueOf(id)}) > 0;
	}

	public Cursor getFeedIdsFromLocalDb() {
		// distinct is true, so each feed id comes back once even when many entries link to it; the
		// cursor starts on the first row, or past the end when the table is empty.
		Cursor localFeedIdsCursor = db.query(true, ENTRY_ID_TO_FEED_ID_TABLE, new String[]
			{FEED_ID}, null,
			null, null, null, null, null);
		localFeedIdsCursor.moveToFirst();
		return localFeedIdsCursor;
	}

	public Cursor getAllExcept(String id) {
		// No ORDER BY is given, so the rows come back in no guaranteed order.
		Cursor cursor = db.query(false, TABLE, COLUMN_LIST, APDBHandler._ID + "!=?",
			new String[]{String.valueOf(id)}, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor get(String id) {
		Cursor cursor = db.query(false, TABLE, COLUMN_LIST, APDBHandler._ID + "=?",
			new String[]{String.valueOf(id)}, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getLastEntry() {
		// The subquery finds the newest timestamp in the whole table; every entry sharing it
		// matches, and moveToLast leaves the cursor on the last of them.
		Cursor cursor = db.query(false, TABLE, COLUMN_LIST, "timestamp IN (SELECT MAX(timestamp) FROM FEED_ENTRIES)", null,
			null, null, null, null);
		cursor.moveToLast();
		return cursor;
	}

	public Cursor getLastEntryQuery(String feedId) {
		// Same as getLastEntry, but the maximum timestamp is taken only over entries linked to
		// feedId through the link table.
		Cursor cursor = db.query(false, TABLE, COLUMN_LIST,
			"timestamp IN (SELECT MAX(timestamp) FROM FEED_ENTRIES WHERE _id IN(SELECT entry_id FROM " + ENTRY_ID_TO_FEED_ID_TABLE + " WHERE " +
				"feed_id=?))",
			new String[]{String.valueOf(feedId)}, null, null, null, null);
		cursor.moveToLast();
		return cursor;
	}

	public Cursor getImages(String feedId) {
		// COALESCE turns a NULL image into '', so both NULL and the empty string that
		// prepareContentValues writes for a missing image are excluded. This cursor is returned
		// without being positioned.
		return db.query(false, TABLE, COLUMN_LIST, "COALESCE(entry_image,'') != '' AND _id IN (SELECT entry_id FROM " + ENTRY_ID_TO_FEED_ID_TABLE
			+ " WHERE feed_id=?)", new String[]{String.valueOf(feedId)}, null,
			null, null, null);
	}

	@Deprecated
	public Cursor getLastEntry(String id) {
		// Matches only when the entry with this _id also holds the newest timestamp in the table;
		// otherwise the cursor is empty.
		Cursor cursor = db.query(false, TABLE, COLUMN_LIST,
			"timestamp IN (SELECT MAX(timestamp) FROM FEED_ENTRIES) AND _ID=?", new String[]{String.valueOf(id)},
			null, null, null, null);
		cursor.moveToLast();
		return cursor;
	}

	public Cursor getByfeedId(String feedId) {
		// Entries linked to feedId, oldest first; IN (?) with one bound value acts as an equality
		// test.
		return db.query(false, TABLE, COLUMN_LIST
			, "_id IN (SELECT entry_id FROM " + ENTRY_ID_TO_FEED_ID_TABLE + " WHERE feed_id IN (?))",
			new String[]{String.valueOf(feedId)}, null, null, APFeedDBHandler.TIMESTAMP, null);

	}

	public Cursor getByfeedIdAccordingToTimestamp(String feedId, String timestamp) {
		// The timestamp binds to the first ? and the feed id to the second, so the order of
		// selection args must follow the order of the placeholders.
		return db.query(false, TABLE, COLUMN_LIST
			, APFeedDBHandler.TIMESTAMP + ">=? AND _id IN (SELECT entry_id FROM " + ENTRY_ID_TO_FEED_ID_TABLE +
				" WHERE" +
				" feed_id IN (?))",
			new String[]{String.valueOf(timestamp), String.valueOf(feedId)}, null, null, APFeedDBHandler.TIMESTAMP, null);

	}

	@Deprecated
	public Cursor getByfeedIds(String feedIds) {
		// Turns a comma list into one bound argument per id and as many placeholders, e.g. "'a',
		// b" gives args [a, b] and FEED_ID IN (?,?). This filters on the entry's own feed_id
		// column, not the link table. A null or blank list gives IN (), which SQLite accepts and
		// which matches no row.
		String[] idArgs = splitIdList(feedIds);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < idArgs.length; i++) {
			if (i > 0) placeholders.append(",");
			placeholders.append("?");
		}
		return db.query(false, TABLE, COLUMN_LIST, FEED_ID + " IN (" + placeholders + ")", idArgs,
			null, null, TIMESTAMP, null);
	}

	/**
	 * Each piece is trimmed; a piece wrapped in single quotes loses them and has doubled quotes
	 * collapsed, so 'it''s' becomes it's. String.split drops trailing empty pieces, so "a,b,"
	 * gives [a, b], while "a,,b" keeps an empty middle argument.
	 */
	private static String[] splitIdList(String ids) {
		if (ids == null || ids.trim().isEmpty()) return new String[0];
		String[] parts = ids.split(",");
		String[] args = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
				part = part.substring(1, part.length() - 1).replace("''", "'");
			}
			args[i] = part;
		}
		return args;
	}

	public Cursor getFeedIdByEntryId(String entryId) {
		// One row per link row of the entry, and the cursor is returned unpositioned.
		return db.query(false, ENTRY_ID_TO_FEED_ID_TABLE, new String[]{FEED_ID}, ENTRY_ID + "=?", new String[]{String.valueOf(entryId)},
			null, null, null, null);

	}

	public Cursor getAll() {
		// All entries, oldest first by timestamp; unpositioned.
		return db.query(false, TABLE, COLUMN_LIST, null,
			null, null, null, TIMESTAMP, null);
	}

	public boolean deleteAll() {
		// With a null where clause delete removes every row and returns the count, so false means
		// the table was already empty.
		return db.delete(TABLE, null, null) > 0;
	}

	/**
	 * new_entry decides whether _ID is written: true for inserts, false for updates. Null nested
	 * objects are stored as "", so readers must treat the empty string as absent; non-null ones
	 * are stored as JSON. Flags and orientation are stored as their string form, e.g. "true" or
	 * "0".
	 */
	public ContentValues prepareContentValues(APFeedEntry entry, boolean new_entry) {
		ContentValues values = new ContentValues();
		if (new_entry) {
			values.put(_ID, entry.getId());
		}
		values.put(TEXT, entry.getText());
		values.put(TYPE, entry.getType().toString());
		values.put(APFeedDBHandler.TIMESTAMP, entry.getTimestamp());
		values.put(APFeedDBHandler.FEED_ID, entry.getFeed_id());
		values.put(APFeedDBHandler.TIMELINE_ID, entry.getTimeline_id());
		values.put(ENTRY_IMAGE, entry.getImage() == null ? "" : SerializationUtils.toJson(entry.getImage()));
		values.put(VIDEO_URL, entry.getVideo());
		values.put(QUESTION, entry.getQuestion());
		// The anonymous TypeToken subclass captures List<AnswerEntry>, so the element type reaches
		// the JSON serializer despite erasure.
		Type answerListType = new TypeToken<List<AnswerEntry>>() {
		}.getType();
		values.put(ANSWERS_LIST, entry.getAnswers() == null ? "" : SerializationUtils.toJson(entry.getAnswers(), answerListType));
		values.put(USER_ANSWER, entry.getUserAnswer() == null ? "" : SerializationUtils.toJson(entry.getUserAnswer()));
		values.put(PROMOTION_LINK, entry.getPromotion_link() == null ? "" : SerializationUtils.toJson(entry.getPromotion_link()));
		// Stored as the text "true" or "false"; getGroupChatMessages and
		// updateTimelineMessagesAsRead compare against these same literals.
		values.put(IS_USER_GENERATED, entry.isUserGenerated() + "");
		values.put(IS_READ, entry.isRead() + "");
		values.put(IMAGE_ORIENTATION, entry.getImage_orientation() + "");

		return values;
	}

	public void insertGroupChatQuery(APFeedEntry entry) {
		// isChat is true, so every feed id of the entry is linked without the public or
		// selected-feed check.
		insertQuery(entry, true);
	}

	public Cursor getGroupChatLastEntry(String timelineId) {
		// A null projection returns every column; moveToLast picks the last of any rows tied at
		// that timeline's newest timestamp.
		Cursor cursor = db.query(false, TABLE, null, "timestamp IN (SELECT MAX(timestamp) FROM FEED_ENTRIES WHERE timeline_id" +
			" =?)", new String[]{String.valueOf(timelineId)}, null, null, null, null);
		cursor.moveToLast();
		return cursor;
	}

	public Cursor getGroupChatEntries(String feedId, String feedTitle, int limit) {
		// The join yields one row per link row, so an entry linked to two feeds appears twice.
		String feedLoadStatement = getFeedJoinFeedToEntryIDTable() + " WHERE timeline_id=?";
		Cursor cursor = db.rawQuery(feedLoadStatement, new String[]{String.valueOf(feedId)});
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getGroupChatMessages(String timelineId, boolean isRead) {
		// A zero timestamp and a zero limit switch both filters off.
		return getGroupChatMessages(timelineId, isRead, 0, 0);
	}

	public Cursor getGroupChatMessages(String timelineId, boolean isRead, long timestamp, int limit) {
		List<String> list = new ArrayList<>();
		list.add(timelineId);
		return getGroupChatMessages(list, isRead, timestamp, limit);
	}

	public Cursor getGroupChatMessages(List<String> timelineIds, boolean isRead) {
		return getGroupChatMessages(timelineIds, isRead, 0, 0);
	}

	/**
	 * Builds one "timeline_id = ?" per id joined by OR, e.g. ids [a, b], isRead true and limit 20
	 * give WHERE (timeline_id = ? OR timeline_id = ?) AND (is_read = 'true' ) ORDER BY timestamp
	 * LIMIT ? with args [a, b, "20"]. The list must not be empty: with no ids the loop is skipped
	 * and get(-1) throws IndexOutOfBoundsException.
	 */
	public Cursor getGroupChatMessages(List<String> timelineIds, boolean isRead, long timestamp, int limit) {
		String isReadString = isRead ? "'true'" : "'false'";
		List<String> selectionArgs = new ArrayList<>();

		String feedLoadStatement = getFeedJoinFeedToEntryIDTable() + " WHERE  (";
		for (int i = 0; i < timelineIds.size() - 1; i ++) {
			feedLoadStatement += "timeline_id = ? OR ";
			selectionArgs.add(String.valueOf(timelineIds.get(i)));
		}
		// The last id is added outside the loop so the clause closes without a trailing OR.
		selectionArgs.add(String.valueOf(timelineIds.get(timelineIds.size() - 1)));
		feedLoadStatement += "timeline_id = ?) AND (is_read = " + isReadString + " )";

		// A value of 0 or less adds no bound; otherwise only entries strictly earlier than it
		// match.
		if (timestamp > 0) feedLoadStatement += " AND " + TIMESTAMP + " < '" + timestamp + "'";

		feedLoadStatement += " ORDER BY " + TIMESTAMP;

		// any positive limit caps the result at that many rows
		if (limit > 0) {
			// The limit placeholder comes last in the SQL, matching its place after all timeline
			// ids in selectionArgs.
			feedLoadStatement += " LIMIT ? ";
			selectionArgs.add(String.valueOf(limit));
		}

		Cursor cursor = db.rawQuery(feedLoadStatement, selectionArgs.toArray(new String[0]));
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Writes the same "true" text that the read filters compare with; returns true when at least
	 * one row of the timeline was updated.
	 */
	public boolean updateTimelineMessagesAsRead(String timelineId) {
		String whereClause = TIMELINE_ID + " = ?";

		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_READ, "true");

		return db.update(TABLE, contentValues, whereClause, new String[]{String.valueOf(timelineId)}) > 0;

	}

	private String getFeedJoinFeedToEntryIDTable() {
		// Unqualified names in the callers' WHERE clauses, such as timeline_id and is_read, are
		// columns of FEED_ENTRIES; the _id to entry_id test pairs each entry with each of its link
		// rows.
		return "SELECT * FROM  FEED_ENTRIES INNER JOIN ENTRY_ID_TO_FEED_ID_TABLE ON FEED_ENTRIES._id=ENTRY_ID_TO_FEED_ID_TABLE.entry_id";
	}
}
