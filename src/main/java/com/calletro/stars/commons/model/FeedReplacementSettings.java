/*
 * A Serializable holder with one read-only getter; time stays text, and parsing is left to the
 * caller.
 */
package com.calletro.stars.commons.model;

import java.io.Serializable;

/**
 * When a timeline's feed was last replaced: time is a timestamp, as text.
 */
public class FeedReplacementSettings implements Serializable {

	protected String time;

	public String getTime() {
		return time;
	}
}
