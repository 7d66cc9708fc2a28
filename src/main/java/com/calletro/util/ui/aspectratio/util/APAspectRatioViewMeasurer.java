/*
 * Derives a view's size from a fixed aspect ratio (width divided by height) read from XML
 * attributes. A host view creates one in its attribute constructor, lets its own measure pass run,
 * then calls measure, which reads the host's measured size and recomputes one side from the other
 * according to the anchor type. The host then applies the result it reads through the two getters.
 * With anchor type none, the host's measured size passes through unchanged.
 */
package com.calletro.util.ui.aspectratio.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.View;

import com.calletro.AppResourceIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class APAspectRatioViewMeasurer {
    /**
     * The values 0, 1 and 2 match the anchor_type integers mapped in parseAttributes, and any
     * other attribute value falls back to none.
     */
    public static final int ANCHOR_TYPE_NONE = 0;
    public static final int ANCHOR_TYPE_WIDTH = 1;
    public static final int ANCHOR_TYPE_HEIGHT = 2;

    @IntDef({ANCHOR_TYPE_NONE, ANCHOR_TYPE_WIDTH, ANCHOR_TYPE_HEIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnchorType {
    }

    private double aspectRatio;
    private int anchorType;

    /**
     * Held weakly, so this helper, which the host owns, does not keep the host alive; measure
     * reads the host's current measured size through it.
     */
    private WeakReference<View> weakView;
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public APAspectRatioViewMeasurer(View displayingView, Context context, AttributeSet attributeSet) {
        this.weakView = new WeakReference<>(displayingView);
        parseAttributes(context, attributeSet);
    }

    /**
     * Must run after the host has been measured, because it starts from the host's measured size.
     * With a width anchor, width 300 and ratio 1.5 give height 200; with a height anchor, height
     * 200 gives width 300. The int casts truncate, so width 301 gives height 200 rather than
     * 200.67.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int displayingViewWidth = weakView.get().getMeasuredWidth();
        int displayingViewHeight = weakView.get().getMeasuredHeight();

        switch (anchorType) {
            case ANCHOR_TYPE_WIDTH:
                displayingViewHeight = (int) (displayingViewWidth / aspectRatio);
                break;

            case ANCHOR_TYPE_HEIGHT:
                displayingViewWidth = (int) (displayingViewHeight * aspectRatio);
                break;
        }

        measuredWidth = displayingViewWidth;
        measuredHeight = displayingViewHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    private void parseAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppResourceIds.Styleables.View);

        switch (typedArray.getInt(AppResourceIds.Styleables.View_anchor_type, ANCHOR_TYPE_NONE)) {
            case 1:
                anchorType = ANCHOR_TYPE_WIDTH;
                break;
            case 2:
                anchorType = ANCHOR_TYPE_HEIGHT;
                break;
            default:
                anchorType = ANCHOR_TYPE_NONE;
        }

        // The ratio is read as a float and widened to double, and it is 0 when the attribute is
        // absent.
        aspectRatio = typedArray.getFloat(AppResourceIds.Styleables.View_aspect_ratio, 0);

        typedArray.recycle();
    }
}
