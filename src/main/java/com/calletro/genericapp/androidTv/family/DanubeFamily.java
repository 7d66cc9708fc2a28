/*
 * Configures the Danube layout: no detail view on the rails screen, rails shift alignment, and
 * elevation, badges and shadows are all off. One rail header style instance is shared by decorate
 * and getShiftedRailAlignment, so the rail shift follows the header text size. Horizontal and
 * vertical grids both align to the high edge with their own offsets and the same spacing. The
 * subtitle line limit works as in the Chagres family but reads this layout's card dimensions.
 * refreshGrid hands the new row to a RefreshAnimator instead of the base insert at index 0.
 */
package com.calletro.genericapp.androidTv.family;

import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.BaseGridView;
import android.widget.TextView;

import com.calletro.genericapp.androidTv.helpers.CardTitleStyle;
import com.calletro.genericapp.androidTv.helpers.RailHeaderStyle;
import com.calletro.genericapp.androidTv.helpers.RefreshAnimator;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.APVerticalGridPresenter;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;

/**
 * Defines family specific settings/behaviours for the Danube layout.
 */
public class DanubeFamily extends Family {

    /**
     * Added to the header text size before conversion, not converted on its own.
     */
    private static final int SHIFTED_RAIL_ALIGNMENT_OFFSET_PX = 4;
    private static final int VERTICAL_GRID_WINDOW_ALIGNMENT_OFFSET_PX = -663;
    private static final int HORIZONTAL_GRID_WINDOW_ALIGNMENT_OFFSET_PX = -1386;
    /**
     * Shared by both grid decorators so horizontal and vertical grids use the same gap.
     */
    private static final int GRID_SPACING_PX = 10;

    /**
     * Created once per family instance and read by both decorate and getShiftedRailAlignment, so
     * headers and the rail shift always use the same size.
     */
    private RailHeaderStyle railHeaderStyle = new RailHeaderStyle("TvCardTitle");
    /**
     * A single animator serves every refreshGrid call for the life of this family.
     */
    private RefreshAnimator refreshAnimator = new RefreshAnimator();

    @Override
    public boolean doesSupportDetailViewOnRailsScreen() {
        return false;
    }

    @Override
    public boolean willRailsShiftVerticalAlignment() {
        return true;
    }

    @Override
    public boolean willDisplayElevationWhenSelected() {
        return false;
    }

    @Override
    public boolean willDisplayBadgeDrawable() {
        return false;
    }

    @Override
    public boolean willDisplayShadow() {
        return false;
    }

    @Override
    public void decorate(TextView textView) {
        // The base colour is applied first, then size and font from the shared header style.
        super.decorate(textView);

        textView.setTextSize(railHeaderStyle.getSize());
        TextUtil.setTextFont(textView, railHeaderStyle.getFontName());
    }

    @Override
    public void decorateHorizontalGrid(BaseGridView gridView) {
        gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_HIGH_EDGE);
        // Unlike Chagres, this also sets horizontal spacing after the alignment settings.
        gridView.setWindowAlignmentOffset(OSUtil.convertPixelsToDP(HORIZONTAL_GRID_WINDOW_ALIGNMENT_OFFSET_PX));
        gridView.setItemAlignmentOffsetPercent(0);
        gridView.setHorizontalSpacing(OSUtil.convertPixelsToDP(GRID_SPACING_PX));
    }

    @Override
    public void decorateVerticalGrid(BaseGridView gridView) {
        gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_HIGH_EDGE);
        // Same alignment setup as the horizontal grid, but with the vertical grid's own offset.
        gridView.setWindowAlignmentOffset(OSUtil.convertPixelsToDP(VERTICAL_GRID_WINDOW_ALIGNMENT_OFFSET_PX));
        gridView.setItemAlignmentOffsetPercent(0);
        gridView.setHorizontalSpacing(OSUtil.convertPixelsToDP(GRID_SPACING_PX));
    }

    @Override
    public void decorateCardTitleAndSubtitle(TextView titleView, TextView subTitleView) {
        String title = getText(titleView);
        String subtitle = getText(subTitleView);

        // An empty subtitle skips measuring and leaves the current max line count unchanged.
        if (StringUtil.isNotEmpty(subtitle)) {
            int measuredTextWidth = getTextWidth(title);
            int textContainerWidth = getTextContainerWidth();

            subTitleView.setMaxLines(measuredTextWidth > textContainerWidth ? 1 : 2);
        }
    }

    private String getText(TextView textView) {
        if (textView != null && textView.getText() != null) {
            return textView.getText().toString();
        }
        return "";
    }

    /**
     * Reads this layout's dimension names; for example, a width of 400 with padding 15 gives 370.
     */
    private int getTextContainerWidth() {
        float cardWidth = OSUtil.getUnscaledDimension("family_danube_horizontal_list_2_width");
        float textPadding = OSUtil.getUnscaledDimension("family_danube_horizontal_list_2_text_padding");

        return Math.round(cardWidth - textPadding * 2);
    }

    /**
     * An empty title is treated as width 0, so no measurement call is made.
     */
    private int getTextWidth(String title) {
        return StringUtil.isNotEmpty(title) ? measureTextWidth(title) : 0;
    }

    private int measureTextWidth(String title) {
        CardTitleStyle cardTitleStyle = new CardTitleStyle("TvCardTitle");
        return TextUtil.measureTextWidth(
                title,
                cardTitleStyle.getTypeface(),
                cardTitleStyle.getSize());
    }

    @Override
    public int getShiftedRailAlignment() {
        // Header size is added before conversion, so with a header size of 24 the value converted
        // is 4 + 24 = 28.
        return OSUtil.convertPixelsToDP(SHIFTED_RAIL_ALIGNMENT_OFFSET_PX + railHeaderStyle.getSize());
    }

    @Override
    public void refreshGrid(ArrayObjectAdapter cardRowAdapter, CardRow cardRow, APVerticalGridPresenter gridPresenter) {
        // Replaces the base behaviour of inserting the cards at index 0; the animator receives the
        // adapter, the presenter's grid view and the row.
        refreshAnimator.refresh(cardRowAdapter, gridPresenter.getGridView(), cardRow);
    }
}
