/*
 * Fetches one account's end-user profile. The constructor builds a signed request URL, and the
 * inherited load parses the reply into a new instance. handleLoadResult then moves the parsed
 * profile onto this loader and stamps it with the account id.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APEndUserProfileLoader extends APLoader {
	
	private static final String JSON = "0.json";
	
	public String accountId;
	
	public APEndUserProfileLoader(){
		
	}
	
	public APEndUserProfileLoader(AsyncTaskListener responder, String accountId) {
		super(responder);
		
		this.accountId = accountId;
		
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(APLoaderRequestsHelper.getUriScheme())
			   .authority(APLoaderRequestsHelper.getUriAuthority())
			   .appendPath("v12")
			   .appendPath("accounts")
			   .appendPath(accountId)
			   .appendPath("end_user_profiles")
			   .appendPath(JSON);

		queryUrl = builder.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);
		
		// This is the signed variant: the signer produces the query string with no extra params
		// and no loader passed. The class's simple name serves as the log tag.
		queryUrl = APLoader.prepareQueryURL(APEndUserProfileLoader.class.getSimpleName(), queryUrl, null, true, null);
	}

    public APEndUserProfile end_user_profile;
    @Override
    public APModel getBean() { return end_user_profile; }

    @Override
    protected void handleLoadResult(APLoader result)
    {
        end_user_profile = (APEndUserProfile)result.getBean();
        end_user_profile.setAccountId(accountId);
    }
}
