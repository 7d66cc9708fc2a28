/*
 * A break-point view for midroll markers. From the movie length and the interval between midrolls,
 * it computes evenly spaced positions as fractions of the track, leaves out those already
 * executed, and draws them with sizes and color from resources. Both durations must be non-zero
 * before onDraw configures the markers; until then the parent draws nothing.
 */
package com.calletro.player.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.calletro.util.OSUtil;

import java.util.HashSet;

public class MidrollView extends BreakPointView {

    /**
     * Times of midrolls already played, in the same units as intervalDuration; a matching time is
     * left out of the markers.
     */
    private HashSet<Double> executedMidrolls;
    float intervalDuration = 0;
    float movieDuration = 0;
    /**
     * The seeker thumb radius; onDraw insets the markers by radius + 2 on the left and removes 2 *
     * radius from the usable width.
     */
    private float radius = getResources().getDimension(OSUtil.getDimenResourceIdentifier("media_controller_seeker_radius"));
    private float midrollWidth = getResources().getDimension(OSUtil.getDimenResourceIdentifier("midroll_break_point_width"));
    private float midrollHeight = getResources().getDimension(OSUtil.getDimenResourceIdentifier("midroll_break_point_height"));
    private int color = getResources().getColor(OSUtil.getColorResourceIdentifier("midroll_break_point_color"));

    public MidrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MidrollView(Context context) {
        this(context, null);
    }

    public void setMovieDuration(int duration) {
        this.movieDuration = duration;
    }


    public void setIntervalDuration(long intervalDuration) {
        this.intervalDuration = intervalDuration;
    }

    @Override
    public void setBreakPoints(HashSet<Double> executedMidrolls) {
        this.executedMidrolls = executedMidrolls;
        HashSet<Double> midrollsPoints = getMiddrolsInterval();
        super.setBreakPoints(midrollsPoints);
    }


    @Override
    public void onDraw(Canvas canvas) {

        // Only update the rectangle parameters once both durations are known.
        if (movieDuration != 0 && intervalDuration != 0) {
            // Recomputed on every draw, so durations set after setBreakPoints still take effect.
            setRectangleParams(getMiddrolsInterval(), radius + 2, 2 * radius, midrollWidth, midrollHeight, color);
        }

        super.onDraw(canvas);
    }

    private HashSet<Double> getMiddrolsInterval() {
        // A zero interval yields no markers and avoids dividing by zero.
        if (intervalDuration == 0) {
            return new HashSet<Double>();
        }
        // counter is how many intervals fit in the movie, and avgInterVal is one interval as a
        // fraction of it; i runs from 1 up to the ceiling of counter. With movie 3600 and interval
        // 900, counter is 4 and the points are 0.25, 0.5, 0.75 and 1.0. With movie 3000, the loop
        // still reaches i = 4 and adds 1.2.
        double counter = (double) movieDuration / intervalDuration;
        double avgInterVal = (double) intervalDuration / movieDuration;
        HashSet<Double> midrolls = new HashSet<Double>();
        for (double i = 1; i < counter + 1; i++) {
            // Add middrolls points to the middrolls list only incase it's not an already existing middroll
            if (executedMidrolls == null || !executedMidrolls.contains(intervalDuration * i)) {
                // The skip check boxes intervalDuration * i as a Double and needs exact equality
                // with an executed time, e.g. 1800.0 for the second of 900-unit intervals.
                midrolls.add(i * avgInterVal);
            }
        }
        return midrolls;
    }
}
