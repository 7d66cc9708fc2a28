/*
 * Turns an event sequence into timed callbacks. setUp indexes events by their start second and by
 * their end second in two sparse arrays. A Timer then runs once per second on a background thread,
 * and each run posts its tick to the activity's UI thread, where handleTimeTick reports ended
 * events, then started events, then the tick itself. currentEventTime is the shared position in
 * seconds. _isPlaying records whether ticking should resume after a seek. Once the position
 * reaches the sequence duration, the end is reported once for this instance and the timer stops.
 */
package com.calletro.util.eventsuquence;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides the logic for generating events from a given event sequence object
 * 
 *
 */
public class EventSequenceGenerator{
	private static final String TAG = EventSequenceGenerator.class.getSimpleName();
	
	/**
	 * Keys are start seconds; several events can share a second, so each value is a list.
	 */
	SparseArray<ArrayList<APSequencedEvent>> event2StartTime;
	SparseArray<ArrayList<APSequencedEvent>> event2EndTime;	
	Timer timer;
	boolean isLiveSequenece = false;
	int currentEventTime = 0;
	private boolean _isPlaying;
	private boolean firstReportedSequenceEnded = false;

	Activity mContext;
	EventSequenceListener listener;
	APEventSequence eventSequence;
	
	public EventSequenceGenerator(Activity context, APEventSequence eventSequence, EventSequenceListener listener)
	{
		mContext = context;
		this.eventSequence = eventSequence;
		this.isLiveSequenece = eventSequence.isLiveSequence();
		this.listener = listener;
		
		setUp();
	}
	
	/**
	 * Set up fast access structures
	 */
	private void setUp()
	{
		List<APSequencedEvent> events = eventSequence.getEvents();
		event2StartTime = new SparseArray<ArrayList<APSequencedEvent>>();
		event2EndTime = new SparseArray<ArrayList<APSequencedEvent>>();
		if (events != null)
		{
			for (APSequencedEvent event : events)
			{
				int startTime = event.getStarts_at();
				if (event2StartTime.get(startTime) != null) 	
				{
					event2StartTime.get(startTime).add(event);									
				} 
				else  // value should store as a list
				{ 	
					ArrayList<APSequencedEvent> eventsWithStartTime = new ArrayList<APSequencedEvent>();
					eventsWithStartTime.add(event);
					event2StartTime.put(startTime, eventsWithStartTime);		
				}
				
				int eventDuration = event.getDuration();
				
				// Events with zero or negative duration get no end entry and so never trigger
				// onEventEnded; for example, starts_at 10 with duration 5 gives an end entry at
				// second 15.
				if(eventDuration > 0) {
					int endTime = startTime + eventDuration;
					
					if (event2EndTime.get(endTime) != null) 	
					{
						event2EndTime.get(endTime).add(event);									
					} 
					else  // value should store as a list
					{ 	
						ArrayList<APSequencedEvent> eventsWithEndTime = new ArrayList<APSequencedEvent>();
						eventsWithEndTime.add(event);
						event2EndTime.put(endTime, eventsWithEndTime);		
					}
				}
			}
		}
	}
	
	public void start()
	{
		if (isLiveSequenece)
		{
			Log.d(TAG, "start::currentTime:: " + new Date(System.currentTimeMillis()));
			Log.d(TAG, "start::startTime:: " + new Date(eventSequence.getStartTimeMillis()));
			// A live sequence resumes at the seconds elapsed since its scheduled start; for
			// example, a start 90500 ms ago gives position 90, and events starting before second
			// 90 are never fired.
			currentEventTime = (int)((System.currentTimeMillis() - eventSequence.getStartTimeMillis()) / 1000);
		}
		else
		{
			Log.d(TAG, "start::startTime VOD:: " + eventSequence.getStartTimeMillis());
			// For a non-live sequence, the start-time value divided by 1000 is used directly as
			// the starting position in seconds.
			currentEventTime = (int)(eventSequence.getStartTimeMillis() / 1000);
		}
			
		Log.d(TAG, "start::currentEventTime:: " + currentEventTime);
		Log.d(TAG, "start::isLiveSequenece:: " + isLiveSequenece);
		
		listener.onSequenceStarted(currentEventTime);

		// The timer's first run has no delay, so the starting second is handled immediately.
		startCurrentPositionTimer();
			
		_isPlaying = true;
	}
	
	public void play()
	{
		// Any previous timer is cancelled first, so only one timer ticks at a time.
		stopCurrentPositionTimer();
		startCurrentPositionTimer();
		
		_isPlaying = true;
	}

	public void pause()
	{
		Log.d(TAG, "pause");
		stopCurrentPositionTimer();
		
		_isPlaying = false;
	}
        
        public void pause(boolean isSeeking)
	{
            // While seeking, only the timer stops; _isPlaying keeps its value, so
            // setCurrentEventTime restarts the timer once the seek ends.
            if(isSeeking){
                    stopCurrentPositionTimer();
            }
            else{
                    pause();
            }
	}
	
	public void stop()
	{
		Log.d(TAG, "stop");
		stopCurrentPositionTimer();
		// The position is reset to 0 here, but start recomputes it anyway.
		currentEventTime = 0;
		
		_isPlaying = false;
	}
	
	public void setCurrentEventTime(int time)
	{
		Log.d(TAG, "setCurrentEventTime:: " + time);
		currentEventTime = time;
		// A seek always cancels the running timer so a fresh one picks up the new position; the
		// timer restarts only if playback was active, so a paused sequence stays paused at the new
		// second.
		stopCurrentPositionTimer();
		if (_isPlaying)
		{
			startCurrentPositionTimer();
		}
	}
	
	private void handleTimeTick(int timeTick) 
	{
		// Ticks at or past the duration end the sequence; for example, with duration 60, seconds 0
		// to 59 fire events and second 60 reports the end.
		if (timeTick >= eventSequence.getDuration())
		{
			if (!firstReportedSequenceEnded){
				firstReportedSequenceEnded = true;
				stopCurrentPositionTimer();
				listener.onSequenceEnded();	
				Log.d(TAG, "handleTimeTick:: " + timeTick + " sequence ended");
			}
		}
		else 
		{		
			// Ends are reported before starts at the same second, so the display can close one
			// event before the next one begins.
			if (event2EndTime.get(timeTick) != null) 
			{
				for (APSequencedEvent event : event2EndTime.get(timeTick))
				{
					Log.d(TAG, "handleTimeTick:: " + timeTick + " event ended " + event.getName());
					listener.onEventEnded(event);
				}
			}
			
			if (event2StartTime.get(timeTick) != null) 
			{
				for (APSequencedEvent event : event2StartTime.get(timeTick))
				{
					Log.d(TAG, "handleTimeTick:: " + timeTick + " event started " + event.getName());
					listener.onEvent(event);
				}
			}
			
			listener.omTimerTick(timeTick);
		}
	}
	
	public void startCurrentPositionTimer() {
		// The field is overwritten on each call, so stopCurrentPositionTimer can cancel only the
		// most recently created timer.
		timer = new Timer();
		timer.schedule(new TimerTask () {

			@Override
			public void run() {
				final int tick = currentEventTime;
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						// The UI thread handles the second captured by the timer thread before
						// it incremented currentEventTime.
						handleTimeTick(tick);						
					}
				});
				// The increment runs on the timer thread after the tick is posted, so each
				// one-second period advances the position by one.
				currentEventTime ++;								
			}
		}, 
		0,
		1000);
	}

	public void stopCurrentPositionTimer() {
		if (timer != null)
		{
			try
			{
				// Cancelling a timer that is already cancelled has no effect.
				timer.cancel();
				
			}
			catch(Throwable t) 
			{
				// Nothing to do here
			}
		}
	}

	/**
	 * @return the isLiveSequenece
	 */
	public boolean isLiveSequenece()
	{
		return isLiveSequenece;
	}
}
