/*
 * Holds one voucher's fields: where it applies (domain id and type), its voucher type, its expiry
 * and an auto-renew flag, as plain values with simple accessors.
 */
package com.calletro.model;

public class APVoucher extends APModel {
	protected boolean is_ars;
	protected String voucher_domain_id;
	protected String voucher_domain_type;
	protected String voucher_type;
	/**
	 * Kept as an unparsed string; nothing here converts it to a date.
	 */
	protected String expires_at;
	protected String product_identifier;
	
	/**
	 * Read-only here, since this class has no setter for product_identifier.
	 */
	public String getProductIndentifier(){
		return product_identifier;
	}

	public boolean isIs_ars() {
		return is_ars;
	}

	public void setIs_ars(boolean is_ars) {
		this.is_ars = is_ars;
	}
	
	public String getVoucher_domain_id() {
		return voucher_domain_id;
	}

	public void setVoucher_domain_id(String voucher_domain_id) {
		this.voucher_domain_id = voucher_domain_id;
	}

	public String getVoucher_domain_type() {
		return voucher_domain_type;
	}

	public void setVoucher_domain_type(String voucher_domain_type) {
		this.voucher_domain_type = voucher_domain_type;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public String getExpires_at() {
		return expires_at;
	}

	public void setExpires_at(String expires_at) {
		this.expires_at = expires_at;
	}


}
