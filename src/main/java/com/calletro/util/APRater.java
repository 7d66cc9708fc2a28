/*
 * Decides when to ask the user to rate the app, and shows the rating dialog. Each launch,
 * foreground entry or significant event goes through an increment method that updates per-version
 * counters and saves them through PreferenceUtil. If the caller allows it, that method then checks
 * ratingConditionsHaveBeenMet and network availability before calling showRatingAlert. The
 * dialog's three buttons each set one persisted field: rated, declined, or a reminder date. State
 * is loaded once in the constructor and written back after every change, so later instances see
 * the same values.
 */
package com.calletro.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

public class APRater {

	private static final String	 APPIRATER_RATED_CURRENT_VERSION	= "APPIRATER_RATED_CURRENT_VERSION";
	private static final String	 APPIRATER_DECLINED_TO_RATE			= "APPIRATER_DECLINED_TO_RATE";
	private static final String	 APPIRATER_REMINDER_REQUEST_DATE	= "APPIRATER_REMINDER_REQUEST_DATE";
	private static final String	 APPIRATER_USE_COUNT				= "APPIRATER_USE_COUNT";
	private static final String	 APPIRATER_SIG_EVENT_COUNT			= "APPIRATER_SIG_EVENT_COUNT";
	private static final String	 APPIRATER_FIRST_USE_DATE			= "APPIRATER_FIRST_USE_DATE";
	private static final String	 APPIRATER_CURRENT_VERSION			= "APPIRATER_CURRENT_VERSION";
	
	private static final int	SIG_EVENTS_UNTIL_PROMPT = -1;
	/**
	 * Measured in days; ratingConditionsHaveBeenMet multiplies it by 86400 to compare against
	 * elapsed seconds.
	 */
	private static final int	TIME_BEFORE_REMINDING = 1;
	private static final boolean	DEBUG = false;
	
	/**
	 * Both thresholds stay 0 unless an account supplies them, and 0 turns that condition off in
	 * ratingConditionsHaveBeenMet.
	 */
	private int						DAYS_UNTIL_PROMPT = 0;
	private int						USES_UNTIL_PROMPT = 0;
	
	private Context					mContext;
	private boolean					mRatedCurrentVersion;
	private boolean					mDeclinedToRate;
	private Date					mReminderRequestDate;
	private int						mUseCount;
	private int						mSignificantEventCount;
	private Date					mFirstUseDate;
	private int						mCurrentVersion;
	private MediaPlayer 			mpSound;

    /**
     * Thresholds must be set before loadSettings so the first rating check uses them; with no
     * account, only an earlier reminder request can lead to a prompt.
     */
    public APRater(Context context) {
        mContext = context;
        if (AppData.getAPAccount() != null) {
        	DAYS_UNTIL_PROMPT = AppData.getAPAccount().getRater_days();
        	USES_UNTIL_PROMPT = AppData.getAPAccount().getRater_uses();
        }
        loadSettings();
    }
    
    /**
     * Behaves exactly like appEnteredForeground: both count one use and may prompt.
     */
    public void appLaunched(boolean appeared) {
    	incrementAndRate(appeared);
    }
    
    public void appEnteredForeground(boolean canPromptForRating) { 
        incrementAndRate(canPromptForRating);
    }
    
    /**
     * Counts a significant event but not a use, so it can still prompt through the day or reminder
     * conditions.
     */
    public void userDidSignificantEvent(boolean canPromptForRating) {
        incrementSignificantEventAndRate(canPromptForRating);
    }
    
    /**
     * The use is counted and saved even when canPromptForRating is false, so suppressed launches
     * still move toward the thresholds.
     */
    private void incrementAndRate(boolean canPromptForRating)
    {
        incrementUseCount();
        
        // The cheap stored-state checks run first, and the network is only queried when they pass.
        if (canPromptForRating &&
        	ratingConditionsHaveBeenMet() &&
        	connectedToNetwork())
        {
            showRatingAlert();
        }
    }
    
    private void incrementSignificantEventAndRate(boolean canPromptForRating)
    {
        incrementSignificantEventCount();
        
        if (canPromptForRating &&
        	ratingConditionsHaveBeenMet() &&
        	connectedToNetwork())
        {
            showRatingAlert();
        }
    }

    private boolean connectedToNetwork()
    {
    	return OSUtil.hasNetworkConnection(mContext);
    }
    
    private void showRatingAlert()
    {    	
    	final Dialog dialog = new Dialog(mContext);   	
    	CharSequence appName = "";
		try {
			// If the label lookup fails, appName stays empty and the formatted texts are shown
			// without a name.
			appName = mContext.getPackageManager().getApplicationLabel(mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {}
    	dialog.setTitle(String.format(StringUtil.getTextFromKey("rater_title"), appName));
    	
    	// The layout is looked up by resource name, so the view ids used below must exist in that
    	// layout or findViewById returns null.
    	dialog.setContentView(OSUtil.getLayoutResourceIdentifier("rater_dialog")); 
    	
    	TextView tv = (TextView) dialog.findViewById(OSUtil.getResourceId("appirater_message_area"));
    	tv.setText(String.format(StringUtil.getTextFromKey("rater_message"), appName));
    	
    	Button rate_button = (Button) dialog.findViewById(OSUtil.getResourceId("appirater_rate_button"));
    	rate_button.setText(String.format(StringUtil.getTextFromKey("rate_btn"), appName));
    	Button rate_later_button = (Button) dialog.findViewById(OSUtil.getResourceId("appirater_rate_later_button"));
    	rate_later_button.setText(StringUtil.getTextFromKey("rate_later_btn"));
    	Button cancel_button = (Button) dialog.findViewById(OSUtil.getResourceId("appirater_cancel_button"));
    	cancel_button.setText(StringUtil.getTextFromKey("rater_cancel_btn"));
    	
    	rate_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
		        String appId = mContext.getPackageName();
		        String rateUrl = "market://details?id=%s";
		        Uri uri = Uri.parse(String.format(rateUrl, appId));
		        Intent rateIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
		        try {
		        	mContext.startActivity(rateIntent);
		        } catch (ActivityNotFoundException e) {}
		        mRatedCurrentVersion = true;
		        saveSettings();
		        dialog.dismiss();

			}
    	});
    	
    	rate_later_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        // Storing the click time makes ratingConditionsHaveBeenMet wait at least one day
		        // from now before prompting again.
		        mReminderRequestDate = new Date();
		        saveSettings();
				dialog.dismiss();
			}
    	});
    	
    	cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        // Declining blocks all prompts until incrementUseCount or
		        // incrementSignificantEventCount sees a new version code.
		        mDeclinedToRate = true;
		        saveSettings();
		        dialog.dismiss();
			}
    	});
    	
    	dialog.show();
    	
    	// The sound plays only when a raw resource named rater_sound exists, since a lookup result
    	// of 0 means none was found.
    	if (hasRaterSound()) {
	    	mpSound = MediaPlayer.create(mContext, OSUtil.getRawResourceIdentifier("rater_sound"));
	    	mpSound.setLooping(false);
	    	mpSound.start();
    	}

    }
    
    private boolean hasRaterSound() {
    	return (OSUtil.getRawResourceIdentifier("rater_sound") > 0);
    }

    /**
     * The checks run in priority order. Declined or rated always wins; a pending reminder decides
     * on its own; otherwise either the day or use threshold is enough.
     */
    private boolean ratingConditionsHaveBeenMet()
    {
        if (mDeclinedToRate)
        {
            return false;
        }
        
        if (mRatedCurrentVersion)
        {
            return false;
        }
        
        Date now = new Date();
        if (mReminderRequestDate != null)
        {
            // Elapsed time is in seconds. A reminder set 25 hours ago gives 90000 > 86400, so
            // prompting is allowed; at 23 hours it is not.
            long timeSinceReminderRequest = (now.getTime() - mReminderRequestDate.getTime()) / 1000;
            boolean remindMeLater = timeSinceReminderRequest > (TIME_BEFORE_REMINDING * 60 * 60 * 24);
            // Returning here means the day and use thresholds are not consulted while a reminder
            // date exists.
            return remindMeLater;
        }

        // The first use date is cleared when a significant event starts a new version
        if (mFirstUseDate != null)
        {
            long timeSinceFirstLaunch = (now.getTime() - mFirstUseDate.getTime()) / 1000;
            // With DAYS_UNTIL_PROMPT = 3 this is 259200 seconds, so the prompt is allowed from the
            // third full day after first use.
            long timeUntilRate = DAYS_UNTIL_PROMPT * 60 * 60 * 24;
            if (timeUntilRate != 0 && timeSinceFirstLaunch >= timeUntilRate)
            {
                return true;
            }
        }
        
        // Use count has been reached?
        if (USES_UNTIL_PROMPT != 0 && mUseCount >= USES_UNTIL_PROMPT)
        {
            return true;
        }
        
        return false;
    }
   
    private void incrementUseCount()
    {
        // Stays -1 if the package info lookup fails.
        int version = -1;
        
        try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
        
        // A stored version of -1 is adopted as-is, so the counts continue instead of being reset.
        if (mCurrentVersion == -1) {
        	mCurrentVersion = version;
        }
        
        if (mCurrentVersion == version)
        {
            if (mFirstUseDate == null)
            {
                mFirstUseDate = new Date();
            }
            
            // Increment the use count
            mUseCount++;
        }
        else
        {
            // A new version code starts a fresh cycle: this use counts as 1 and every rating
            // decision for the old version is forgotten.
            mCurrentVersion = version;        
            mFirstUseDate = new Date();
            mUseCount = 1;
            mSignificantEventCount = 0;
            mRatedCurrentVersion = false;
            mDeclinedToRate = false;
            mReminderRequestDate = null;
        }
        
        saveSettings();
    }

    /**
     * Mirrors incrementUseCount, but bumps the significant-event count instead of the use count.
     */
    private void incrementSignificantEventCount()
    {
    	int version = -1;
        
        try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
        
        if (mCurrentVersion == -1) {
        	mCurrentVersion = version;
        }
        
        if (mCurrentVersion == version)
        {
            if (mFirstUseDate == null)
            {
                mFirstUseDate = new Date();
            }     
            // Increment the significant event count
            mSignificantEventCount++;
        }
        else
        {
            mCurrentVersion = version;        
            // Unlike incrementUseCount, a new version leaves the first use date unset here and the
            // use count at 0. The next counted use then sets the date.
            mFirstUseDate = null;
            mUseCount = 0;
            mSignificantEventCount = 1;
            mRatedCurrentVersion = false;
            mDeclinedToRate = false;
            mReminderRequestDate = null;
        }
        
        saveSettings();
    }

    private void loadSettings()
    {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // -1 marks a date that was never saved, matching what saveSettings writes for null.
        long millis = prefs.getLongPref(APPIRATER_FIRST_USE_DATE, -1);
		if ( -1L != millis ) {
			mFirstUseDate = new Date(millis);
		}
		
        millis = prefs.getLongPref(APPIRATER_REMINDER_REQUEST_DATE, -1);
		if ( -1L != millis ) {
			mReminderRequestDate = new Date(millis);
		}
		
        mUseCount = prefs.getIntPref(APPIRATER_USE_COUNT, 0);
        mSignificantEventCount = prefs.getIntPref(APPIRATER_SIG_EVENT_COUNT, 0);
        mCurrentVersion = prefs.getIntPref(APPIRATER_CURRENT_VERSION, 0);
        mRatedCurrentVersion = prefs.getBooleanPref(APPIRATER_RATED_CURRENT_VERSION, false);
        mDeclinedToRate = prefs.getBooleanPref(APPIRATER_DECLINED_TO_RATE, false);
    }
    
    /**
     * Every field is written on each call, so any change made since loading is persisted,
     * including fields the caller did not touch.
     */
    private void saveSettings()
    {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.setLongPref(APPIRATER_FIRST_USE_DATE, mFirstUseDate != null ? mFirstUseDate.getTime() : -1L);
        prefs.setLongPref(APPIRATER_REMINDER_REQUEST_DATE, mReminderRequestDate != null ? mReminderRequestDate.getTime() : -1L);
        prefs.setIntPref(APPIRATER_USE_COUNT, mUseCount);
        prefs.setIntPref(APPIRATER_SIG_EVENT_COUNT, mSignificantEventCount);
        prefs.setIntPref(APPIRATER_CURRENT_VERSION, mCurrentVersion);
        prefs.setBooleanPref(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
        prefs.setBooleanPref(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
    }
}
