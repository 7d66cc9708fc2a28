/*
 * Holds a list of APVoucherTemplateLoader objects inside an APModel subclass; the list is stored
 * and returned by reference.
 */
package com.calletro.model;

import com.calletro.loader.json.APVoucherTemplateLoader;

import java.util.List;

public class APvoucherTemplateListWrapper extends APModel{

	protected List<APVoucherTemplateLoader> voucherTemplateList;

	public List<APVoucherTemplateLoader> getVoucherTemplateList() {
		return voucherTemplateList;
	}

	public void setVoucherTemplateList(List<APVoucherTemplateLoader> voucherTemplateList) {
		this.voucherTemplateList = voucherTemplateList;
	}	
}
