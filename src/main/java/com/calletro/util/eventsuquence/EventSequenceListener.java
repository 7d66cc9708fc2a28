package com.calletro.util.eventsuquence;

import com.calletro.model.APSequencedEvent;

/**
 * Listener for event sequence events
 * 
 *
 */
public interface EventSequenceListener
{
	/**
	 * Will be called when an event should start
	 * 
	 * @param event - event start event
	 */
	public void onEvent(APSequencedEvent event);

	/**
	 * Will be called in an event should end
	 * 
	 * @param event - event to end
	 */
	public void onEventEnded(APSequencedEvent event);

	/**
	 * Will be called when the event sequence started
	 * 
	 * @param actualStartTime  The actual time the sequence started in case it's a
	 * 						   live sequence that should have started in the past.
	 */
	public void onSequenceStarted(int actualStartTime);
	
	/**
	 * Will be called the event sequence has ended completely
	 */
	public void onSequenceEnded();

	/**
	 * Will be called every timer tick
	 * 
	 * @param time - current time
	 */
	public void omTimerTick(int time);
}
