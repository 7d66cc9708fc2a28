/*
 * Extends the shared-content model with an action id and a feedback message. The message starts as
 * the app context's string for the identifier OSUtil returns for watch_action_message, and
 * setFeedBackMessage can replace it. The action id stays null until setActionID is called.
 */
package com.calletro.util.facebook.share.model;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

public class FBAction extends FBShare{

	String mActionID;
	String mFeedbackMessage;

	public FBAction(String title, String description, String contentLink,String imageLink) {
		super(title, description, contentLink, imageLink);
		mFeedbackMessage = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("watch_action_message"));
	}


	public void setFeedBackMessage(String newFeedbackMessage) {
		mFeedbackMessage = newFeedbackMessage;
	}

	public String getFeedbackMessage() {
		return mFeedbackMessage;
	}
	
	public String getActionID() {
		return mActionID;
	}

	public void setActionID(String shareActionId) {
		this.mActionID = shareActionId;
	}

}
