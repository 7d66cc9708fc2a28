/*
 * The strip owns one LinearLayout of equal-width TextView tabs and tracks the selected index,
 * which select() sets and onDraw reads to place the indicator. Tabs come from one of two sources.
 * setViewPager builds them from the pager's page titles and follows page changes through its own
 * listener. setListView builds them from the tablet adapter's days and switches the adapter's day
 * directly on a click. A tab click goes to the pager when one is set, otherwise to the day
 * adapter.
 */
package com.calletro.genericapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.genericapp.adapters.ChannelListTabletAdapter;
import com.calletro.genericapp.helpers.SlidingObservable;
import com.calletro.genericapp.utils.ColorUtil;

/**
 * A scrolling row of titled tabs with an indicator under the selected one and an underline along
 * the bottom. It follows a ViewPager (one tab per page), or, on the tablet EPG, the days of the
 * channel list's ChannelListTabletAdapter, where picking a day moves every row and the time bar.
 * XML may set {@code forceAttributeColors} to keep its own colours against CMS colours.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The app's own XML attribute namespace, used to read forceAttributeColors.
     */
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    /**
     * Only read here and exposed to callers; the strip itself applies whatever colours it is
     * given.
     */
    private final boolean forceAttributeColors;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ListView listView;
    private ScheduleTimeBar timeBar;
    private ColorUtil.ColorStates colors;
    /**
     * Index of the selected tab. It may point past the last tab, in which case nothing is
     * highlighted.
     */
    private int selected;
    private int indicatorColor = Color.WHITE;
    private int underlineColor = Color.WHITE;
    private int indicatorHeight;
    private int underlineHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport makes the tab row at least as wide as the strip, so the weighted tabs
        // share the visible width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline and indicator would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Read once at construction; a strip made from code has no attributes, so it never forces
        // its own colours.
        forceAttributeColors = attrs != null && attrs.getAttributeBooleanValue(RES_AUTO, "forceAttributeColors", false);
        // Default heights are 3 dp for the indicator and 1 dp for the underline.
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
    }

    // region look

    public boolean isForceAttributeColors() {
        return forceAttributeColors;
    }

    /** Text and background colours of the tabs, selected and not. */
    public void setColors(ColorUtil.ColorStates colors) {
        this.colors = colors;
        // Restyles the tabs that already exist; tabs built later are styled in buildTabs.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) styleTab((TextView) tabsContainer.getChildAt(i));
    }

    public void setIndicatorColorResource(int colorRes) {
        indicatorColor = getResources().getColor(colorRes);
        // invalidate() triggers onDraw so that the new colour shows at once.
        invalidate();
    }

    public void setUnderlineColorResource(int colorRes) {
        underlineColor = getResources().getColor(colorRes);
        invalidate();
    }

    /** In dp. */
    public void setIndicatorHeight(int heightDp) {
        indicatorHeight = dp(heightDp);
        invalidate();
    }

    /** In dp. */
    public void setUnderlineHeight(int heightDp) {
        underlineHeight = dp(heightDp);
        invalidate();
    }

    // endregion

    // region ViewPager

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Each call adds another listener to the pager. This listener selects the tab first, then
        // forwards every event to the delegate.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegatePageListener != null) delegatePageListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegatePageListener != null) delegatePageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) delegatePageListener.onPageScrollStateChanged(state);
            }
        });
        // A pager without an adapter gives an empty strip; the selection starts at the pager's
        // current page.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        CharSequence[] titles = new CharSequence[count];
        for (int i = 0; i < count; i++) titles[i] = pager.getAdapter().getPageTitle(i);
        buildTabs(titles, pager.getCurrentItem());
    }

    /** Told of the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // May be set before or after setViewPager, since the forwarding listener reads the field
        // on each event.
        delegatePageListener = listener;
    }

    // endregion

    // region tablet EPG

    public void setTimeBar(ScheduleTimeBar timeBar) {
        this.timeBar = timeBar;
    }

    /** One tab per day of the list's ChannelListTabletAdapter, starting at today. */
    public void setListView(ListView listView) {
        this.listView = listView;
        // The list must already have its adapter; with none, or with another adapter type, the
        // list is kept but no tabs are built.
        ChannelListTabletAdapter adapter = dayAdapter();
        if (adapter == null) return;
        CharSequence[] titles = new CharSequence[adapter.getDayCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = adapter.getPageTitle(i);
        buildTabs(titles, adapter.getNowPosition());
    }

    /** Back to now: today's tab, and every row and the time bar scrolled to the current time. */
    public void notifyDataSetChangedList() {
        ChannelListTabletAdapter adapter = dayAdapter();
        // Switches the adapter back to today's day and selects its tab.
        if (adapter != null) showDay(adapter.getNowPosition());
        if (timeBar != null) {
            // The time bar is scrolled first. Its resulting offset is then broadcast through
            // SlidingObservable with animation, so every registered row follows.
            timeBar.scrollToNow(true);
            SlidingObservable.getInstance().notifyScrollChange(timeBar.getScrollX(), true);
        }
    }

    private ChannelListTabletAdapter dayAdapter() {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        // instanceof also covers a missing list or a null adapter.
        return adapter instanceof ChannelListTabletAdapter ? (ChannelListTabletAdapter) adapter : null;
    }

    private void showDay(int day) {
        ChannelListTabletAdapter adapter = dayAdapter();
        if (adapter == null) return;
        // The adapter is set to the day and validated, then the tab is selected.
        adapter.setCurrentItem(day);
        adapter.validate();
        select(day);
    }

    // endregion

    private void buildTabs(CharSequence[] titles, int selectedPosition) {
        // Old tabs are removed first, so rebuilding never stacks tabs.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied to a final local so that each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> onTabClicked(position));
            styleTab(tab);
            // Width 0 with weight 1 gives every tab the same share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(selectedPosition);
    }

    private void onTabClicked(int position) {
        if (pager != null) {
            // The pager's page change calls back into select(), so the tab isn't selected here.
            pager.setCurrentItem(position);
        } else {
            // Without a pager, the click changes the day adapter directly.
            showDay(position);
        }
    }

    private void styleTab(TextView tab) {
        // With no colours set, the tab keeps the default TextView look.
        if (colors == null) return;
        if (colors.getText() != null) tab.setTextColor(colors.getText());
        if (colors.getBackground() != null) {
            StateListDrawable background = new StateListDrawable();
            int[] selectedState = {android.R.attr.state_selected};
            // The background list is converted into a StateListDrawable, with the selected colour
            // first and the catch-all default second; the order matters because the first matching
            // state wins.
            background.addState(selectedState, new ColorDrawable(colors.getBackground().getColorForState(selectedState, 0)));
            background.addState(new int[0], new ColorDrawable(colors.getBackground().getDefaultColor()));
            tab.setBackground(background);
        }
    }

    private void select(int position) {
        selected = position;
        // Exactly one tab is marked selected, which switches both its text colour list and its
        // background drawable to the selected colours.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) tabsContainer.getChildAt(i).setSelected(i == position);
        View tab = tabsContainer.getChildAt(position);
        // Scrolls so the tab is centred, clamped at 0. Example: a 400 px strip and a 100 px tab at
        // left 500 give 500 - (400 - 100) / 2 = 350, so the tab shows from 150 to 250, in the
        // middle of the strip.
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        // Redraws so the indicator moves under the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // Drawn across the whole tab row, not just the visible part, in content coordinates that
        // scroll with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(selected);
        if (tab != null) {
            paint.setColor(indicatorColor);
            // Painted after the underline, so under the selected tab it covers the underline when
            // it is taller.
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
    }

    private int dp(int value) {
        // Converts with the screen density and truncates: 3 dp at density 2.0 is 6 px, and 1 dp at
        // density 1.5 is 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
