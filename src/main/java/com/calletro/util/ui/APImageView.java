package com.calletro.util.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calletro.AppResourceIds;
import com.calletro.util.StringUtil;

/**
 * An {@link ImageView} that can hide itself until an image starts loading.
 * <p>
 * When shouldAutoHideWhenEmpty is enabled (from code or through the XML attribute
 * {@code shouldAutoHideWhenEmpty}), the view is set to GONE, and its visibility changes
 * to VISIBLE once {@link #didStartLoadingImage(String)} is called with a non-empty URL.
 */
public class APImageView extends ImageView {

    /**
     * Should we automatically hide this ImageView in case the URL is empty.
     */
    private boolean autoHideWhenEmpty = false;

    /**
     * This constructor reads no attributes, so auto-hide stays off unless setAutoHideWhenEmpty is
     * called.
     */
    public APImageView(Context context) {
        super(context);
    }

    public APImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public APImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public APImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    /**
     * This only ever makes the view visible, never hides it. A null or empty URL leaves a hidden
     * view GONE, and nothing happens when auto-hide is off.
     */
    public void didStartLoadingImage(String url) {
        if (autoHideWhenEmpty) {
            if (StringUtil.isNotEmpty(url)) {
                setVisibility(VISIBLE);
            }
        }
    }

    public void didEndLoadingImage() {

    }

    public boolean shouldAutoHideWhenEmpty() {
        return autoHideWhenEmpty;
    }

    /**
     * Enabling auto-hide hides the view right away. Disabling it does not restore visibility.
     */
    public void setAutoHideWhenEmpty(boolean autoHideWhenEmpty) {
        this.autoHideWhenEmpty = autoHideWhenEmpty;
        if (this.autoHideWhenEmpty) {
            // automatic hide
            setVisibility(GONE);
        }
    }

    private void parseAttributes(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleables.APImageView);
        // The XML default is false, so layouts without the attribute keep the view visible.
        if (typedArray != null ) {
            // Get value of attribute "shouldAutoHideWhenEmpty" defined in XML layout
            boolean autoHideWhenIsEmptyValue =
                    typedArray.getBoolean(AppResourceIds.Styleables.APImageView_shouldAutoHideWhenEmpty, false);
            setAutoHideWhenEmpty(autoHideWhenIsEmptyValue);
        }
        typedArray.recycle();
    }
}
