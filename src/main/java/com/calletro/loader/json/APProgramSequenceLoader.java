/*
 * Fetches one event sequence of an account and exposes it as the loader's bean.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APEventSequence;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APProgramSequenceLoader extends APLoader {
	
	public APProgramSequenceLoader(){}
	
	public APProgramSequenceLoader(AsyncTaskListener responder, String eventSequenceId, String accountId) {
		super(responder);
		
		Uri.Builder builder = new Uri.Builder();
		// The URL shape is v12/accounts/{accountId}/event_sequences/{eventSequenceId}.json,
		// prepared unsigned with no params.
		builder.scheme(APLoaderRequestsHelper.getUriScheme())
			   .authority(APLoaderRequestsHelper.getUriAuthority())
			   .appendPath("v12")
			   .appendPath("accounts")
			   .appendPath(accountId)
			   .appendPath("event_sequences")
			   .appendPath(eventSequenceId + ".json");
			   
		
		queryUrl = builder.build().toString();
		APLogger.debug(TAG, "Url " + queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl, null);
	}
	
	/**
	 * Filled on the parsed instance from the reply, and on this loader only after handleLoadResult
	 * runs.
	 */
	protected APEventSequence event_sequence;
    @Override
    public APModel getBean() { return event_sequence; }

    @Override
    protected void handleLoadResult(APLoader result)
    {
        // Reads the parsed instance's field directly instead of through getBean; both give the
        // same object.
        event_sequence = ((APProgramSequenceLoader)result).event_sequence;
    }
}
