/*
 * Connects an event sequence view to a generator that times the sequence. The constructor builds
 * the generator with this controller as its listener, then passes itself to the view's setUp, so
 * the view reads the sequence and its liveness through the controller. Playback calls go straight
 * to the generator, and each listener callback the generator fires is forwarded unchanged to the
 * view.
 */
package com.calletro.util.eventsuquence;

import android.app.Activity;

import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;
import com.calletro.util.eventsuquence.ui.EventSequenceView;

/**
 * Controller for event sequence view
 * 
 *
 */
public class EventSequenceController implements EventSequenceListener
{
	protected EventSequenceView sequenceView;
	protected EventSequenceGenerator eventsGenerator;
	protected APEventSequence eventSequence;
	
	public EventSequenceController(EventSequenceView sequenceView, APEventSequence sequence)
	{
		this.sequenceView = sequenceView;
		// The view's context is cast to Activity because the generator posts tick handling through
		// it to the UI thread; a context that is not an Activity throws ClassCastException here.
		this.eventsGenerator = new EventSequenceGenerator((Activity)sequenceView.getContext(), sequence, this);
		this.eventSequence = sequence;
		// This is called last so the generator and sequence fields are already set when the view
		// queries them.
		this.sequenceView.setUp(this);
	}

	
	public void startSequence()
	{
		eventsGenerator.start();
	}
	
	public void play()
	{
		eventsGenerator.play();
	}
	
	public void pause()
	{
		eventsGenerator.pause();
	}
        
        /**
         * With isSeeking true, only the timer is halted and the generator stays marked as playing,
         * so a later setCurrentEventTime restarts ticking.
         */
        public void pause(boolean isSeeking)
	{
		eventsGenerator.pause( isSeeking);
	}
	
	public void stop()
	{
		eventsGenerator.stop();
	}

	@Override
	public void onEvent(APSequencedEvent event)
	{
		sequenceView.onEvent(event);
	}

	@Override
	public void onEventEnded(APSequencedEvent event)
	{
		sequenceView.onEventEnded(event);
	}

	@Override
	public void onSequenceStarted(int time)
	{
		sequenceView.onSequenceStarted(time);
	}
	
	@Override
	public void onSequenceEnded()
	{
		sequenceView.onSequenceEnded();
	}

	@Override
	public void omTimerTick(int time)
	{
		sequenceView.omTimerTick(time);
	}
	
	public void setCurrentEventTime(int time)
	{
		eventsGenerator.setCurrentEventTime(time);
	}
	
	public boolean isLiveSequenece(){
		return eventsGenerator.isLiveSequenece();
	}
	
	public APEventSequence getEventSequence(){
		return eventSequence;
	}
}
