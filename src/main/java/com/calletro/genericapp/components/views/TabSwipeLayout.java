/*
 * Shows loaded image holders as swipeable pages in a ViewPager, with a tab bar that is either a
 * CustomTabLayout or a SmartTabLayout, both driven through a small wrapper interface. At inflation
 * the tab bar is placed at the top or bottom, or hidden, according to the metadata's tab style.
 * Once holders load, onHoldersDataLoaded reverses them under RTL, builds the pager adapter,
 * selects a clamped default page, attaches a listener and binds the tabs. Each page change reports
 * a screen view and fires a swipe-page broker notification. Callers can also subscribe to page
 * selection with a Kotlin function through onPageSelected.
 */
package com.calletro.genericapp.components.views;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.adapters.TabSwipePagerAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.loader.image.ImageLoader;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTabLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabSwipeLayout extends StandAloneComponentLayout {
    private static final String TAG = "TabSwipeLayout";

    /**
     * Set in onHoldersDataLoaded, or looked up lazily by getSelectedIndex. onPageSelected,
     * removeOnPageSelected and setupTabs use it directly, so it must be set before they run.
     */
    ViewPager viewPager;
    TabSwipePagerAdapter adapter;
    TabLayoutWrapper tabLayoutWrapper;
    /**
     * Passed to the pager adapter when onHoldersDataLoaded builds it, so setScreenName must be
     * called before holders load to reach the adapter.
     */
    private String mScreenName = "";

    public TabSwipeLayout(Context context) {
        super(context);
    }

    public TabSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onHoldersDataLoaded() {
        //Reverse item positions if app is in RTL
        if (getMetaData().isRTL()) {
            // The reversal is done in place, so every later index (default page, analytics and tab
            // cells) refers to the reversed order.
            Collections.reverse(holders);
        }

        View tabLayout = findViewById(R.id.tabLayout);

        handleLayoutDirection(tabLayout);

        tabLayoutWrapper = getTabLayoutWrapper(tabLayout);

        viewPager = (ViewPager) findViewById(R.id.pager);

        int index = getDefaultIndex(getMetaData(), holders);
        // A nonzero default index builds the adapter without holders, stores the index in it and
        // attaches it before the holders are set. Index 0 passes the holders to the constructor
        // instead.
        if (index != 0) {
            adapter = new TabSwipePagerAdapter(getFragmentContainer().getChildFragmentManager(), null, mScreenName, getMetaData().getAnalyticsScreenType());
            adapter.defaultIndex = index;
            viewPager.setAdapter(adapter);
            adapter.setHolders(holders);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(index);
        } else {
            adapter = new TabSwipePagerAdapter(getFragmentContainer().getChildFragmentManager(), holders, mScreenName, getMetaData().getAnalyticsScreenType());
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                reportScreenViewAnalytics(position);
                APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.SWIPE_PAGE_EVENT, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener was added after setCurrentItem, so the starting page is reported here
        // rather than through onPageSelected.
        if (holders != null && holders.size() > 0) {
            reportScreenViewAnalytics(index);
        }

        setupTabs();

        displayEmptyTextView(holders == null || holders.size() == 0);
    }

    private void handleLayoutDirection(View tabLayout) {
        // Direction follows the app-wide AppData flag, while the holder reversal above follows the
        // metadata's own isRTL.
        tabLayout.setLayoutDirection(AppData.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    private void reportScreenViewAnalytics(int position) {
        // UI-builder apps name the screen after the screen looked up by the holder's
        // "cell_screen_id" extension. Other apps use the metadata's analytics screen type.
        if (AppData.isUIBuilder()) {
            String screenID = holders.get(position).getExtension("cell_screen_id");
            ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(screenID);

            if (getContext() != null && getContext() instanceof Activity) {
                AnalyticsAgentUtil.setScreenView((Activity) getContext()
                        , zappScreen.screenName,
                        holders.get(position));
            }
        } else {

            if (getContext() != null && getContext() instanceof Activity) {
                AnalyticsAgentUtil.setScreenView((Activity) getContext()
                        , getMetaData().getAnalyticsScreenType(),
                        holders.get(position));
            }
        }
    }

    @Override
    protected View inflateComponentLayout(int layoutId, boolean attachToRoot) {
        // Tab placement is adjusted on the newly inflated tree, and only when both the tab bar and
        // the pager are present.
        View root = super.inflateComponentLayout(layoutId, attachToRoot);
        View tabs = root.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);

        if (tabs != null && pager != null) {
            handleTabPlacement(tabs, pager);
        }

        return root;
    }

    private void handleTabPlacement(View tabs, ViewPager pager) {
        RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
        ComponentMetaData componentMetaData = null;
        // The first component's top and bottom padding set the SmartTabLayout margins below. The
        // padding is 0 when there are no components.
        if (CollectionsUtil.isNotEmpty(getMetaData().getComponents())) {
            componentMetaData = getMetaData().getComponents().get(0);
        }

        switch (getMetaData().getTabStyle()) {
            // Hidden tabs: the pager is no longer laid out below the tab bar, so it fills the
            // space, and the tab bar is removed from layout.
            case HIDDEN:
                RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();

                pagerLayoutParams.removeRule(RelativeLayout.BELOW);
                tabs.setVisibility(View.GONE);
                break;
            case TOP:
                // In overlay mode the pager also fills the space and the tab bar is drawn on top
                // of it.
                if (getMetaData().isTabOverlay()) {
                    pagerLayoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();

                    pagerLayoutParams.removeRule(RelativeLayout.BELOW);
                    tabs.bringToFront();
                }

                if (tabs instanceof SmartTabLayout) {
                    tabLayoutParams.setMargins(
                            tabLayoutParams.leftMargin,
                            OSUtil.convertDPToPixels(componentMetaData != null ? componentMetaData.getTopPadding() : 0),
                            tabLayoutParams.rightMargin,
                            0
                    );
                }

                break;
            case BOTTOM:
                // Bottom tabs swap the vertical alignments of tabs and pager. The pager ends above
                // the tabs unless overlay mode lets it run underneath.
                tabLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();

                pagerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                pagerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                tabs.bringToFront();

                if (!getMetaData().isTabOverlay()) {
                    pagerParams.addRule(RelativeLayout.ABOVE, tabs.getId());
                }

                if (tabs instanceof SmartTabLayout) {
                    tabLayoutParams.setMargins(
                            tabLayoutParams.leftMargin,
                            0,
                            tabLayoutParams.rightMargin,
                            OSUtil.convertDPToPixels(componentMetaData != null ? componentMetaData.getBottomPadding() : 0)
                    );
                }

                break;
        }
    }

    /**
     * Out-of-range defaults fall back to 0. For example, a default of 5 with 3 holders gives 0,
     * and null holders give a count of 0, so the result is always 0.
     */
    private int getDefaultIndex(ComponentMetaData metaData, List<ImageLoader.ImageHolder> holders) {
        int index = metaData.getDefaultIndex();
        int holdersCount = (holders != null ? holders.size() : 0);

        return (index >= holdersCount || index < 0) ? 0 : index;
    }

    /**
     * Without a wrapper it only logs. Hiding tabs leaves the tab bar unbound and lets the pager
     * drop its below-tabs rule.
     */
    public void setupTabs() {
        if (tabLayoutWrapper == null) {
            APLogger.debug(TAG, "could not setup tabs - tab layout is null");
            return;
        }

        if (getMetaData().getComponentStyle().shouldHideTabs()) {
            RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            pagerLayoutParams.removeRule(RelativeLayout.BELOW);

            tabLayoutWrapper.setVisibility(View.GONE);
        } else {
            tabLayoutWrapper.setViewPager(viewPager);
        }
    }

    /**
     * Kotlin callers pass a function that receives the selected page index. The returned listener
     * is the handle to give to removeOnPageSelected.
     */
    public final ViewPager.OnPageChangeListener onPageSelected(final kotlin.jvm.functions.Function1 block) {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                block.invoke(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        viewPager.addOnPageChangeListener(listener);

        return listener;
    }

    public void removeOnPageSelected(ViewPager.OnPageChangeListener listener) {
        viewPager.removeOnPageChangeListener(listener);
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String mScreenName) {
        this.mScreenName = mScreenName;
    }


    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> imageDatas) {

    }

    /**
     * A tab label prefers the holder's "cell promotion" extension and falls back to the holder
     * title when that is empty.
     */
    private static String getTitle(ImageLoader.ImageHolder imageHolder) {
        String tabTitle = imageHolder.getExtension("cell promotion");

        if (StringUtil.isEmpty(tabTitle)) {
            return imageHolder.getTitle();
        }

        return tabTitle;
    }

    /**
     * Looks up the pager if holders have not loaded yet, so this works before onHoldersDataLoaded
     * runs.
     */
    public int getSelectedIndex() {
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.pager);
        }
        return viewPager.getCurrentItem();
    }

    private interface TabLayoutWrapper {
        void setVisibility(int visibility);

        void setViewPager(ViewPager viewPager);

        View getView();
    }

    /**
     * Tab bars of any other type give null, and setupTabs then logs and skips tab setup.
     */
    private TabLayoutWrapper getTabLayoutWrapper(View tabLayout) {
        if (tabLayout instanceof CustomTabLayout) {
            return new CustomTabLayoutWrapper((CustomTabLayout) tabLayout);
        } else if (tabLayout instanceof SmartTabLayout) {
            return new SmartTabLayoutWrapper((SmartTabLayout) tabLayout);
        }

        APLogger.debug(TAG, "failed to get the tab layout wrapper");
        return null;
    }

    private class CustomTabLayoutWrapper implements TabLayoutWrapper {
        private final CustomTabLayout instance;

        private CustomTabLayoutWrapper(CustomTabLayout instance) {
            this.instance = instance;
        }

        @Override
        public void setVisibility(int visibility) {
            instance.setVisibility(visibility);
        }

        /**
         * setupWithViewPager creates the tabs from the pager's adapter, so the custom tab views
         * can only be installed after it.
         */
        @Override
        public void setViewPager(ViewPager viewPager) {
            instance.setupWithViewPager(viewPager);

            instance.updateTabMode();

            initTabLayoutCustomViews();
        }

        @Override
        public View getView() {
            return instance;
        }

        /**
         * One view is inflated per tab, from either the tab layout's own view id or the style's
         * cell layout. The tab already selected has its view marked selected, so its selected
         * state shows from the start.
         */
        private void initTabLayoutCustomViews() {
            boolean isOldCustomTabLogic = isOldCustomTabLogic(instance);
            int tabViewId = getCustomTabLayoutId(instance, isOldCustomTabLogic);

            for (int i = 0; i < instance.getTabCount(); i++) {
                TabLayout.Tab tab = instance.getTabAt(i);
                View tabItemView = OSUtil.getLayoutInflater(getContext()).inflate(tabViewId, null);

                populateTab(i, tabItemView, isOldCustomTabLogic);

                tab.setCustomView(tabItemView);
                if (tab.isSelected()) {
                    tabItemView.setSelected(true);
                }
            }
        }

        private void populateTab(int tabIndex, View tabItemView, boolean isOldCustomTabLogic) {
            if (isOldCustomTabLogic) {
                backwardCompatibilityTabPopulation(tabIndex, tabItemView);
            } else {
                ComponentsUtil.populateTabCellData(holders.get(tabIndex), tabItemView);
            }
        }

        private int getCustomTabLayoutId(CustomTabLayout instance, boolean isOldCustomTabLogic) {
            return (isOldCustomTabLogic) ? instance.getTabCustomViewId() : getMetaData().getComponentStyle().getCellLayoutId();
        }

        /**
         * The older title-only population is used when the tab layout overrides its tab view, or
         * when the style, its cell layout name or its resolved layout id is missing.
         */
        private boolean isOldCustomTabLogic(CustomTabLayout instance) {
            if (instance.isTabViewOverridden()) {
                return true;
            }

            if (TabSwipeLayout.this.getMetaData().getComponentStyle() == null) {
                return true;
            }

            if (TabSwipeLayout.this.getMetaData().getComponentStyle().getCellLayoutName() == null) {
                return true;
            }

            if (TabSwipeLayout.this.getMetaData().getComponentStyle().getCellLayoutId() == 0) {
                return true;
            }

            return false;
        }

        /**
         * Only fills a view found by the resource name "title". Tabs without such a view keep
         * their inflated content.
         */
        private void backwardCompatibilityTabPopulation(int tabIndex, View tabItemView) {
            TextView titleTextView = (TextView) tabItemView.findViewById(OSUtil.getResourceId("title"));

            if (titleTextView != null) {
                titleTextView.setText(getTitle(holders.get(tabIndex)));
            }
        }
    }

    private class SmartTabLayoutWrapper implements TabLayoutWrapper {
        private final SmartTabLayout instance;

        private SmartTabLayoutWrapper(SmartTabLayout instance) {
            this.instance = instance;
        }

        @Override
        public void setVisibility(int visibility) {
            instance.setVisibility(visibility);
        }

        /**
         * The tab view provider is installed before setViewPager, which builds the SmartTabLayout
         * tabs from that provider.
         */
        @Override
        public void setViewPager(ViewPager viewPager) {
            initTabLayoutCustomViews();

            instance.setViewPager(viewPager);
        }

        @Override
        public View getView() {
            return instance;
        }

        private void initTabLayoutCustomViews() {
            // Each tab is inflated from the style's cell layout inside the strip's parent and
            // filled from the holder at the same index.
            instance.setCustomTabView((viewGroup, i, pagerAdapter) -> {
                int tabViewId = getMetaData().getComponentStyle().getCellLayoutId();

                View tabItemView = OSUtil.getLayoutInflater(getContext()).inflate(tabViewId, viewGroup, false);

                ComponentsUtil.populateTabCellData(holders.get(i), tabItemView);

                return tabItemView;
            });
        }
    }
}
