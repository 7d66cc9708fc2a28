/*
 * Keeps in-app purchase records in PURCHASE_HISTORY_ENTRIES so a purchase can be followed across
 * steps: a row is inserted with its initial status, then updated by _ID as its status or order id
 * changes, and can be deleted by _ID. Lookups return a cursor that
 * APPurchaseHistoryEntry.getPurchaseHistoryEntryFromCursor turns into an entry, either by row id
 * or by voucher domain id limited to rows not yet CONSUMED. Several methods write debug dumps to
 * the log under the tag "Test".
 */
package com.calletro.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.calletro.billing.v3.model.APPurchaseHistoryEntry;

public class APPurchaseHistoryDBHandler extends APDBHandler {

	protected static final String TABLE = "PURCHASE_HISTORY_ENTRIES";
	public static final String ORDER_ID = "order_id";
	public static final String PRODUCT_ID = "product_id";
	public static final String PURCHASE_STATUS = "purchase_status";
	public static final String VOUCHER_PARAMS = "voucher_params";
	public static final String VOUCHER_DOMAIN_ID = "voucher_domain_id";
	public static final String SIGNATURE = "signature";
	public static final String TIME_STAMP = "time_stamp";

	/**
	 * Projection for the id lookup and the full dump.
	 */
	String[] ALL_COLUMNS = new String[]{_ID, ORDER_ID, PRODUCT_ID, PURCHASE_STATUS, VOUCHER_PARAMS, VOUCHER_DOMAIN_ID, SIGNATURE,
		TIME_STAMP};
	String ALL_COLUMNS_STRING = "_ID, ORDER_ID, PRODUCT_ID, PURCHASE_STATUS, VOUCHER_PARAMS, VOUCHER_DOMAIN_ID, SIGNATURE, TIME_STAMP";

	/**
	 * Private, so instances come only from init, which opens the database before returning the
	 * handler.
	 */
	private APPurchaseHistoryDBHandler(Context context) {
		super(context);
	}

	public static APPurchaseHistoryDBHandler init(Context context) {
		APPurchaseHistoryDBHandler dbHandler = new APPurchaseHistoryDBHandler(context);
		dbHandler.open();
		return dbHandler;
	}

	/**
	 * No _ID is put, so SQLite assigns the row id; the returned value is that id, or -1 if the
	 * insert failed, and the update, delete and lookup methods take it back as a string.
	 */
	public long insert(APPurchaseHistoryEntry record) {
		ContentValues feedValues = prepareInitialContentValues(record);
		return db.insert(TABLE, null, feedValues);
	}

	/* Update the Status of the purchase and the DB entry*/
	public int updatePurchaseStatus(String purchaseDBEntryId, APPurchaseHistoryEntry.PurchaseStatus purchaseStatus) {
		// Returns the number of rows changed, 0 when no row has that _ID; the status is stored by
		// its toString form, the same form the CONSUMED filter compares against.
		ContentValues updatedValues = new ContentValues();
		updatedValues.put(PURCHASE_STATUS, purchaseStatus.toString());
		String[] whereArgs = {purchaseDBEntryId};
		return db.update(TABLE, updatedValues, _ID + " =  ?", whereArgs);
	}

	/* Update the order id of the purchase DB entry*/
	public int updatePurchaseOrderId(String purchaseDBEntryId, String orderId) {
		ContentValues updatedValues = new ContentValues();
		updatedValues.put(ORDER_ID, orderId);
		String[] whereArgs = {purchaseDBEntryId};
		return db.update(TABLE, updatedValues, _ID + " = ?", whereArgs);
	}

	/* Delete a purchase entry from the DB */
	public int deletePurchaseEntry(String purchaseDBEntryId) {
		String[] whereArgs = {purchaseDBEntryId};
		// Returns the count of rows removed, 0 when none matched.
		int rowsDeleted = db.delete(TABLE, _ID + " = ?", whereArgs);
		Log.d("Test", "deletePurchaseEntry(): " + rowsDeleted + " items deleted from the DB");
		return rowsDeleted;
	}

	/* Get the unfinished payment data if exists, using the given voucher domain id */
	public APPurchaseHistoryEntry getUnfinishedPurchaseHistoryEntryByVoucherDomainId(String voucherDomainId) {
		return APPurchaseHistoryEntry.getPurchaseHistoryEntryFromCursor(queryPurchaseHistoryRecordByVoucherDomainId(voucherDomainId));
	}

	public APPurchaseHistoryEntry getPurchaseHistoryEntryById(String purchaseDBEntryId) {
		return APPurchaseHistoryEntry.getPurchaseHistoryEntryFromCursor(queryPurchaseHistoryRecordById(purchaseDBEntryId));
	}

	private Cursor queryPurchaseHistoryRecordByVoucherDomainId(String voucherDomainId) {
		// CONSUMED is compared as a literal built from the enum's string, so any other status
		// counts as unfinished. With several matches and no ORDER BY, which row comes first is not
		// defined. dumpCursorToString restores the cursor's position, so the returned cursor still
		// starts on its first row.
		String selectQuery = "SELECT * FROM " + TABLE + " WHERE " + VOUCHER_DOMAIN_ID + "=? AND " + PURCHASE_STATUS
			+ " != '" + APPurchaseHistoryEntry.PurchaseStatus.CONSUMED.toString() + "'";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(voucherDomainId)});
		cursor.moveToFirst();
		Log.d("Test", DatabaseUtils.dumpCursorToString(cursor));
		return cursor;
	}

	private Cursor queryPurchaseHistoryRecordById(String purchaseHistoryId) {
		// Sorted newest first, so if more than one row matched, moveToFirst lands on the latest.
		Cursor cursor = db.query(TABLE, ALL_COLUMNS, _ID + " = ?", new String[]{purchaseHistoryId}, null, null, TIME_STAMP + " DESC", null);
		cursor.moveToFirst();
		return cursor;
	}

	public String getAllPurchaseHistoryRecordsAsString() {
		// Dumps every row, newest first, as one text block for logging.
		Cursor cursor = db.query(TABLE, ALL_COLUMNS, null, null, null, null, TIME_STAMP + " DESC", null);
		cursor.moveToFirst();
		return DatabaseUtils.dumpCursorToString(cursor);
	}

	private ContentValues prepareInitialContentValues(APPurchaseHistoryEntry entry) {
		// Builds the full initial row; later updates change only status or order id.
		ContentValues values = new ContentValues();
		values.put(ORDER_ID, entry.getOrderId());
		values.put(PRODUCT_ID, entry.getProductId());
		values.put(PURCHASE_STATUS, entry.getPurchaseStatusString());
		values.put(VOUCHER_PARAMS, entry.getVoucherParams());
		values.put(VOUCHER_DOMAIN_ID, entry.getVoucherDomainId());
		values.put(SIGNATURE, entry.getSignature());
		values.put(TIME_STAMP, entry.getTimeStamp());
		return values;
	}

	public void printCurrentStatus(APPurchaseHistoryEntry dbEntry) {
		// Logs only order id, status and voucher domain id.
		Log.d("Test", "*** Purchase Data from the DB: Order Id: " + dbEntry.getOrderId() + ", Purcashe Status: " + dbEntry
			.getPurchaseStatusString() + ", Voucher Domain Id: " + dbEntry.getVoucherDomainId());
	}
}
