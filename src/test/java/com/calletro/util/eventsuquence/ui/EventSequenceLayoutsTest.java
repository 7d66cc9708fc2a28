/*
 * Builds an EventSequenceView in a set-up activity and lets an EventSequenceController fill it
 * from a sequence of one image event. It then checks the display container's type, the marker
 * count and the benchmark text view.
 */
package com.calletro.util.eventsuquence.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.R;
import com.calletro.model.APEventSequence;
import com.calletro.model.APSequencedEvent;
import com.calletro.util.eventsuquence.EventSequenceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventSequenceLayoutsTest {

    @Test
    public void theEventSequenceTimelineShowsAMarkerPerEvent() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventSequenceView view = new EventSequenceView(activity);
        APSequencedEvent event = new APSequencedEvent();
        // The event starts at 30 within a sequence duration of 100.
        event.setStarts_at(30);
        event.setType(APSequencedEvent.EventTypes.image);
        APEventSequence sequence = new APEventSequence();
        sequence.setDuration(100);
        sequence.setEvents(Collections.singletonList(event));
        // The controller is not kept; its constructor alone is expected to build the views.
        new EventSequenceController(view, sequence);

        assertTrue(view.findViewById(R.id.displayContainer) instanceof SequencedEventDisplay);
        // One event yields two children in the markers container.
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.eventMarkersContainer)).getChildCount());
        assertTrue(view.findViewById(R.id.benchmark) instanceof TextView);
    }
}
