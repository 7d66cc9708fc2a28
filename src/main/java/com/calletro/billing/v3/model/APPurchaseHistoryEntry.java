/*
 * Holds one purchase history record, with its order, product, signature, timestamp, voucher data
 * and a status. Entries come from two places: a database cursor row, which also carries the _id
 * row id, or plain values given to createPurchaseHistoryEntry. The status is stored as the enum
 * constant's name, since getPurchaseStatusString returns toString(), and setPurchaseStatus reads
 * it back with valueOf.
 */
package com.calletro.billing.v3.model;

import android.database.Cursor;

public class APPurchaseHistoryEntry {

	/**
	 * Possible purchase statuses.
	 */
	public enum PurchaseStatus {
		/**
		 * The constant names are written to and read from the purchase_status column, so renaming
		 * one makes rows stored under the old name fail to load.
		 */
		PURCHASE_STARTED,
		VERIFICATION_STARTED,
		VERIFIED,
		CONSUMED
	}
	
	private String rowId;
    private String orderId;
    private String productId;
    private PurchaseStatus purchaseStatus;
    private String signature;
    private String timeStamp;
    private String voucherDomainId;
    private String voucherParams;

    public void setRowId(String id) {
    	this.rowId = id;
    }
        
    public void setOrderId(String orderId) {
    	this.orderId = orderId;
    }
    
    public void setProdcutId(String productId) {
    	this.productId = productId;
    }
    
    public void setPurchaseStatus(String purchaseStatus) {
    	// Enum.valueOf needs an exact constant name: an unknown string throws
    	// IllegalArgumentException and null throws NullPointerException.
    	this.purchaseStatus = PurchaseStatus.valueOf(purchaseStatus);
    }
    
    public void setVoucherParams(String voucherParams) {
    	this.voucherParams = voucherParams;
    }
    
    public void setVoucherDomainId(String vouId) {
    	this.voucherDomainId = vouId;
    }
    
    public void setSignature(String signature) {
    	this.signature = signature;
    }
    
    public void setTimeStamp(String timeStamp) {
    	this.timeStamp = timeStamp;
    }
    
    public String getRowId() {
    	return rowId;
    }
    
    public String getOrderId() {
    	return orderId;
    }
    
    public String getProductId() {
    	return productId;
    }
    
    public PurchaseStatus getPurchaseStatus() {
    	return purchaseStatus;
    }
    
    public String getPurchaseStatusString() {
    	// Requires a status to have been set first, because purchaseStatus starts as null.
    	return purchaseStatus.toString();
    }
    
    public String getVoucherParams() {
    	return voucherParams;
    }
    
    public String getVoucherDomainId() {
    	return voucherDomainId;
    }
    
    public String getSignature() {
    	return signature; 
    }
    
    public String getTimeStamp() {
    	return timeStamp;
    }
    
	public static APPurchaseHistoryEntry getPurchaseHistoryEntryFromCursor(
			Cursor cursorResult) {
		
		// An empty cursor yields null, but the count check does not move the cursor, so the caller
		// must already have positioned it on the row to read.
		if(cursorResult.getCount() == 0){
			return null;
		}
		
		APPurchaseHistoryEntry phe = new APPurchaseHistoryEntry();		
		phe.setRowId(cursorResult.getString(cursorResult.getColumnIndex("_id")));
		phe.setOrderId(cursorResult.getString(cursorResult.getColumnIndex("order_id")));
		phe.setProdcutId(cursorResult.getString(cursorResult.getColumnIndex("product_id")));
		// A status value that does not match a constant makes the whole conversion throw here.
		phe.setPurchaseStatus(cursorResult.getString(cursorResult.getColumnIndex("purchase_status")));
		phe.setSignature(cursorResult.getString(cursorResult.getColumnIndex("signature")));
		phe.setTimeStamp(cursorResult.getString(cursorResult.getColumnIndex("time_stamp")));
		phe.setVoucherDomainId(cursorResult.getString(cursorResult.getColumnIndex("voucher_domain_id")));
		phe.setVoucherParams(cursorResult.getString(cursorResult.getColumnIndex("voucher_params")));
				
		return phe;
	}

	public static APPurchaseHistoryEntry createPurchaseHistoryEntry(
			String orderId, String productId, String purchaseStatus,
			String signature, String timeStamp, String voucherDomainId, String voucherParams) {
		
		// rowId stays null here; only the cursor factory fills it.
		APPurchaseHistoryEntry phe = new APPurchaseHistoryEntry();
				
		phe.setOrderId(orderId);
		phe.setProdcutId(productId);
		phe.setPurchaseStatus(purchaseStatus);
		phe.setSignature(signature);
		phe.setTimeStamp(timeStamp);
		phe.setVoucherDomainId(voucherDomainId);
		phe.setVoucherParams(voucherParams);
				
		return phe;
	}
    
    
    
}
