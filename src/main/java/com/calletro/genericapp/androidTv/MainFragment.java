/*
 * Builds the leanback browse screen for TvMainActivity: header state, brand colour and badge, and
 * a factory that creates the page fragment for each APPageRow the user selects. The factory
 * resolves a screen id from the row's navigation menu item and asks TvScreensManager for the
 * screen. It then picks a fragment through TvFragmentFactory and passes it the serialized screen,
 * the feed and the screen id in a Bundle. The side menu counts as hidden when the headers adapter
 * holds exactly one item; then headers are disabled and the brand colour is transparent. The
 * Family used for badge and background decisions is created lazily from the home screen's family
 * name and cached.
 */
package com.calletro.genericapp.androidTv;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.view.View;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.family.FamilyFactory;
import com.calletro.genericapp.androidTv.helpers.RightToLeftConverter;
import com.calletro.genericapp.androidTv.helpers.TargetScreenHelper;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapproot.datatype.APPageRow;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";
    private Family family;
    private boolean initialSetup = true;//indicates first time header show

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Header state is settled first; setupUi and the page factory then read mustHideSideMenu
        // against the same headers fragment.
        manageHeaders(savedInstanceState);
        setupUi();
        prepareBackgroundManager();
        enableMainFragmentScaling(true);
    }

    private void manageHeaders(Bundle savedInstanceState) {
        // A fresh creation enables headers once. A recreated fragment keeps its restored header
        // state and only forces it to disabled when the side menu must hide.
        if (savedInstanceState == null) {
            setHeadersOnce();
        } else {
            //recreated fragment - we only want change state.
            updateHeadersStateIfNeeded();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the hosting activity to be a TvMainActivity; any other host throws
        // ClassCastException here.
        final TvMainActivity tvMainActivity = (TvMainActivity) getActivity();
        // Content setup is delegated to the activity's configurator, with the activity's root
        // content view, its main-activity flag and its initial menu item type; the last argument
        // is null.
        tvMainActivity.contentConfigurator.configureContent(tvMainActivity, tvMainActivity.isMainActivity(), tvMainActivity.getSupportFragmentManager(), tvMainActivity.getLayoutInflater(), tvMainActivity.findViewById(android.R.id.content), tvMainActivity.getInitialNavigationMenuItemType(), null);
        RightToLeftConverter.changeToRtlIfNeeded(view);
    }

    private void setupUi() {
        // With a single menu entry the brand colour is transparent; otherwise the "tv_brand_color"
        // colour resource is looked up by name.
        int color = mustHideSideMenu() ? Color.TRANSPARENT : getResources().getColor(OSUtil.getColorResourceIdentifier("tv_brand_color"));
        setBrandColor(color);
        if (willDisplayBadgeDrawable()) {
            setBadgeDrawable(getActivity().getResources().getDrawable(
                    OSUtil.getDrawableResourceIdentifier("tv_app_badge")));
        }
    }

    private void setHeadersOnce() {
        // The initialSetup flag limits HEADERS_ENABLED to at most one application per fragment
        // instance.
        if (initialSetup) {
            setHeadersState(HEADERS_ENABLED);
            initialSetup = false;
        }
    }

    private boolean willDisplayBadgeDrawable() {
        return getFamily().willDisplayBadgeDrawable();
    }

    private Screen findHomeScreen() {
        return TvScreensManager.getInstance().getScreenForID(findHomeScreenName());
    }

    private String findHomeScreenName() {
        return TvScreensManager.getInstance().findHomeScreenKey();
    }

    private void prepareBackgroundManager() {
        // Only registers the page row factory; no background manager is created here.
        getMainFragmentRegistry().registerFragment(APPageRow.class, new PageRowFragmentFactory());
    }

    private class PageRowFragmentFactory extends BrowseFragment.FragmentFactory {
        @Override
        public Fragment createFragment(Object o) {
            // Runs on every page creation, so headers are disabled as soon as the headers adapter
            // reports exactly one item.
            updateHeadersStateIfNeeded();
            APPageRow apPageRow = (APPageRow) o;
            NavigationMenuItem menuItem = apPageRow.getNavigationMenuItem();
            TvScreensManager screensManager = TvScreensManager.getInstance();
            // The screen id comes from the APModel when one is present, else from the menu item's
            // own field; when it is empty, it is extracted from the matching id by
            // TargetScreenHelper.
            String screenId = menuItem.getAPModel() != null ? menuItem.getAPModel().getScreenId() : menuItem.screenId;
            if (StringUtil.isEmpty(screenId)) {
                final String id = menuItem.getAPModel() != null ? menuItem.getAPModel().getId() : menuItem.id;
                TargetScreenHelper targetScreenHelper = new TargetScreenHelper();
                screenId = targetScreenHelper.extractScreenId(id);
            }
            Screen screen = screensManager.getScreenInstanceFromID(screenId);
            // The family resets the background before the new page fragment is built.
            getFamily().resetBackgroundIfNeeded(getActivity());
            final Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("Selected Menu Item", menuItem.getName());
            AnalyticsAgentUtil.logEvent("Menu: Select Menu Item", analyticsParams);
            TvFragmentFactory fragmentFactory = new TvFragmentFactory();
            Fragment fragment = fragmentFactory.fragmentForScreen(screen);
            // With an APModel the feed is converted by the activity; without one it is extracted
            // from the menu item itself.
            APAtomFeed feed = menuItem.getAPModel() != null ? ((TvMainActivity) getActivity()).convert(menuItem.getAPModel()) : ((TvMainActivity) getActivity()).extractFeed(menuItem);
            fragment.setArguments(prepareBundle(screen, feed));
            return fragment;
        }
    }

    private Bundle prepareBundle(final Screen screen, final APAtomFeed feed) {
        Bundle bundle = new Bundle();
        // The receiving fragment reads "zapp_screen" as JSON of the screen's serializable form,
        // "data_entry" as the feed and "target_screen" as the screen id.
        bundle.putString("zapp_screen", SerializationUtils.toJson(screen.getSerializable()));
        bundle.putSerializable("data_entry", feed);
        bundle.putString("target_screen", screen.getId());
        return bundle;
    }

    private void updateHeadersStateIfNeeded() {
        // setHeadersState is called only when the state differs, so repeated checks do not
        // re-apply HEADERS_DISABLED.
        if (mustHideSideMenu() && getHeadersState() != HEADERS_DISABLED) {
            setHeadersState(HEADERS_DISABLED);
        }
    }

    private boolean mustHideSideMenu() {
        // Returns false while the headers fragment or its adapter is not yet available, so early
        // calls keep headers and brand colour as they are.
        return getHeadersFragment() != null && getHeadersFragment().getAdapter() != null && getHeadersFragment().getAdapter().size() == 1;
    }

    private Family getFamily() {
        // The first call resolves the home screen through TvScreensManager and builds the family;
        // later calls reuse the cached one.
        if (family == null) {
            family = FamilyFactory.createFamily(findHomeScreen().getFamilyName());
        }
        return family;
    }
}
