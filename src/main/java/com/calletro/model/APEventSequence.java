package com.calletro.model;

import java.util.List;

/**
 * Event sequence model
 */
public class APEventSequence extends APModel {
    
    /**
     * The start time: getter/setter
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Shares its field with setStartTimeMillis; whichever setter runs last wins.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Whether this is a live sequence
     */
    public boolean isLiveSequence() {
        return isLiveSequence;
    }

    public void setIsLiveSequence(boolean isLiveSequence) {
        this.isLiveSequence = isLiveSequence;
    }

    /**
     * List of sequenced events, each has a start time, duration and event details
     */
    public List<APSequencedEvent> getEvents() {
        return events;
    }

    public void setEvents(List<APSequencedEvent> events) {
        this.events = events;
    }

	/**
	 * The start time: getter/setter
	 */
	public long getStartTimeMillis() {
		// Reads and writes the same field as getStartTime/setStartTime, so changing either pair
		// changes both.
		return startTime;
	}

	public void setStartTimeMillis(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * The duration of the event sequence
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The start time in milliseconds
	 */
	protected long startTime = 0;
	
	/**
	 * The duration of the event sequence
	 */
	protected int duration;
	
    
    /**
     * Whether this is a live sequence
     */
    protected boolean isLiveSequence;
    
    /**
     * List of sequenced events, each has a start time, duration and event details
     */
    protected List<APSequencedEvent> events;
}
