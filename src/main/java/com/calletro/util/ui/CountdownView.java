/*
 * Shows the time left as days, hours, minutes and seconds, updated about once a second by a
 * CountDownTimer. The attribute constructor inflates countdown_layout and applies four XML
 * attributes: number colour, a bitmask of units to hide, whether labels sit under the numbers, and
 * label colour. startCountdown replaces any running ticker. Each tick splits the remaining
 * milliseconds into the four fields and rewrites only those that changed, and the listener is told
 * when time runs out.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This view displays a countdown of days, hours, minutes and seconds
 * 
 */
public class CountdownView extends LinearLayout
{
	CountdownTicker timer;
	
	public CountdownView(Context context)
    {
	    // Nothing is inflated here, so the number fields that the ticker looks up are absent in
	    // views built with this constructor.
	    super(context);
    }

	public CountdownView(Context context, AttributeSet attributeSet) 
	{
	    super(context, attributeSet);
	    
	    LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(OSUtil.getLayoutResourceIdentifier("countdown_layout"), this, true);
	    
	    // Each of these lists keeps the order days, hours, minutes, seconds.
	    List<TextView> fields = new ArrayList<TextView>();
	    fields.add((TextView)findViewById(OSUtil.getResourceId("countdown_days_number")));
	    fields.add((TextView)findViewById(OSUtil.getResourceId("countdown_hours_number")));
	    fields.add((TextView)findViewById(OSUtil.getResourceId("countdown_minutes_number")));
	    fields.add((TextView)findViewById(OSUtil.getResourceId("countdown_seconds_number")));
	    
	    List<TextView> labels = new ArrayList<TextView>();
	    labels.add((TextView)findViewById(OSUtil.getResourceId("countdown_days_label")));
	    labels.add((TextView)findViewById(OSUtil.getResourceId("countdown_hours_label")));
	    labels.add((TextView)findViewById(OSUtil.getResourceId("countdown_minutes_label")));
	    labels.add((TextView)findViewById(OSUtil.getResourceId("countdown_seconds_label")));
	    
	    List<TextView> underLabels = new ArrayList<TextView>();
	    underLabels.add((TextView)findViewById(OSUtil.getResourceId("countdown_days_label_under")));
	    underLabels.add((TextView)findViewById(OSUtil.getResourceId("countdown_hours_label_under")));
	    underLabels.add((TextView)findViewById(OSUtil.getResourceId("countdown_minutes_label_under")));
	    underLabels.add((TextView)findViewById(OSUtil.getResourceId("countdown_seconds_label_under")));
	    
	    // Indexes below follow the order of this array: 0 is number colour, 1 is exclude, 2 is
	    // show_labels_under and 3 is label colour. Both colours default to countdown_text_color.
	    TypedArray a = getContext().obtainStyledAttributes(attributeSet, new int[] { OSUtil.getAttributeResourceIdentifier("text_number_color"), OSUtil.getAttributeResourceIdentifier("exclude"), OSUtil.getAttributeResourceIdentifier("show_labels_under"), OSUtil.getAttributeResourceIdentifier("text_label_color") }, 0, 0);
	    int textColor = a.getColor(0, getResources().getColor(OSUtil.getColorResourceIdentifier("countdown_text_color")));
	    int exclude = a.getInteger(1, 0);
	    boolean showLabelsUnder = a.getBoolean(2, false);
	    int labelTextColor = a.getColor(3, getResources().getColor(OSUtil.getColorResourceIdentifier("countdown_text_color")));
	    
	    // Only the label set that stays visible gets the label colour.
	    if (showLabelsUnder)
	    {
	    	changeTextColor(labelTextColor, underLabels);
	    	changeLabelsShown(labels, underLabels);
	    }
	    else
	    {
	    	changeTextColor(labelTextColor, labels);
	    }
	    excludeLayouts(exclude);
	    	    
	    changeTextColor(textColor, fields);
	}
	
	private void changeLabelsShown(List<TextView> labels, List<TextView> underLabels)
	{
		for (TextView textView : labels)
		{
			textView.setVisibility(View.GONE);
		}
		
		for (TextView textView : underLabels)
		{
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	private void excludeLayouts(int exclude)
	{
		// Bits of exclude map to units: 1 is days, 2 hours, 4 minutes and 8 seconds. Example: 12
		// hides minutes and seconds.
		if ((exclude & 1) == 1)
        {
	        findViewById(OSUtil.getResourceId("countdown_days_wrapper")).setVisibility(View.GONE);
        }
		
		if ((exclude & 2) == 2)
        {
	        findViewById(OSUtil.getResourceId("countdown_hours_wrapper")).setVisibility(View.GONE);
        }
		
		if ((exclude & 4) == 4)
        {
	        findViewById(OSUtil.getResourceId("countdown_minutes_wrapper")).setVisibility(View.GONE);
        }
		
		if ((exclude & 8) == 8)
        {
	        findViewById(OSUtil.getResourceId("countdown_seconds_wrapper")).setVisibility(View.GONE);
        }
	}
	
	public void changeTextColor(int color, List<TextView> fields)
	{
		for (TextView textView : fields)
		{
			textView.setTextColor(color);
		}
	}
	
	/**
	 * goal is a duration in milliseconds counted from now, not a point in time.
	 */
	public void startCountdown(CountdownFinishListener listener, long goal)
	{
		/*
		 * Make sure not to start two countdowns concurrently
		 */
		stopCountdown();
		// The previous ticker was cancelled just above, so only this one updates the fields.
		timer = new CountdownTicker(listener, goal);
		timer.start();
	}
	
	public void stopCountdown()
	{
		if (timer != null)
		{
			// A cancelled CountDownTimer never calls onFinish, so the listener is not notified.
			// The field keeps the cancelled ticker, which a later call cancels again.
			timer.cancel();
		}
	}
	
	private class CountdownTicker extends CountDownTimer
	{
		private CountdownFinishListener listener;
		
		private TextView secondsText;
		private TextView minutesText;
		private TextView hoursText;
		private TextView daysText;
		
		public CountdownTicker(CountdownFinishListener listener, long goal)
		{
			// The goal is the total duration, and ticks come at a 1000 ms interval.
			super(goal, 1000);
			this.listener = listener;
			
			// These are looked up once per ticker from the inflated layout.
			secondsText = (TextView)findViewById(OSUtil.getResourceId("countdown_seconds_number"));
			minutesText = (TextView)findViewById(OSUtil.getResourceId("countdown_minutes_number"));
			hoursText   = (TextView)findViewById(OSUtil.getResourceId("countdown_hours_number"));
			daysText    = (TextView)findViewById(OSUtil.getResourceId("countdown_days_number"));
		}

		@Override
        public void onFinish()
        {
			listener.onCountdownFinish();
        }

		@Override
        public void onTick(long millisUntilFinished)
        {
			// Example: 90061000 ms left gives 1 day, 1 hour, 1 minute and 1 second.
			int seconds = (int) (millisUntilFinished/1000) % 60;
			int minutes = (int) ((millisUntilFinished/(1000*60)) % 60);
			int hours   = (int) ((millisUntilFinished/(1000*60*60)) % 24);
			// Days are not wrapped to a range, so the count can run past two digits.
			int days    = (int) (millisUntilFinished/(1000*60*60*24));
			
			String daysString;
			if (days > 99)
			{
				daysString = String.valueOf(days);
			}
			else
			{
				// Days below 100 are padded to two digits, so 5 becomes "05".
				daysString = String.format("%02d", days);
			}
			
			String hoursString = String.format("%02d", hours);
			String minutesString = String.format("%02d", minutes);
			String secondsString = String.format("%02d", seconds);
			
			// Because only changed text is written, most ticks call setText on the seconds field
			// alone.
			if (daysString != null && !daysString.equals(daysText.getText()))
			{
				daysText.setText(daysString);
			}
			
			if (hoursString != null && !hoursString.equals(hoursText.getText()))
			{
				hoursText.setText(hoursString);
			}
			
			if (minutesString != null && !minutesString.equals(minutesText.getText()))
			{
				minutesText.setText(minutesString);
			}
			
			if (secondsString != null && !secondsString.equals(secondsText.getText()))
			{
				secondsText.setText(secondsString);
			}
        }
		
	}
	
	/**
	 * Listener notified when the countdown is finished
	 */
	public static interface CountdownFinishListener
	{
		/**
		 * Called from the ticker's onFinish. A countdown stopped with stopCountdown never calls
		 * it.
		 */
		public void onCountdownFinish();
	}
}
