/*
 * Groups feed entries under a timeline id and counts that timeline's new items: the listed entries
 * plus unread welcome messages looked up once when the object is built.
 */
package com.calletro.stars.commons.model;

import com.calletro.stars.commons.utils.FeedUtil;

import java.util.ArrayList;
import java.util.List;

public class Events2TimelineId
{
	protected String mTimelineId;
	List<APFeedEntry> events;
	int numOfUnreadWelcomes;

	public Events2TimelineId(String timelineId, List<APFeedEntry> events) {
		this.mTimelineId = timelineId;
		// A null list becomes an empty one, so the constructor never leaves events null.
		if (events == null) {
			this.events = new ArrayList<>();
		}else {
			this.events = events;
		}

		// Computed only here; setTimelineId does not recompute it.
		this.numOfUnreadWelcomes = FeedUtil.getNumOfUnreadWelcomeMsgs(mTimelineId);
	}

	public String getTimelineId() {
		return mTimelineId;
	}
	
	public void setTimelineId(String timelineId) 
	{
		this.mTimelineId = timelineId;
	}
	
	public List<APFeedEntry> getEvents() {
		return events;
	}
	
	public void setEvents(List<APFeedEntry> events) {
		this.events = events;
	}

	public int getNumOfUnreadWelcomes() {
		return numOfUnreadWelcomes;
	}

	public void setNumOfUnreadWelcomes(int numOfUnreadWelcomes) {
		this.numOfUnreadWelcomes = numOfUnreadWelcomes;
	}

	/**
	 * For example, 3 events and 2 unread welcomes give 5.
	 */
	public int getNumOfNewEvents() {
		return events.size() + numOfUnreadWelcomes;
	}
}
