/*
 * Fetches a page of programs for either a show or a channel and wraps them in an APProgramsGuide.
 * The convenience constructors all lead to the six-argument one. That constructor picks the path
 * segment and the query params from the date, the page and the show flag.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.APLogger;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APProgramsGuideLoader extends APLoader {
	
	public static final String PROGRAMS_GUIDE_SHOW_URI = "v{{api_version}}/accounts/{{account_id}}/shows/{{item_id}}/programs.json";
	public static final String PROGRAMS_GUIDE_CHANNEL_URI = "v{{api_version}}/accounts/{{account_id}}/channels/{{item_id}}/programs.json";
	private static final String PROGRAMS_JSON = "programs.json";
	
	protected List<APProgram> programs;
	protected APProgramsGuide programsGuide = null;
	
	public APProgramsGuideLoader(){
		
	}
	
	public APProgramsGuideLoader(AsyncTaskListener responder, String id, String accountId, int page, Date date, boolean isItemShow) {
		super(responder);
		
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(APLoaderRequestsHelper.getUriScheme())
			   .authority(APLoaderRequestsHelper.getUriAuthority())
			   .appendPath("v12")
			   .appendPath("accounts")
			   .appendPath(accountId)
			   .appendPath(isItemShow ? "shows" : "channels")
			   .appendPath(id)
			   .appendPath(PROGRAMS_JSON);

		queryUrl = builder.build().toString();
		
		// With a date, a show gets "from" as epoch seconds plus "page" if positive; for example,
		// 90,000 ms gives "90". A channel with a date gets only the formatted date. Without a
		// date, only a positive page is sent, so a page of -1 or 0 adds nothing.
		Map<String, String> params = new HashMap<String, String>(1);
		if (date!=null){
			 if (isItemShow) {
                 String fromParam = date.getTime()/1000 + "";
                 params.put("from", fromParam);
				 if (page > 0) {
					 params.put("page", page + "");
				 }
			 } else {
				 params.put("date", DateUtil.outgoingServerProgramDF.format(date));
			 }
		} else if (page > 0) {
			params.put("page", page + "");	
		}


			   
		APLogger.debug(TAG, "Url " + queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl, params);
	}
	
	public APProgramsGuideLoader(AsyncTaskListener responder, String id, String accountId) {
		// Builds a channel request with no date and page -1, so no params at all.
		this(responder, id, accountId, -1);
	}
	
	public APProgramsGuideLoader(AsyncTaskListener responder, String id, String accountId, Date date) {
		// Builds a date request on a channel, which sends only the formatted date.
		this(responder, id, accountId, date, false);
	}
	
	// IS SHOW
	public APProgramsGuideLoader(AsyncTaskListener responder, String id, String accountId, Date date, boolean isItemShow) {
		this(responder, id, accountId, -1, date, isItemShow);
	}
	
	// WITH PAGINATION
	public APProgramsGuideLoader(AsyncTaskListener responder, String id, String accountId, int page) {
		this(responder, id, accountId, page, null, false);
	}
	
	// WITH PAGINATION
	public APProgramsGuideLoader(AsyncTaskListener responder, String id, String accountId, int page, boolean isItemShow) {
		this(responder, id, accountId, page, null, isItemShow);
	}

	@Override
	public APModel getBean() {
		// Builds the guide lazily from programs when handleLoadResult has not set it, as on the
		// parsed instance.
		if (programsGuide==null)
			programsGuide = new APProgramsGuide(this.programs);
		return programsGuide;
	}

    @Override
    protected void handleLoadResult(APLoader result) {
        // Replaces any earlier guide with one built from the parsed instance's programs.
        programsGuide = new APProgramsGuide(((APProgramsGuideLoader)result).programs);
    }
}
