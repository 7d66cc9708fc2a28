/*
 * Fetches a single program of a channel by id and exposes it as the loader's bean.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APProgramLoader extends APLoader {
	
	public APProgramLoader(){}
	
	public APProgramLoader(AsyncTaskListener responder, String accountId, String channelId, String programId) {
		super(responder);
		
		Uri.Builder builder = new Uri.Builder();
		// The URL shape is v12/accounts/{accountId}/channels/{channelId}/{programId}.json,
		// prepared unsigned with no params.
		builder.scheme(APLoaderRequestsHelper.getUriScheme())
			   .authority(APLoaderRequestsHelper.getUriAuthority())
			   .appendPath("v12")
			   .appendPath("accounts")
			   .appendPath(accountId)
			   .appendPath("channels")
			   .appendPath(channelId)
			   .appendPath(programId + ".json");
			     
		queryUrl = builder.build().toString();		
		APLogger.debug(TAG, "Url " + queryUrl);
		
		queryUrl = super.prepareQueryURL(queryUrl, null);
	}
	
	public APProgram program;
    @Override
    public APModel getBean() { return program; }

    @Override
    protected void handleLoadResult(APLoader result)
    {
        // The parsed instance's getBean returns its program field, which is copied here so the
        // listener receives it.
        program = (APProgram)result.getBean();
    }
}
