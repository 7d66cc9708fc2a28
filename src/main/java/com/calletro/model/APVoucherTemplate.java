/*
 * Carries the settings of a voucher template, mostly as raw strings, plus a subscription flag and
 * an optional params string. Flags such as permanent, trial and free are stored as text and handed
 * back unchanged by both their get and is accessors, so callers must interpret the values
 * themselves.
 */
package com.calletro.model;

public class APVoucherTemplate extends APModel {
	protected String c2c_identifier;
	/**
	 * A string here, unlike the boolean is_ars in APVoucher.
	 */
	protected String is_ars;
	protected String permanent;
	protected String time_balance;
	protected String market_product_identifier;
	protected String product_identifier;
	protected String trial;
	protected String type;
	protected String free;
	/**
	 * Not derived from type or any other field; starts false until setSubscriptionVoucher sets it.
	 */
	protected boolean isSubscriptionVoucher = false;
	/**
	 * Null until setVoucherParams is called; nothing here parses its contents.
	 */
	protected String voucherParams = null;
	
	
	public String getC2c_identifier() {
		return c2c_identifier;
	}
	public void setC2c_identifier(String c2c_identifier) {
		this.c2c_identifier = c2c_identifier;
	}
	public String getMarket_product_identifier() {
		return market_product_identifier;
	}
	public void setMarket_product_identifier(String market_product_identifier) {
		this.market_product_identifier = market_product_identifier;
	}
	public String getPermanent() {
		return permanent;
	}	
	
	public String getTrial() {
		return trial;
	}
	
	public String getFree() {
		return free;
	}
	
	public String getIs_ars() {
		return is_ars;
	}
	public void setIs_ars(String is_ars) {
		this.is_ars = is_ars;
	}
	/**
	 * Returns the raw permanent string, same as getPermanent, not a boolean.
	 */
	public String isPermanent() {
		return permanent;
	}
	public void setPermanent(String permanent) {
		this.permanent = permanent;
	}
	public String getTime_balance() {
		return time_balance;
	}
	public void setTime_balance(String time_balance) {
		this.time_balance = time_balance;
	}
	public String getProduct_identifier() {
		return market_product_identifier;
	}
	public void setProduct_identifier(String product_identifier) {
		this.market_product_identifier = product_identifier;
	}

	/**
	 * Same value as getTrial; the stored string is returned, not a boolean.
	 */
	public String isTrial() {
		return trial;
	}
	public void setTrial(String trial) {
		this.trial = trial;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Same as getFree: the stored string, possibly null.
	 */
	public String isFree() {
		return free;
	}
	public void setFree(String free) {
		this.free = free;
	}
	
	public boolean isSubscriptionVoucher() {
		return isSubscriptionVoucher;
	}
	

	public void setSubscriptionVoucher(boolean isSubscriptionVoucher) {
		this.isSubscriptionVoucher = isSubscriptionVoucher;
	}

	
	
	
	
	public String getVoucherParams() {
		return voucherParams;
	}
	public void setVoucherParams(String voucherParams) {
		this.voucherParams = voucherParams;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("APVoucherTemplate [");
		sb.append("c2c_identifier=" + c2c_identifier + ", ");
		sb.append("is_ars=" + is_ars + ", ");
		sb.append("permanent=" + permanent + ", ");
		sb.append("time_balance=" + time_balance + ", ");
		sb.append("market_product_identifier=" + market_product_identifier + ", ");
		sb.append("product_identifier=" + product_identifier + ", ");
		sb.append("trial=" + trial + ", ");
		sb.append("type=" + type + ", ");
		sb.append("free=" + free + "]");
		return sb.toString();
	}	
	
}
