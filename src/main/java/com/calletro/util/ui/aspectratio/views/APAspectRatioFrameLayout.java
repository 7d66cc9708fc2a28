/*
 * Frame layout whose size follows the aspect ratio from its XML attributes: onMeasure lets
 * FrameLayout measure normally, hands the resulting size to an APAspectRatioViewMeasurer, and then
 * measures again with the derived width and height fixed.
 */
package com.calletro.util.ui.aspectratio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calletro.util.ui.aspectratio.util.APAspectRatioViewMeasurer;

public class APAspectRatioFrameLayout extends FrameLayout {
    /**
     * Null when the view is built from code with no attributes, because only the attribute
     * constructors create it.
     */
    private APAspectRatioViewMeasurer aspectRatioMeasurer;

    public APAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public APAspectRatioFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        aspectRatioMeasurer = new APAspectRatioViewMeasurer(this, context, attributeSet);
    }

    public APAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        aspectRatioMeasurer = new APAspectRatioViewMeasurer(this, context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass sets the measured size that the measurer reads as its starting point.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Created without attributes: no aspect ratio to apply
        if (aspectRatioMeasurer == null) {
            return;
        }

        aspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec);

        // A second pass with both sides exact, so children are measured against the derived size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(aspectRatioMeasurer.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(aspectRatioMeasurer.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
