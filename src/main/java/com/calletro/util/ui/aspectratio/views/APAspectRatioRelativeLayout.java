/*
 * Relative layout sized by the aspect ratio in its XML attributes, using the same two-pass measure
 * as the frame layout variant: a normal pass, then the measurer's derived size, then a second pass
 * with both sides exact.
 */
package com.calletro.util.ui.aspectratio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calletro.util.ui.aspectratio.util.APAspectRatioViewMeasurer;

public class APAspectRatioRelativeLayout extends RelativeLayout {

    /**
     * Null unless an attribute constructor ran, and in that case onMeasure applies no ratio.
     */
    private APAspectRatioViewMeasurer aspectRatioMeasurer;

    public APAspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public APAspectRatioRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        aspectRatioMeasurer = new APAspectRatioViewMeasurer(this, context, attributeSet);
    }

    public APAspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        aspectRatioMeasurer = new APAspectRatioViewMeasurer(this, context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Produces the measured size that measure reads, using the specs that came from the
        // parent.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Created without attributes: no aspect ratio to apply
        if (aspectRatioMeasurer == null) {
            return;
        }

        aspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec);

        final int parentWidth = aspectRatioMeasurer.getMeasuredWidth();
        final int parentHeight = aspectRatioMeasurer.getMeasuredHeight();

        // Replacing the parameters with EXACTLY specs makes the second pass lay children out
        // inside the derived size rather than inside the parent's constraints.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
