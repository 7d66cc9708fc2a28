/*
 * Builds a signed URL for an account's redeem code templates, which callers read through
 * getRedeemURl. If the loader is run, the reply is handled like an end-user profile and stamped
 * with the account id.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APRedeemLoader extends APLoader {

	private static final String REDEEM_CODE_TEMPLATES = "redeem_code_templates";
	public static final String REDEEM_URI = "v{{api_version}}/accounts/{{account_id}}/" + REDEEM_CODE_TEMPLATES;
		
	public APRedeemLoader(AsyncTaskListener responder, String accountId) {
		super(responder);
		
		this.accountId = accountId;

		Uri.Builder builder = new Uri.Builder();
		// There is no .json suffix here. The signed query string is added with no extra params and
		// no loader passed.
		builder.scheme(APLoaderRequestsHelper.getUriScheme())
			   .authority(APLoaderRequestsHelper.getUriAuthority())
			   .appendPath("v12")
			   .appendPath("accounts")
			   .appendPath(accountId)
				.appendPath(REDEEM_CODE_TEMPLATES);

		queryUrl = builder.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);
			
		queryUrl = APLoader.prepareQueryURL(APRedeemLoader.class.getSimpleName(), queryUrl, null, true, null);
	}
	
	public APEndUserProfile end_user_profile;
	public String accountId;

	public String getRedeemURl() {
		 return queryUrl;
	 }

    @Override
    protected void handleLoadResult(APLoader result) {
        end_user_profile = (APEndUserProfile)result.getBean();
        // Uses the id this loader was built with.
        end_user_profile.setAccountId(accountId);
    }

    @Override
    public APModel getBean() {
        return end_user_profile;
    }

}
