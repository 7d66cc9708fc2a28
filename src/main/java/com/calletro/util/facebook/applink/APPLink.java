/*
 * Reads an app-link launch Intent and parses the JSON array hidden in the appsite_data query
 * parameter into a list of entries. getUrlScheme then turns the first entry's appsite_url into a
 * Uri.
 */
package com.calletro.util.facebook.applink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calletro.util.APLogger;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

public class APPLink {
	
	String TAG = APPLink.class.getSimpleName();
	
	protected List<APPLinkData> links;
	
	public APPLink(Intent intent){
		try {
			// The al_applink_data bundle marks this Intent as an app link. Without it, links stays
			// null.
			Bundle applinkBundle  = intent.getBundleExtra("al_applink_data");
		    if(applinkBundle==null){
		    	//It is not app link
		        return;
		    }
			Bundle bundle = intent.getExtras();
			String sUri = bundle.getString("extra_launch_uri");	
			Uri appLink = Uri.parse(sUri);
			String  query =appLink.getEncodedQuery();
			String[] parts = query.split("&");
			
			String appSite = null;
			// The loop stops at the first query part that starts with appsite_data.
			for(int i=0;appSite == null && i<parts.length;i++){
				if(parts[i].startsWith("appsite_data")) appSite = parts[i];
			}
			// After URL decoding, control characters from 0 to 0x1f are removed.
			final String appData = appSite!=null ? URLDecoder.decode(appSite).replaceAll("[\0-\u001f]", "") :null;
			if(appData!=null){
				// For example, appsite_data={"d":[{"appsite_url":"u"}]} becomes
				// [{"appsite_url":"u"}]]} after the cut at the first '[', and dropping the last
				// character leaves [{"appsite_url":"u"}].
				String jsonDataString = appData.substring(appData.indexOf('['));		
				String jsonString = jsonDataString.substring(0, jsonDataString.length()-1);
				Type tableType = new TypeToken<List<APPLinkData>>(){}.getType();
				links = (List<APPLinkData>) SerializationUtils.fromJson(jsonString, tableType);	
			}
		
		} catch (Throwable e) {
			// Any failure, such as a missing extra or no '[', is only logged, and links is left
			// null.
			APLogger.error(TAG,"Failed to parse app link "+e.toString());
		}	
	}
	
	/**
	 * Returns null when there are no links or the URL cannot be parsed.
	 */
	public Uri getUrlScheme(){
		Uri result = null;
		try {
			if(links!=null && links.size()>0)
				result = Uri.parse(links.get(0).getAppsite_url());
			APLogger.debug(TAG, "getUrlScheme::: " + result);
		} catch (Exception e) {
			APLogger.error(TAG, "getUrlScheme::: Failed to parse app link ");
		}
		
		return result;
	}
}
