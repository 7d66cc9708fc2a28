/*
 * Tunes the default Family for the Chagres layout: rails shift their vertical alignment, selected
 * cards gain elevation, shadows are off and badges are on. Rail headers keep the base colour and
 * then take the TvCardTitle size and font. Horizontal grids are pinned to the high window edge at
 * a fixed offset. Card subtitles get one line when the measured title is wider than the card's
 * text area, otherwise two. The background is refreshed only when a custom_background_1 drawable
 * exists.
 */
package com.calletro.genericapp.androidTv.family;

import android.app.Activity;
import android.support.v17.leanback.widget.BaseGridView;
import android.widget.TextView;

import com.calletro.genericapp.androidTv.PicassoBackgroundManager;
import com.calletro.genericapp.androidTv.helpers.CardTitleStyle;
import com.calletro.genericapp.androidTv.helpers.RailHeaderStyle;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;

/**
 * Defines family specific settings/behaviours for the Chagres layout.
 */
public class ChagresFamily extends Family {

    /**
     * Raw value; getShiftedRailAlignment passes it through OSUtil.convertPixelsToDP on every call
     * rather than storing the converted result.
     */
    private static final int SHIFTED_RAIL_ALIGNMENT_OFFSET_PX = 100;
    private static final int GRID_WINDOW_ALIGNMENT_OFFSET_PX = -1386;

    @Override
    public boolean willRailsShiftVerticalAlignment() {
        return true;
    }

    @Override
    public boolean willDisplayElevationWhenSelected() {
        return true;
    }

    @Override
    public boolean willDisplayShadow() {
        return false;
    }

    @Override
    public void decorate(TextView textView) {
        // The base call applies tv_row_header_color when that resource exists; size and font are
        // set afterwards, so the colour is kept.
        super.decorate(textView);

        RailHeaderStyle railHeaderStyle = new RailHeaderStyle("TvCardTitle");
        textView.setTextSize(railHeaderStyle.getSize());
        TextUtil.setTextFont(textView, railHeaderStyle.getFontName());
    }

    @Override
    public void decorateHorizontalGrid(BaseGridView gridView) {
        // With item alignment at 0 percent, the focused card's leading edge is the point placed
        // against the high window edge at the converted offset.
        gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_HIGH_EDGE);
        gridView.setWindowAlignmentOffset(OSUtil.convertPixelsToDP(GRID_WINDOW_ALIGNMENT_OFFSET_PX));
        gridView.setItemAlignmentOffsetPercent(0);
    }

    @Override
    public void decorateCardTitleAndSubtitle(TextView titleView, TextView subTitleView) {
        String title = getText(titleView);
        String subtitle = getText(subTitleView);

        // The max line count is only set when a subtitle exists; an empty subtitle leaves the
        // view's current setting untouched.
        if (StringUtil.isNotEmpty(subtitle)) {
            int measuredTextWidth = getTextWidth(title);
            int textContainerWidth = getTextContainerWidth();

            // For example, a title measuring 300 in a 260-wide area gives 1 line, while equal
            // widths give 2 because the comparison is strict.
            subTitleView.setMaxLines(measuredTextWidth > textContainerWidth ? 1 : 2);
        }
    }

    /**
     * A null view or null text yields "", so the isNotEmpty checks treat both the same as empty
     * text.
     */
    private String getText(TextView textView) {
        if (textView != null && textView.getText() != null) {
            return textView.getText().toString();
        }
        return "";
    }

    /**
     * Padding is removed from both sides before rounding: a 300 card with 20 padding leaves 260.
     */
    private int getTextContainerWidth() {
        float cardWidth = OSUtil.getUnscaledDimension("family_3_horizontal_list_1_width");
        float textPadding = OSUtil.getUnscaledDimension("family_3_horizontal_list_1_text_padding");

        return Math.round(cardWidth - textPadding * 2);
    }

    /**
     * An empty title counts as width 0 without calling the text measurer.
     */
    private int getTextWidth(String title) {
        return StringUtil.isNotEmpty(title) ? measureTextWidth(title) : 0;
    }

    private int measureTextWidth(String title) {
        // Measured with the same TvCardTitle style name that decorate uses for rail headers.
        CardTitleStyle cardTitleStyle = new CardTitleStyle("TvCardTitle");
        return TextUtil.measureTextWidth(
                title,
                cardTitleStyle.getTypeface(),
                cardTitleStyle.getSize());
    }

    @Override
    public int getShiftedRailAlignment() {
        return OSUtil.convertPixelsToDP(SHIFTED_RAIL_ALIGNMENT_OFFSET_PX);
    }

    @Override
    public void resetBackgroundIfNeeded(Activity activity) {
        // A positive resource id means the drawable is present; 0 or less skips the update
        // entirely.
        boolean isBackgroundDrawable = OSUtil.getDrawableResourceIdentifier("custom_background_1") > 0;

        if (isBackgroundDrawable) {
            new PicassoBackgroundManager(activity).updateBackgroundWithDelay();
        }
    }

    @Override
    public boolean willDisplayBadgeDrawable() {
        return true;
    }
}
