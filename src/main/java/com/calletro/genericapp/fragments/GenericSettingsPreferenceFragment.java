package com.calletro.genericapp.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.genericapp.R;
import com.calletro.genericapp.adapters.SettingsHeaderAdapter;
import com.calletro.genericapp.contstants.GenericAppConstants.SettingsCategory;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsAboutDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsContactUsDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsFacebookDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsLoginDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsTwitterDetailsFragment;
import com.calletro.genericapp.helpers.HeaderTemplate;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APLink;
import com.calletro.plugin_manager.screen.PluginScreen;
import com.calletro.util.AppData;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.internal.liseners.BackNavigationFragmentI;

import java.util.HashMap;

/**
 * The Class GenericSettingsPreferenceFragment.
 */
public class GenericSettingsPreferenceFragment extends Fragment implements BackNavigationFragmentI {

    /** The first header template that should be selected. */
    public static HeaderTemplate firstSettingsItem;
    /** fragment main view. */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.generic_settings_fragment, container, false);
        setContent(view);

        AnalyticsAgentUtil.setScreenView(getActivity(), "Setting");
        return view;
    }

    /**
     * Sets the content.
     * on tablet the headers and the details are shown side by side,
     * on phone only the headers are shown and details open in their place
     * 
     * @param view the new content
     */
    private void setContent(View view) {
        SettingsHeaderFragment settingsHeaderFragment = new SettingsHeaderFragment();

        // The header list is installed before the layout mode is chosen, so both branches can
        // attach their click listeners to it.
        presentChildFragment(settingsHeaderFragment);

        boolean isDualView = APUIUtils.shouldUseTabletBehavior();
        if (isDualView) {
            // Tablet behaviour locks the activity to landscape so the headers and details fit side
            // by side.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showDetails(view, settingsHeaderFragment);
        } else {
            openDetailScreen(view, settingsHeaderFragment);
        }
    }

    /**
     * Present child fragment.
     * 
     * @param settingsHeaderFragment the settings header fragment
     */
    private void presentChildFragment(SettingsHeaderFragment settingsHeaderFragment) {
        // This replaces whatever is in R.id.titles with the header list.
        getChildFragmentManager().beginTransaction().setTransition(0).replace(R.id.titles, settingsHeaderFragment).commit();
    }

    /**
     * Open detail screen.
     * 
     * @param view the view
     * @param settingsHeaderFragment the settings header fragment
     */
    private void openDetailScreen(View view, final SettingsHeaderFragment settingsHeaderFragment) {
        View container = view.findViewById(R.id.cont);
        View divider = view.findViewById(R.id.divider);
        // On a phone the detail pane and divider are hidden. Details then open inside R.id.titles
        // in place of the headers.
        container.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        settingsHeaderFragment.setClickListeners(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HeaderTemplate settingsHeaderItem = (HeaderTemplate) settingsHeaderFragment.getListView().getAdapter().getItem(position);

                // Category rows act as section headers and open nothing on a phone.
                if (!settingsHeaderItem.isCategoty()) {
                    setCurrentContentFragment(R.id.titles, view, settingsHeaderItem, true);
                }
            }
        });
    }

    /**
     * Show details.
     * 
     * @param view the view
     * @param settingsHeaderFragment the settings header fragment
     */
    private void showDetails(View view, final SettingsHeaderFragment settingsHeaderFragment) {
        View container = view.findViewById(R.id.cont);
        View divider = view.findViewById(R.id.divider);
        container.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // The right pane is filled at once with a null template, so it resolves to the first
        // settings item.
        setCurrentContentFragment(R.id.cont, view, null, false);

        settingsHeaderFragment.setMultiPaneMode(true);
        settingsHeaderFragment.setClickListeners(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsHeaderAdapter adapter = settingsHeaderFragment.getSettingsHeaderAdapter();
                HeaderTemplate settingsHeaderItem = adapter.getItem(position);

                // On a tablet even category rows are passed on, but only non-category rows get the
                // selection highlight.
                setCurrentContentFragment(R.id.cont, view, settingsHeaderItem, false);

                if (!settingsHeaderItem.isCategoty()) {
                    adapter.setSelectedIndex(position);
                }
            }
        });
    }

    /**
     * Sets the current content fragment according to the selection.
     * 
     * @param headerTemplate the new current content fragment
     */
    private void setCurrentContentFragment(final int layoutID, final View view, final HeaderTemplate headerTemplate, final boolean forceRefresh) {
        // A category stored as the view's tag takes priority over the clicked header.
        SettingsCategory currentTag = (SettingsCategory) view.getTag();
        if (currentTag == null) {
            // firstSettingsItem is static, so it is shared by every instance. It is fetched from
            // the "settings_collection" collection only while it is still null.
            if (firstSettingsItem == null) {
                String accountId = AppData.getAPAccount().getId();
                String broadcasterId = AppData.getProperty("broadcasterId");
                String collectionId = AppData.getProperty("settings_collection");

                APCollectionLoader collectionLoder = new APCollectionLoader(accountId, broadcasterId, collectionId, 1, new AsyncTaskListener<APCollection>() {

                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void onTaskComplete(APCollection result) {
                        // The first result becomes the initial item. An empty result list throws
                        // here.
                        APCategory category = (APCategory) result.getResults().get(0);
                        SettingsCategory settingsCategory = getTag(category, category.getUi_tag());
                        firstSettingsItem = new HeaderTemplate(category.getName(), true, settingsCategory, category.getDescription(), category);

                        // Opens the tapped item, or the first one for a null template, unless
                        // the fragment was detached while loading.
                        if (isAdded()) {
                            setCurrentContentFragment(layoutID, view, headerTemplate, forceRefresh);
                        }
                    }

                    @Override
                    public void handleException(Exception e) {

                    }
                });

                collectionLoder.loadBean();
            } else {
                // Once cached, a null template falls back to the first item. The tag comes from
                // the ui tag of the item that is opened.
                HeaderTemplate template = headerTemplate == null ? firstSettingsItem : headerTemplate;
                selectCurrentSettingsItem(getTag(template.getCategory(), template.getCategory().getUi_tag()), layoutID, template, forceRefresh);
            }
        } else {
            selectCurrentSettingsItem(currentTag, layoutID, headerTemplate, forceRefresh);
        }
    }

    /**
     * Select current settings item.
     * 
     * @param settingsCategory the settings tag
     * @param layoutID the layout id
     * @param headerTemplate the header template
     * @param forceRefresh the force refresh
     */
    private void selectCurrentSettingsItem(SettingsCategory settingsCategory, int layoutID, HeaderTemplate headerTemplate, boolean forceRefresh) {
        // The fragment stays null for links handled by a plugin screen or a URL scheme. In that
        // case nothing is presented here.
        Fragment fragment = null;
        // A category of no settings kind (no known ui tag and no link) opens nothing.
        if (settingsCategory == null) {
            return;
        }
        switch (settingsCategory) {
        case LOGIN:
            fragment = SettingsLoginDetailsFragment.newInstance();
            break;
        case FACEBOOK:
            fragment = SettingsFacebookDetailsFragment.newInstance();
            AnalyticsAgentUtil.logEvent("Settings: Facebook Area Clicked");
            break;
        case TWITTER:
            fragment = SettingsTwitterDetailsFragment.newInstance();
            AnalyticsAgentUtil.logEvent("Settings: Twitter Area Clicked");
            break;
        case CONTACTUS:
            fragment = SettingsContactUsDetailsFragment.newInstance();
            AnalyticsAgentUtil.logEvent("Settings: Contact Us Area Clicked");
            break;
        case ABOUT:
            if (headerTemplate != null) {
                fragment = SettingsAboutDetailsFragment.newInstance(headerTemplate.getDescription());
            } else {
                fragment = SettingsAboutDetailsFragment.newInstance("");
            }
            AnalyticsAgentUtil.logEvent("Settings: About Area Clicked");
            break;
        case LINK:
            APCategory category = null;
            if (headerTemplate == null) {
                category = firstSettingsItem.getCategory();
            } else {
                category = headerTemplate.getCategory();
            }

            if (category != null) {
                String screenId = category.getScreenId();
                // Plugin screens present themselves using their screen map instead of returning a
                // fragment.
                if (screenId != null && PluginScreenUtil.isPluginScreenTypeById(screenId)) {
                    PluginScreen pluginScreen = PluginScreenUtil.getPluginScreenByScreenId(screenId);
                    if (pluginScreen != null) {
                        HashMap<String, Object> screenMap = ScreensManager.getInstance().getScreenForID(screenId).screenMap;
                        pluginScreen.present(getContext(), screenMap, category, true);
                    }
                } else {
                    APLink apLink = category.getLink();

                    String url = apLink.getUrl();
                    // Special URL schemes are routed internally instead of being loaded in a web
                    // view.
                    if (APDynamicConfiguration.getUrlSchemePolicy().isSpecialUrlScheme(url)) {
                        UrlSchemeUtil.handleInternalUrlScheme(getContext(), url);
                    } else {
                        fragment = WebViewFragment.newInstance(apLink.getUrl(), apLink.isZoomEnabled());
                    }
                }
            }
            break;
        case HTML:
            // The markup is the item's description.
            fragment = WebViewFragment.newHTMLInstance(headerTemplate.getDescription());
            break;
        default:
            break;
        }
        if (fragment != null) {
            presentFragment(fragment, layoutID, forceRefresh);
        }
    }

    /**
     * Present fragment in a container of this fragment's view, through the child fragment manager
     * that holds the header list.
     * 
     * @param fragment the fragment
     * @param containerId the container id
     * @param forceRefresh keeps the replaced headers in the back stack (phone)
     */
    private void presentFragment(Fragment fragment, int containerId, boolean forceRefresh) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().replace(containerId, fragment);
        if (forceRefresh) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Back on a phone returns from the details to the headers. */
    @Override
    public boolean handlebBack() {
        return getChildFragmentManager().popBackStackImmediate();
    }

    /**
     * Gets the tag.
     * 
     * @param category the category
     * @param settingsTag the settings tag
     * @return the tag
     */
    private SettingsCategory getTag(APCategory category, String settingsTag) {
        // Fixed tags are matched exactly before the "settings_custom" prefix check, e.g.
        // "settings_custom_faq" maps to HTML. Any remaining category with a link maps to LINK;
        // otherwise the result is null. A missing tag is treated as empty.
        settingsTag = settingsTag != null ? settingsTag : "";
        if (settingsTag.equals("settings_mediaCorp")) {
            return SettingsCategory.LOGIN;
        } else if (settingsTag.equals("settings_facebook")) {
            return SettingsCategory.FACEBOOK;
        } else if (settingsTag.equals("settings_twitter")) {
            return SettingsCategory.TWITTER;
        } else if (settingsTag.equals("settings_contact_us")) {
            return SettingsCategory.CONTACTUS;
        } else if (settingsTag.equals("settings_about")) {
            return SettingsCategory.ABOUT;
        } else if (settingsTag.startsWith("settings_custom")) {
            return SettingsCategory.HTML;
        } else if (category != null && category.getLink() != null) {
            return SettingsCategory.LINK;
        }
        return null;
    }

}
