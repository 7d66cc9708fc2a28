/*
 * Stores playback progress per item in VOD_ITEM, keyed by MODEL_ID: insert creates a row with
 * name, duration and position, update rewrites only the position, and get reads all four columns
 * back. MODEL_ID and NAME come from APDBHandler, and init returns a handler that is already open.
 */
package com.calletro.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class APVodItemDBHandler extends APDBHandler {
	protected static final String TABLE = "VOD_ITEM";
	protected static final String DURATION = "duration";
	protected static final String CURRENT_POSITION = "current_pos";

	public static APVodItemDBHandler init(Context context) {
		APVodItemDBHandler dbhandler = new APVodItemDBHandler(context);
		dbhandler.open();
		return dbhandler;
	}

	public APVodItemDBHandler(Context context) {
		super(context);
	}

	public APVodItemDBHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, factory);
	}

	public long insert(String modelId, String name, long duration, long currentPos) {
		ContentValues vodItemValues = new ContentValues();
		vodItemValues.put(MODEL_ID, modelId);
		vodItemValues.put(NAME, name);
		vodItemValues.put(DURATION, duration);
		vodItemValues.put(CURRENT_POSITION, currentPos);

		return db.insert(TABLE, null, vodItemValues);
	}

	public boolean update(String modelId, long currentPos) {
		ContentValues vodItemValues = new ContentValues();
		vodItemValues.put(CURRENT_POSITION, currentPos);

		// Matches by MODEL_ID, so every row with that model id is updated; returns false when none
		// exists, in which case nothing is written.
		return db.update(TABLE, vodItemValues, MODEL_ID + "=?", new String[]{String.valueOf(modelId)}) > 0;
	}

	public boolean delete(String modelId) {
		return db.delete(TABLE, MODEL_ID + "=?", new String[]{String.valueOf(modelId)}) > 0;
	}

	public Cursor get(String modelId) {
		// Unlike most getters in the other handlers, the cursor is not moved to its first row, so
		// callers must call moveToFirst before reading.
		Cursor cursor = db.query(false, TABLE, new String[]{MODEL_ID, NAME, CURRENT_POSITION, DURATION}, MODEL_ID + "=?", new String[]{String.valueOf(modelId)}, null, null, null, null);

		return cursor;
	}
}
