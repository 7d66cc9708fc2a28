/*
 * Pairs an id with a question URL string.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class EntryIdToQuestion extends APModel
{
	protected String mQuestionUrl;
	
	public EntryIdToQuestion(String id , String questionUrl)
	{
		// The id goes into the field inherited from APModel, since this class declares no id of
		// its own.
		this.id = id;
		this.mQuestionUrl = questionUrl;
	}
	
	public String getQuestionUrl() {
		return mQuestionUrl;
	}

	public void setQuestionUrl(String url) {
		this.mQuestionUrl = url;
	}

	
	
	
}
