/*
 * Loads an account's voucher templates from v12/accounts/{id}/voucher_templates.json. fromJson
 * parses the response as a JSON list into a new loader's list wrapper. handleLoadResult copies
 * either a single template or that wrapper into this loader. getBean reports the first non-null of
 * four typed template fields, and falls back to the list wrapper.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APModel;
import com.calletro.model.APVoucherTemplate;
import com.calletro.model.APvoucherTemplateListWrapper;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads a voucher template, or the list of voucher templates of an account.
 */
public class APVoucherTemplateLoader extends APLoader{

	public APVoucherTemplate voucherTemplate;

	/**
	 * This is appended as the last path segment, after the id passed to the constructor.
	 */
	private static final String VOUCHER_TEMPLATES_JSON = "voucher_templates.json";

	public APvoucherTemplateListWrapper voucherTemplateListWrapper;

	/**
	 * getBean checks these four fields in declaration order, and the first non-null one wins over
	 * the rest and over the list wrapper.
	 */
	protected APVoucherTemplate permanent_voucher_template;
	protected APVoucherTemplate sk_subscription_voucher_template;
	protected APVoucherTemplate daily_trial_voucher_template;
	protected APVoucherTemplate time_balance_voucher_template;

	public APVoucherTemplateLoader(){
		
	}
	

	public APVoucherTemplateLoader(
			AsyncTaskListener asyncTaskListener, String voucherId) {
		super(asyncTaskListener);

		Uri.Builder cloudUri = new Uri.Builder();		
		cloudUri.scheme(APLoaderRequestsHelper.getUriScheme()).
		authority(APLoaderRequestsHelper.getUriAuthority()).appendPath("v12").appendPath("accounts").
		appendPath(voucherId).appendPath(VOUCHER_TEMPLATES_JSON);
		queryUrl = cloudUri.build().toString();
		APLogger.debug(TAG,"Url " +queryUrl);
		// No extra parameters and no listener are passed when preparing the URL.
		queryUrl = APLoader.prepareQueryURL("APVoucherTemplateLoader", queryUrl, 
				null, true, null);
	}

	@Override
	public APModel getBean() {
		// For example, with only the daily trial and time balance templates set, the daily trial
		// one is returned; with none set, the list wrapper is returned, which may itself be null.
		APModel bean = null;
		if (permanent_voucher_template != null) bean = permanent_voucher_template;
		if (bean == null && sk_subscription_voucher_template != null) bean = sk_subscription_voucher_template;
		if (bean == null && daily_trial_voucher_template != null) bean = daily_trial_voucher_template;
		if (bean == null && time_balance_voucher_template != null) bean = time_balance_voucher_template;
		if (bean == null) bean = voucherTemplateListWrapper;
		return bean;
	}
	
	
	@Override
	protected APLoader fromJson(String json) {
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so each list
		// element is deserialized as an APVoucherTemplateLoader.
		Type voucher_template_list_type = new TypeToken<List<APVoucherTemplateLoader>>(){}.getType();
		// The result goes into a new loader. Its typed template fields stay null, so its getBean
		// returns the wrapper.
		APVoucherTemplateLoader loader = new APVoucherTemplateLoader(); 	
		List<APVoucherTemplateLoader> voucherTemplateList = (List<APVoucherTemplateLoader>) SerializationUtils.fromJson(json, voucher_template_list_type);		
		loader.voucherTemplateListWrapper = new APvoucherTemplateListWrapper();
		loader.voucherTemplateListWrapper.setVoucherTemplateList(voucherTemplateList);
		return loader;
	}

	@Override
	protected void handleLoadResult(APLoader loadedObject) {				
		APModel bean = loadedObject.getBean();
		// Any bean that is not an APVoucherTemplate, including null, is cast to the list wrapper
		// type.
		if (bean instanceof APVoucherTemplate){
			this.voucherTemplate = (APVoucherTemplate) bean;
		}
		else{
			this.voucherTemplateListWrapper = (APvoucherTemplateListWrapper) bean;
		}

	}

	@Override
	public String toString() {
		// This prints getBean rather than the field, so the value shown may be a template or the
		// list wrapper.
		return "APVoucherTemplateLoader [voucherTemplate=" + getBean() + "]";
	}

}
