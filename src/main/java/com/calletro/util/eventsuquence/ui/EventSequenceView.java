/*
 * Shows the timeline UI for an event sequence. The constructor inflates the layout and wires up a
 * seek bar, an event display and an optional next-event button. setUp, called by the controller,
 * sizes the seek bar to the sequence duration, builds weighted markers for the visible events and
 * opens a timed analytics session that ends when the view is detached. Generator callbacks show an
 * event in the display; if an event is already shown and the button exists, the new event is
 * instead held as nextEvent and the button is revealed. Ticks move the seek bar, and dragging it
 * pauses ticking, seeks the player and re-times the sequence.
 */
package com.calletro.util.eventsuquence.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.eventsuquence.EventSequenceController;
import com.calletro.util.eventsuquence.EventSequenceListener;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event sequence UI view
 * 
 * 
 */
public class EventSequenceView extends RelativeLayout implements
		EventSequenceListener {
	protected EventSequenceController sequenceController;
	protected APEventSequence eventSequence;
	protected APVideoViewWrapper player;
	protected SeekBar seekbar;
	protected ViewGroup eventMarkersContainer;
	SequencedEventDisplay sequencedEventDisplay;
	protected View showNextEventBtn;
	protected APSequencedEvent nextEvent;
	protected int currentStep = 0;
	protected boolean seekingActionInProgress;

	public EventSequenceView(Context context) {
		this(context, null);
	}

	public EventSequenceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(
			OSUtil.getLayoutResourceIdentifier("event_sequence_view"),
			this, true);
		// The view stays hidden until show is called.
		setVisibility(View.GONE);
		seekbar = (SeekBar) findViewById(OSUtil.getResourceId("seekbar"));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(player != null)
				{
					// The seek bar's range is the sequence duration in seconds, and its progress
					// is passed to the player's seekTo unchanged.
					player.seekTo(seekBar.getProgress());
				}
				
				// The display is cleared before re-timing so events shown for the old position do
				// not remain; the generator then fires only events whose start second is reached
				// from the new position onward.
				sequencedEventDisplay.clear();
				sequenceController.setCurrentEventTime(seekBar.getProgress());
				seekingActionInProgress = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekingActionInProgress = true;
				// Passing true stops ticks without marking the sequence as paused, so
				// setCurrentEventTime in onStopTrackingTouch restarts them if playback was
				// running.
				sequenceController.pause(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		eventMarkersContainer = (ViewGroup) findViewById(OSUtil
				.getResourceId("eventMarkersContainer"));
		sequencedEventDisplay = (SequencedEventDisplay) findViewById(OSUtil
				.getResourceId("displayContainer"));
		sequencedEventDisplay.setEventSequenceView(this);

		showNextEventBtn = findViewById(OSUtil
				.getResourceId("showNextEventBtn"));
		// The next-event button is optional in the layout; setNextEventState and onEvent check it
		// for null.
		if (showNextEventBtn != null) {
			showNextEventBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (nextEvent != null) {
						sequencedEventDisplay.setEvent(nextEvent);

						// Clearing nextEvent also hides the button.
						setNextEventState(null);
						AnalyticsAgentUtil.logEvent("Events sequence - New button");
					}

				}

			});
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This closes the timed analytics session opened in setUp.
		AnalyticsAgentUtil.endTimedEvent("Events sequence - Timeline session duration");
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void setUp(EventSequenceController sequenceController) {
		this.sequenceController = sequenceController;
		this.eventSequence = sequenceController.getEventSequence();

		// Seek bar units are seconds, matching the generator's tick values.
		seekbar.setMax(eventSequence.getDuration());
		if (!sequenceController.isLiveSequenece()) {
			Drawable btn = getContext()
					.getResources()
					.getDrawable(
							OSUtil.getDrawableResourceIdentifier("sq_seek_button"));
			seekbar.setThumb(btn);
		} else {
			Drawable btn = getContext()
					.getResources()
					.getDrawable(
							OSUtil.getDrawableResourceIdentifier("sq_seek_button"));
			seekbar.setThumb(btn);
			// A live sequence gets a disabled seek bar; its position comes from the clock when the
			// generator starts.
			seekbar.setEnabled(false);
		}
		// This expects currentStep at 0 and an empty marker container, since markers are appended
		// and currentStep only moves forward.
		renderEventsPreview();
		Map<String, String> analyticsParamsMap = new HashMap<String, String>(3);
		analyticsParamsMap.put("Name", eventSequence.getName());
		analyticsParamsMap.put("Event sequence", eventSequence.getId());
		analyticsParamsMap.put("Number of events", ""
				+ ((eventSequence.getEvents() != null) ? eventSequence
						.getEvents().size() : 0));
		AnalyticsAgentUtil.logTimedEvent("Events sequence - Timeline session duration", analyticsParamsMap);

	}

	protected void renderEventsPreview() {
		List<APSequencedEvent> events = eventSequence.getEvents();
		if (events != null) {
			for (APSequencedEvent event : events) {
				if (event.isHidden())
					continue;

				renderEventPreview(event);
			}

			// Filler that takes the remaining timeline weight after the last event
			View quarterView = new View(getContext());
			// The weight is the number of seconds left after the last visible event's start; for
			// example, duration 120 with a last start of 90 gives weight 30. Width 0 lets the
			// LinearLayout divide space by weight.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0,
					eventSequence.getDuration() - currentStep);
			quarterView.setLayoutParams(lp);
			eventMarkersContainer.addView(quarterView);
		}
	}

	/**
	 * Render single event preview
	 * 
	 * @param event
	 */
	protected void renderEventPreview(APSequencedEvent event) {
		LayoutInflater inflater = OSUtil.getLayoutInflater(getContext());
		int layoutId = OSUtil.getLayoutResourceIdentifier("sequenced_event_preview");
		View eventPreviewView = inflater.inflate(layoutId, null);

		// Each marker's weight is the gap since the previous visible event's start; for example,
		// starts at 10 and 30 give weights 10 and 20, with the filler taking the rest. This relies
		// on events being listed in ascending start order.
		int width = event.getStarts_at() - currentStep;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, width);
		// currentStep advances so the next marker and the filler are measured from this event's
		// start.
		currentStep = event.getStarts_at();

		eventPreviewView.setLayoutParams(lp);

		String iconResourceName = getEventIcon(event);
		int iconId = OSUtil.getDrawableResourceIdentifier(iconResourceName);
		ImageView imageView = (ImageView) eventPreviewView
				.findViewById(OSUtil.getResourceId("eventTypeIcon"));
		imageView.setImageResource(iconId);

		// The label shows the event's start second, formatted by StringUtil.parseDuration.
		String durationText = StringUtil.parseDuration("" + event.getStarts_at(),
				false);
		TextView textView = (TextView) eventPreviewView
				.findViewById(OSUtil.getResourceId("benchmark"));
		textView.setText(durationText);

		eventMarkersContainer.addView(eventPreviewView);
	}

	protected String getEventIcon(APSequencedEvent event)
	{
		// Any type other than video, image or questionnaire falls back to the link icon.
		if (APSequencedEvent.EventTypes.video.equals(event.getType()))
		{
			return "sq_video_event";
		}
		else if (APSequencedEvent.EventTypes.image.equals(event.getType()))
		{
			return "sq_image_event";
		}
		else if (APSequencedEvent.EventTypes.questionnaire.equals(event.getType()))
		{
			return "sq_questionnaire_event";
		}
		else
		{
			return "sq_link_event";	
		}
	}
	
	protected void setNextEventState(APSequencedEvent event)
	{
		nextEvent = event;

		if (showNextEventBtn != null) {
			showNextEventBtn.setVisibility((event == null) ? View.GONE
					: View.VISIBLE);
		}

	}

	@Override
	public void onEvent(APSequencedEvent event) {
		// An event that arrives while another is displayed is held as nextEvent, replacing any
		// earlier held event; without the button, it replaces the displayed event directly.
		if (sequencedEventDisplay.isDisplayingEvent() &&
			showNextEventBtn != null) {
			setNextEventState(event);
 		} else {
 			if (showNextEventBtn != null) {
				setNextEventState(null);
			}

 			sequencedEventDisplay.setEvent(event);
		}
	}

	@Override
	public void onEventEnded(APSequencedEvent event) {
		// If the ending event is the held one, it is dropped, since it was never shown; otherwise
		// the display is asked to close it.
		if ((nextEvent != null) && (event.getId().equals(nextEvent.getId()))) {
			setNextEventState(null);
		} else {
			sequencedEventDisplay.closeEvent(event);
		}
	}

	@Override
	public void onSequenceStarted(int actualStartTime) {
		
	}
	
	@Override
	public void onSequenceEnded() {
		// Ending the sequence clears both the shown event and any held event.
		sequencedEventDisplay.clear();
		if (showNextEventBtn != null) {
			setNextEventState(null);
		}
	}

	@Override
	public void omTimerTick(int time) {
		// The generator calls this once per second on the UI thread through runOnUiThread.
		seekbar.setProgress(time);
	}

	/**
	 * Inform the controller that the user has closed the event
	 * 
	 * @param event
	 */
	public void onUserClosedEvent(APSequencedEvent event)
	{
		// A held event is shown through onEvent; the following setNextEventState(null) clears the
		// button in case onEvent held the event again because the display was still busy.
		if (nextEvent != null) {
			onEvent(nextEvent);

			setNextEventState(null);
		}
		AnalyticsAgentUtil.logEvent("Events sequence - Close button");

	}

}
