/*
 * Hands off to another feature based on the launching intent and then finishes at once, showing no
 * UI of its own. An int extra selects playing a stream through the video ads player or sending a
 * support mail built from extras. When that extra is missing, the intent's data URI is parsed as a
 * URL scheme and only the Support action is handled. onNewIntent runs the same dispatch for
 * intents delivered to an existing instance.
 */
package com.calletro.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.model.APURLPlayable;
import com.calletro.player.VideoAdsUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.UrlSchemeUtil.UrlScheme;

/**
 * Activity launching various utility features, based on passed initialization data.
 * <br>Utility features can be:<ul>
 * <li>Playing a stream URL passed in the intent extras.</li>
 * <li>Sending support mail from intent extras or from a URL scheme.</li>
 * </ul>
 */
public class URLLauncherActivity extends APBaseActivity {
	/**
	 * Intent extra key for the int that selects the flow; 0 or absent means the URL scheme flow.
	 */
	public static final String TYPE_STRING = "type_string";
	public static final String STREAM_URL = "stream_url";
	public static final String STREAM_NAME = "stream_name";
	public static final String STREAM_IS_FREE = "stream_free";
	
	public static final String SUBJECT = "subject";
	public static final String ADDRESS = "address";
	public static final String BODY = "body";

	public static final int SUPPORT_MAIL = 1;
	public static final int PLAY_STREAM_URL = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent callerIntent = getIntent();
		handleIntent(callerIntent);
		
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		handleIntent(newIntent);
	}
	
    private void handleIntent(Intent intent) {
 
    	// A missing extra reads as 0, so plain deep-link intents go through the scheme parser.
    	int type = intent.getIntExtra(TYPE_STRING, 0);
    	if (type == 0) {
    		//URL Scheme flow
    		UrlScheme urlscheme = UrlSchemeUtil.parseData(intent.getData());
    		if (UrlScheme.Action.Support.equals(urlscheme.action))
    			launchSupportMailFromScheme(urlscheme);
    	} else {
	    	// Types other than PLAY_STREAM_URL and SUPPORT_MAIL do nothing.
	    	switch (type) {
	    		case PLAY_STREAM_URL:
	    			String streamUrl= intent.getStringExtra(STREAM_URL);
	    			String streamName = intent.getStringExtra(STREAM_NAME);
	    			
	    			APURLPlayable urlPlayable = new APURLPlayable(streamUrl, streamName, null);
	    			// A stream counts as free unless the extra says otherwise.
	    			urlPlayable.setFree(intent.getBooleanExtra(STREAM_IS_FREE, true));
	    			VideoAdsUtil.launchPlayerActivity(this, urlPlayable);
	    			
	    			break;
	    		case SUPPORT_MAIL:
	    			launchMail(intent);
	    	}
    	}
    }    
    
    private void launchMail(Intent intent) {
    	String adress = intent.getStringExtra(ADDRESS);
    	String subject = intent.getStringExtra(SUBJECT);
    	String body = intent.getStringExtra(BODY);
    	
    	OSUtil.launchSupportMail(this, adress, subject, body);
    }
    
    private void launchSupportMailFromScheme(UrlScheme urlscheme) {
    	// The subject joins three localized pieces and the app version with single spaces, and the
    	// recipient comes from the parsed scheme.
    	OSUtil.launchSupportMail(this,
    			urlscheme.recipient,
    			StringUtil.getTextFromKey("suppurt_subject_1") + " " + 
    					StringUtil.getTextFromKey("suppurt_subject_2") + " " + 
    					StringUtil.getTextFromKey("suppurt_subject_3") + " " + 
    					OSUtil.getAppVersion(this),
    			StringUtil.getTextFromKey("support_mail_body")
    			);
    }
}
