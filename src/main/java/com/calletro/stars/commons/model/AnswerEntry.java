/*
 * Holds two text values, a wording and its feedback, next to whatever APModel supplies; each
 * accessor reads or writes its field directly.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class AnswerEntry extends APModel {
	protected String feedback;
	protected String wording;
	
	public String getFeedback() {
		return feedback;
	}
	
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	
	public String getWording() {
		return wording;
	}
	
	public void setWording(String wording) {
		this.wording = wording;
	}
	
}
