/*
 * Holds a voucher produced by the APLoader flow: handleLoadResult copies the loaded bean into
 * voucher, and getBean returns it.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.model.APVoucher;

public class APVoucherLoader extends APLoader{

	public APVoucherLoader() {
		super();
	}

	public APVoucher voucher;

	@Override
	public APModel getBean() {		
		return voucher;
	}

	@Override
	protected void handleLoadResult(APLoader loadedObject) {				
		voucher = (APVoucher) loadedObject.getBean();
	}

}
