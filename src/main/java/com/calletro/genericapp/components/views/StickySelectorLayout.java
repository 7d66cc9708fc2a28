/*
 * Shows a list of component sections one section at a time, with a selector that is either a
 * tap-to-open dialog chooser (SELECTOR) or a paging tab strip (TAB_SELECTOR), picked by the
 * metadata's component type. init() reads the style and direction, picks the starting section (the
 * last one under RTL, otherwise the first) and wires the selector. load() then fetches only that
 * starting section. Later selections go through onItemClicked, which reuses the row holders cached
 * per section in tabsHolders or loads the section on its first visit. addHeader() puts a spacer
 * row at the top of the list so the selector starts below a header view, slides up with scrolling
 * and then stays pinned at the top, while the header scrolls at a slower parallax rate.
 */
package com.calletro.genericapp.components.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.adapters.SelectorSectionChooserListAdapter;
import com.calletro.genericapp.components.adapters.StickyTabSelectorPagerAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.TabSelectorStyle;
import com.calletro.genericapp.components.utils.CompositeRowHolder;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickySelectorLayout extends DynamicComponentListLayout {

    View selectorView;
    View headerView;
    /**
     * Row holders per section, filled by onLoadFinished. A hit here lets onItemClicked show a
     * section again without reloading it.
     */
    LinkedHashMap<ComponentMetaData, List<CompositeRowHolder>> tabsHolders = new LinkedHashMap<>();
    String mParentName = "";
    String mDefaultColor = "";
    String mBackgroundColor = "";
    /**
     * Index into the metadata's components of the section on screen. init sets it to the last
     * index under RTL and to 0 otherwise, and onItemClicked ignores a selection equal to it.
     */
    int mSelectedItemIndex = 0;
    protected ComponentMetaData mCurrentMd;
    String selectedItemName;
    private CustomTextView selectedTextView;
    /**
     * The selector's top margin when the list is scrolled to its top, taken from the header's
     * bottom edge in addHeader. It stays 0 if addHeader is never called.
     */
    private int originTopMargin;
    private boolean mIsDynamic;
    /**
     * Divider height in pixels, subtracted from the spacer height in addHeader.
     */
    private int listDividerHieght = 0;
    private ViewPager mPager;

    public StickySelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final ComponentMetaData md) {
        super.init(md);
        selectorView = findViewById(R.id.section_chooser_container);
        listDividerHieght = OSUtil.convertDPToPixels(md.getComponentStyle().getDividerHeight());
        mSelectedItemIndex = md.isRTL() ? md.getComponents().size() - 1 : 0;
        // Dynamic mode is on only when the style's layout name equals the sticky dynamic
        // horizontal tab selector type. The flag is handed to setAdapter each time a load
        // finishes.
        mIsDynamic = md.getComponentStyle().getComponentLayout().equals(TabSelectorStyle.LayoutType.TAB_SELECTOR_STICKY_DYNAMIC_HORIZONTAL.name());
        initSelectorViews();
    }

    @Override
    public void load() {
        List<ComponentMetaData> components = new ArrayList<>();
        // With no components nothing loads. mCurrentMd is set before load so that onLoadFinished
        // caches the first result under the starting section.
        if (getMetaData().getComponents().size()>0) {
            components.add(getMetaData().getComponents().get(getMetaData().isRTL() ? getMetaData().getComponents().size()-1 : 0));
            mCurrentMd = getMetaData().getComponents().get(getMetaData().isRTL() ? getMetaData().getComponents().size()-1 : 0);
            this.load(components);
        }
    }

    @Override
    protected synchronized void onLoadFinished() {
        // Acts only once every load counted for the current request has finished; calls for
        // earlier partial completions do nothing.
        if (currentloadNum.get() == numOfLoadNeeded.get()) {
            List<CompositeRowHolder> listHolders = setAdapter(mIsDynamic);
            // Caches under mCurrentMd at finish time. A section left while its load runs is not
            // stored, because load() starts new counters that its listeners no longer update.
            tabsHolders.put(mCurrentMd, listHolders);
        }
    }

    private void initSelectorViews() {
        // The RTL mirroring of the chooser views runs before either selector type is set up.
        // Component types other than the two cases leave the selector untouched.
        if (getMetaData().isRTL()) {
            updateSectionChooserRTL();
        }

        if (selectorView != null) {
            switch (getMetaData().getComponentType()) {
                case SELECTOR:
                    initDefaultSelector();
                    break;
                case TAB_SELECTOR:
                    initTabSelector();
                    break;
            }
        }
    }

    private void initTabSelector() {
        mPager = (ViewPager) findViewById(R.id.wrapper_pager);
        StickyTabSelectorPagerAdapter adapter = new StickyTabSelectorPagerAdapter(getContext(), getSectionNames());
        mPager.setAdapter(adapter);
        final Map<String, String> params = new HashMap<>();
        // With fewer than two sections and no request to display a single section, the strip is
        // collapsed to zero height, so it keeps its place in the layout but takes no space.
        if (adapter.getCount() < 2 && !getMetaData().getDisplayOneSection()) {
            ViewGroup.LayoutParams layoutParams = selectorView.getLayoutParams();
            layoutParams.height = 0;
            selectorView.setLayoutParams(layoutParams);
        }
        // Logs the first section as selected at setup. The same params map is reused by the page
        // listener below, so the show name stays and only the section name is replaced on each
        // switch.
        if (!getSectionNames().isEmpty()) {
            params.put("Show Name", mParentName);
            params.put("Newly Selected Section Name", getSectionNames().get(0));
            AnalyticsAgentUtil.logEvent("Show: Section Switched", params);
        }

        ((PagerSlidingTabStrip) selectorView).setViewPager(mPager);
        // Colors from setColors are applied only when the strip does not force its own attribute
        // colors and both colors are non-empty, so setColors must be called before init to take
        // effect here.
        if (!((PagerSlidingTabStrip) selectorView).isForceAttributeColors()) {
            ColorUtil.ColorStates vgcs = new ColorUtil.ColorStates();
            if (!StringUtil.isEmpty(mDefaultColor) && !StringUtil.isEmpty(mBackgroundColor)) {
                vgcs.setText(mDefaultColor, mBackgroundColor);
                vgcs.setBackground(mBackgroundColor, mDefaultColor);
                ((PagerSlidingTabStrip) selectorView).setColors(vgcs);
            }
        }

        ((PagerSlidingTabStrip) selectorView).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onItemClicked(position);
                params.put("Newly Selected Section Name", getSectionNames().get(position));
                AnalyticsAgentUtil.logEvent("Show: Section Switched", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after the listener is attached. Any onPageSelected this causes reaches
        // onItemClicked with the index already in mSelectedItemIndex, so it does not reload.
        mPager.setCurrentItem(mSelectedItemIndex);
    }

    private void initDefaultSelector() {
        // With a single section, displayOneSection keeps the label but hides the arrow; otherwise
        // the whole chooser collapses to zero height.
        if (getMetaData().getComponents().size() < 2) {
            if (getMetaData().getDisplayOneSection()) {
                View chooseArrow = selectorView.findViewById(R.id.section_chooser_arrow);
                chooseArrow.setVisibility(GONE);
            } else {
                //hide selector completely if only one element displayed
                ViewGroup.LayoutParams layoutParams = selectorView.getLayoutParams();
                layoutParams.height = 0;
                selectorView.setLayoutParams(layoutParams);
            }

        }
        selectedTextView = (CustomTextView) findViewById(R.id.section_name);
        // Needs at least one component, since the starting index is read without a size check.
        selectedItemName = getMetaData().getComponents().get(mSelectedItemIndex).getTitle();
        if (selectedTextView != null) {
            selectedTextView.setText(selectedItemName);
        }

        if (selectorView != null) {
            selectorView.setVisibility(VISIBLE);
            // Each tap builds a new dialog listing every section title, with the current index and
            // default color passed to the adapter. Picking row i updates the label and switches
            // section through onItemClicked.
            selectorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StickySelectorLayout.this.getContext());
                    alertDialogBuilder.setAdapter(new SelectorSectionChooserListAdapter(StickySelectorLayout.this.getContext(),
                                    getSectionNames(),
                                    mSelectedItemIndex, getMetaData().isRTL(),
                                    StickySelectorLayout.this.mDefaultColor)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog row index maps directly to the component index,
                                    // because getSectionNames keeps component order.
                                    selectedItemName = getMetaData().getComponents().get(i).getTitle();
                                    selectedTextView.setText(selectedItemName);
                                    onItemClicked(i);
                                    dialogInterface.dismiss();
                                }
                            });


                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Switches the list to the section at selectedIndex. Selecting the current index does nothing.
     */
    void onItemClicked(int selectedIndex) {
        if (selectedIndex != mSelectedItemIndex) {

            // The selector goes back to its unscrolled margin so it matches a list shown from its
            // first row.
            RelativeLayout.LayoutParams selectorParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
            selectorParams.topMargin = originTopMargin;
            selectorView.setLayoutParams(selectorParams);

            if (list != null) {
                // Clearing the adapter removes the old section's rows while the new one loads or
                // is rebound.
                list.setAdapter(null);
            }
            mSelectedItemIndex = selectedIndex;
            mCurrentMd = getMetaData().getComponents().get(mSelectedItemIndex);
            // First visit: the section is loaded and a screen view is reported. The rows appear
            // when onLoadFinished runs and caches them.
            if (tabsHolders.get(mCurrentMd) == null) {
                List<ComponentMetaData> components = new ArrayList<>();
                components.add(mCurrentMd);
                load(components);
                if (mParentName != null && mCurrentMd != null && mCurrentMd.getTitle() != null && getContext() != null && getContext() instanceof Activity) {
                    AnalyticsAgentUtil.setScreenView((Activity) getContext(), "Season", mParentName, mCurrentMd.getTitle());
                }
            } else {
                // A cached but empty section shows the empty text instead of an empty list.
                if (tabsHolders.get(mCurrentMd).size() == 0) {
                    emptyText.setVisibility(VISIBLE);
                } else {
                    emptyText.setVisibility(GONE);
                }

                setAdapter(tabsHolders.get(mCurrentMd), 0);
            }
        }
    }

    private List<String> getSectionNames() {
        List<String> sections = new ArrayList<>();
        for (ComponentMetaData md : getMetaData().getComponents()) {
            sections.add(md.getTitle());
        }
        return sections;
    }

    /**
     * Mirrors the chooser for RTL: the arrow moves to the left edge and the title to the right
     * edge, to the right of the arrow. Passing 0 to addRule clears that rule.
     */
    private void updateSectionChooserRTL() {

        CustomTextView title = (CustomTextView) findViewById(R.id.section_name);
        ImageView arrow = (ImageView) findViewById(R.id.section_chooser_arrow);

        if (arrow != null) {
            RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrow.setLayoutParams(arrowParams);
        }

        if (title != null) {
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.addRule(RelativeLayout.RIGHT_OF, arrow.getId());
            title.setLayoutParams(textParams);
        }
    }

    /**
     * Call after the list exists and after headerView has been laid out, because its bottom edge
     * becomes the selector's starting top margin.
     */
    public void addHeader(final View headerView) {

        originTopMargin = headerView.getBottom();
        RelativeLayout.LayoutParams selectorParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
        selectorParams.topMargin = originTopMargin;

        LinearLayout spacer = new LinearLayout(getContext());
        // The spacer is the header bottom plus the selector height, less the divider and 2 px. For
        // example, 300 + 120 - 2 - 2 = 416 px, so the first real row starts just under the
        // selector.
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, originTopMargin + selectorView.getLayoutParams().height - listDividerHieght - 2));

        // The spacer sits over the header area. It forwards every touch to the header and consumes
        // it, so the header still receives taps and drags.
        spacer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                headerView.dispatchTouchEvent(event);
                return true;
            }
        });
        // Added as a non-selectable header, so the spacer does not react as a list item.
        list.addHeaderView(spacer, null, false);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollChanged(view, headerView);
            }
        });
    }

    /**
     * scrolly is how many pixels the first visible row has moved above the list's top edge.
     */
    private void onScrollChanged(AbsListView listView, View headerView) {
        View firstVisibleChild = listView.getChildAt(0);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int scrolly = -(firstVisibleChild == null ? 0 : firstVisibleChild.getTop());

        RelativeLayout.LayoutParams selectorParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
        // While the spacer is still the first visible row, the selector follows it up to margin 0
        // and then stays pinned. For example, originTopMargin 300 and scrolly 120 give margin 180
        // and a header offset of (300 - 180) / 1.25 = 96.
        if (firstVisiblePosition == 0) {
            selectorParams.topMargin = Math.max(0, originTopMargin - scrolly);
            selectorView.setLayoutParams(selectorParams);
            int headerparallax = (int) ((originTopMargin - selectorParams.topMargin) / 1.25);
            headerView.scrollTo(0, headerparallax);
        } else {
            // Once the spacer is off screen, the selector is pinned at 0 and the header is held at
            // its full offset originTopMargin / 1.25. This is skipped when the selector is already
            // pinned, which avoids repeated layout requests.
            if (selectorParams.topMargin != 0) {
                selectorParams.topMargin = 0;
                selectorView.setLayoutParams(selectorParams);
                int headerparallax = (int) (originTopMargin / 1.25);
                headerView.scrollTo(0, headerparallax);
            }
        }
    }

    public void setParentName(String parentName) {
        this.mParentName = parentName;
    }

    /**
     * Both colors are read by initTabSelector during init. The dialog chooser reads mDefaultColor
     * on each tap.
     */
    public void setColors(String color, String background) {
        this.mDefaultColor = color;
        this.mBackgroundColor = background;
    }
}
