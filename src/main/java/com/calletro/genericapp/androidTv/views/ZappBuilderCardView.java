/*
 * A leanback card whose child views are looked up by resource name once the layout is inflated.
 * Its setters fill in the title, subtitle, badge, duration, start and end times and progress bar,
 * and each one does nothing when its child view is missing from the layout. The main image fades
 * in from transparent when the card attaches to a window while the image is at zero alpha.
 * Detaching cancels that fade and restores full opacity. The child fields stay null until
 * onFinishInflate runs, and setMainImageDimensions and the attach and detach callbacks need the
 * main_image view to be present.
 */
package com.calletro.genericapp.androidTv.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.genericapp.views.CustomProgressBar;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.DateTextView;

import java.util.Date;

public class ZappBuilderCardView extends BaseCardView {
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private ImageView mBadgeImage;
    /**
     * Set to true in onAttachedToWindow and to false in onDetachedFromWindow; fadeIn starts the
     * animation only while it is true.
     */
    private boolean mAttachedToWindow;
    private DateTextView mStartTimeView;
    private DateTextView mEndTimeView;
    private TextView mDurationView;
    private CustomProgressBar mProgressBar;

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getSubtitleView() {
        return mSubTitleView;
    }

    public ZappBuilderCardView(Context context) {
        this(context, null);
    }

    public ZappBuilderCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ZappBuilderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs and defStyleAttr are not forwarded, so BaseCardView is built with no XML
        // attributes and the default style.
        super(context, null, 0);
        buildImageCardView();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Ids are resolved from their names at runtime, and findViewById returns null for a view
        // the inflated layout lacks, which is why the text, badge, time and progress setters test
        // for null.
        mImageView = (ImageView) findViewById(OSUtil.getResourceId("main_image"));
        mTitleView = (TextView) findViewById(OSUtil.getResourceId("item_primary_text"));

        mSubTitleView = (TextView) findViewById(OSUtil.getResourceId("item_subtitle_text"));
        mDurationView = (TextView) findViewById(OSUtil.getResourceId("item_duration_text"));
        mBadgeImage = (ImageView) findViewById(OSUtil.getResourceId("badge"));
        mStartTimeView = (DateTextView) findViewById(OSUtil.getResourceId("item_start_time"));
        mEndTimeView = (DateTextView) findViewById(OSUtil.getResourceId("item_end_time"));
        mProgressBar = (CustomProgressBar) findViewById(OSUtil.getResourceId("item_progress_bar"));
    }

    private void buildImageCardView() {

        setFocusable(true);
        setFocusableInTouchMode(true);

    }

    public final ImageView getMainImageView() {
        return mImageView;
    }

    /**
     * Set the dimensions of the main image.
     *
     * @param width Width in pixels
     * @param height Height in pixels
     */
    public void setMainImageDimensions(int width, int height) {
        // Edits the image's existing LayoutParams, so the image must already have them from its
        // parent; setting them back requests a new layout.
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();

        lp.width = width;
        lp.height = height;
        mImageView.setLayoutParams(lp);
    }

    /**
     * Updates the contents of the title {@link TextView}.
     *
     * @param title The text to be set as title.
     */
    public void setTitleText(String title) {
        if (mTitleView != null) mTitleView.setText(title);
    }

    /**
     * Updates the contents of the subtitle {@link TextView}.
     *
     * @param subtitle The text to be set as subtitle.
     */
    public void setSubTitleText(String subtitle) {
        if (mSubTitleView != null) mSubTitleView.setText(subtitle);
    }

    /**
     * Sets the badge image Drawable.
     *
     * @param drawable The Drawable to be used as the badge image.
     */
    public void setBadgeDrawable(Drawable drawable) {
        if (mBadgeImage != null) mBadgeImage.setImageDrawable(drawable);
    }

    private void fadeIn() {
        // Alpha is reset to 0 first; if the card is not attached yet, the image stays invisible
        // until onAttachedToWindow sees alpha 0 and calls fadeIn again.
        mImageView.setAlpha(0f);
        if (mAttachedToWindow) {
            // The fade lasts the platform's config_shortAnimTime.
            mImageView.animate().alpha(1f).setDuration(
                    mImageView.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // Only an image at exactly zero alpha is faded; an image that is already visible is left
        // as it is.
        if (mImageView.getAlpha() == 0) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is cancelled and alpha forced to 1, so a detached card is never left
        // partly transparent.
        mAttachedToWindow = false;
        // stop fading in
        mImageView.animate().cancel();
        mImageView.setAlpha(1f);
        super.onDetachedFromWindow();
    }

    public void setDuration(String duration) {
        if (mDurationView != null) {
            mDurationView.setText(duration);
            // A null or empty duration hides the view with GONE, so it takes no space in the
            // layout.
            mDurationView.setVisibility(StringUtil.isNotEmpty(duration) ? VISIBLE : GONE);
        }
    }

    public void setEndTimeView(Date endTimeView) {
        if (mEndTimeView != null) {
            mEndTimeView.setText(GenericDateUtil.parseProgramTime(endTimeView));
        }
    }

    public void setStartTimeView(Date startTimeView) {
        if (mStartTimeView != null) {
            mStartTimeView.setText(GenericDateUtil.parseProgramTime(startTimeView));
        }
    }


    public void setProgressBar(Date startTime, Date endTime) {

        if (mProgressBar != null) {

            // The maximum is the absolute span in milliseconds, e.g. a 2-hour program gives
            // 7,200,000, and the int cast holds spans up to Integer.MAX_VALUE ms, about 24.8 days.
            int max = (int) Math.abs(endTime.getTime() - startTime.getTime());
            mProgressBar.setMax(max);

            // Elapsed time since the start, made positive by abs; 30 minutes into that 2-hour
            // program gives 1,800,000, a quarter of the bar.
            int progress = (int) Math.abs((System.currentTimeMillis() - startTime.getTime()));
            mProgressBar.setProgress(progress);
        }

    }


}
