/*
 * Pairs a timeline id with a list of feeds. Unlike Events2TimelineId, a null list is stored as
 * given, so getFeeds can return null.
 */
package com.calletro.stars.commons.model;

import java.util.List;

public class Feeds2TimelineId
{
	protected String mTimelineId;
	List<APFeed> feeds;
	
	public Feeds2TimelineId(String timelineId, List<APFeed> feeds) {
		this.mTimelineId = timelineId;
		this.feeds = feeds;
	}

	public String getTimelineId() {
		return mTimelineId;
	}
	
	public void setTimelineId(String timelineId) 
	{
		this.mTimelineId = timelineId;
	}
	
	public List<APFeed> getFeeds() {
		return feeds;
	}
	
	public void setFeeds(List<APFeed> feeds) {
		this.feeds = feeds;
	}
}
