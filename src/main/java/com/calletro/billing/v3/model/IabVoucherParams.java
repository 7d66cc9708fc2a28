package com.calletro.billing.v3.model;

/**
 * Receives voucher data parsed from a JSON string in APBillingUtil, so the field names must stay
 * equal to the JSON keys.
 */
public class IabVoucherParams {

	String timestamp;
	String voucher_domain_type;
	String voucher_domain_id;
	String sig;
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public String getVoucherDomainType() {
		return voucher_domain_type;
	}
	
	public String getVoucherSignature() {
		return sig;
	}
	
	public String getVoucherDomainId() {
		return voucher_domain_id;
	}
	
}
