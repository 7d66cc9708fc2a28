/*
 * SQLiteOpenHelper for one database file at schema version 1. onCreate builds every table in one
 * go: the feed entries and entry-to-feed map, the VOD item positions and the purchase history,
 * using column names from this class and from the VOD and purchase handlers. Subclasses call
 * open() before running queries, and that call fills the shared db field.
 */
package com.calletro.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: creates the tables of the feed, VOD item and purchase history
 * handlers, and holds the open database (db) their queries use.
 */
public class APDBHandler extends SQLiteOpenHelper {

	/**
	 * Column names shared by the tables and by the handlers that query them; renaming one changes
	 * the schema that onCreate builds.
	 */
	public static final String _ID = "_id";
	public static final String TYPE = "type";
	public static final String MODEL_ID = "model_id";
	public static final String NAME = "name";

	private static final String DATABASE_NAME = "calletro.db";
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file; raising it makes
	 * onUpgrade run on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Null until open() runs; handlers that use it before then get a NullPointerException.
	 */
	protected SQLiteDatabase db;

	public APDBHandler(Context context) {
		this(context, null);
	}

	public APDBHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	public void open() {
		// The first call creates the file and runs onCreate; later calls return the open database.
		db = getWritableDatabase();
	}

	/**
	 * Runs only when the file does not exist yet, so a table added here never reaches databases
	 * that already exist unless the version is raised.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The feed tables (APFeedDBHandler's columns), named here so this class builds without the feed code.
		database.execSQL("CREATE TABLE FEED_ENTRIES (" + _ID + " TEXT PRIMARY KEY, text TEXT, " + TYPE + " TEXT, "
				+ "timestamp INTEGER, feed_id TEXT, timeline_id TEXT, entry_image TEXT, video_url TEXT, question TEXT, "
				+ "answers TEXT, user_answer TEXT, promotion_link TEXT, user_generated TEXT, is_read TEXT, image_orientation TEXT)");
		// No key and no unique constraint, so one entry can be tied to many feeds and the same
		// pair can be stored twice.
		database.execSQL("CREATE TABLE ENTRY_ID_TO_FEED_ID_TABLE (entry_id TEXT, feed_id TEXT)");
		// One row per VOD model, holding duration and last position, so playback can resume where
		// it stopped.
		database.execSQL("CREATE TABLE " + APVodItemDBHandler.TABLE + " (" + MODEL_ID + " TEXT PRIMARY KEY, "
				+ NAME + " TEXT, " + APVodItemDBHandler.DURATION + " INTEGER, "
				+ APVodItemDBHandler.CURRENT_POSITION + " INTEGER)");
		// Autoincrement ids keep every purchase record, even repeated orders of the same product,
		// in insertion order.
		database.execSQL("CREATE TABLE " + APPurchaseHistoryDBHandler.TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ APPurchaseHistoryDBHandler.ORDER_ID + " TEXT, " + APPurchaseHistoryDBHandler.PRODUCT_ID + " TEXT, "
				+ APPurchaseHistoryDBHandler.PURCHASE_STATUS + " TEXT, " + APPurchaseHistoryDBHandler.VOUCHER_PARAMS + " TEXT, "
				+ APPurchaseHistoryDBHandler.VOUCHER_DOMAIN_ID + " TEXT, " + APPurchaseHistoryDBHandler.SIGNATURE + " TEXT, "
				+ APPurchaseHistoryDBHandler.TIME_STAMP + " INTEGER)");
	}

	/**
	 * The tables hold a cache and purchase records of one schema version; nothing to migrate yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
