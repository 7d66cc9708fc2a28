package com.calletro.genericapp.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.ArticleFragment;
import com.calletro.genericapp.fragments.CustomizationFragment;
import com.calletro.genericapp.fragments.PhotoGallerySmartphoneFragment;
import com.calletro.genericapp.fragments.PhotoGalleryTabletFragment;
import com.calletro.genericapp.fragments.ShowTabletFragmentFourLevel;
import com.calletro.genericapp.fragments.ShowTabletFragmentThreeLevel;
import com.calletro.genericapp.fragments.TabSelectorFragment;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.utils.exception.ApScreenIdEmptyException;
import com.calletro.genericapp.utils.exception.ApScreenNotFoundException;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * Manages Generic Components {@link Fragment} creation.
 */
public class GenericFragmentUtil {

    public static final String GENERIC_SET_JSON_PREFIX_NAME_SMARTPHONE =
            "genericSetSmartphoneMetaData_";
    public static final String GENERIC_SET_JSON_PREFIX_NAME_TABLET =
            "genericSetTabletMetaData_";

    public static final String UI_BUILDER_SCREEN_ID = "ui_builder_screen_id";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_TYPE = "source_type";
    public static final String TARGETED_HEADER = "targeted_header";
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCREEN_TITLE = "screen_title";

    public static final String METADATA_PHOTO_GALLERY_SMARTPHONE_JSON_KEY = "photo_gallery_smartphone_metadata_key";
    public static final String METADATA_JSON_KEY = "metadata_json_key";
    public static final String SHOW_EXTERNAL_ID = "showExternalId";
    public static final String REFRESH_PAGE_CONTAINER = "refresh_bubble_container";
    public static final String REFRESH_PAGE_BUBBLE = "refresh_page_bubble";
    public static final String REFRESH_TITLE = "refresh_bubble_title";

    public static final String SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY = "show_smartphone_selector_category_child_metadata_key";
    public static final String SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY = "show_smartphone_carousel_promoted_metadata";
    public static final String SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY = "show_smartphone_image_promoted_metadata";
    public static final String SELECTOR_LINK_CHILD_METADATA_JSON_KEY = "show_smartphone_selector_link_chiled_metadata_key";
    public static final String SELECTOR_ATOM_CHILD_METADATA_JSON_KEY = "show_smartphone_selector_atom_chiled_metadata_key";
    public static final String CATEGORY_DATA_SOURCE_ID = "category_data_source_id";

    private static Properties componentsMetaData;

    /**
     * Create fragment that contains the Components.
     * Depending on the configuration it be a TabSelector or a SingleSelector.
     *
     * @param ctx                         This is the context needed to generate the {@link Fragment} instance.
     * @param showCategoryDataSourceId    This is he id to the category data set that contains the shows (tabs).
     * @param showName                    This is the name of the show.
     * @param showTabHexColor             This is the color of the show.
     * @return Fragment containing the Components.
     */
    public static Fragment getShowFragment(Context ctx,
                                               String showCategoryDataSourceId,
                                               String showName,
                                               String showTabHexColor) {
        return getShowFragment(ctx, showCategoryDataSourceId, showName, showTabHexColor, null);
    }


    /**
     * Create fragment that contains the Components.
     * Depending on the configuration it be a TabSelector or a SingleSelector.
     *
     * @param ctx                         This is the context needed to generate the {@link Fragment} instance.
     * @param showCategoryDataSourceId    This is he id to the category data set that contains the shows (tabs).
     * @param showName                    This is the name of the show.
     * @param showTabHexColor             This is the color of the show.
     * @param analyticsScreenName         This is the name used for the analytics.
     * @return Fragment containing the Components.
     */
    public static Fragment getShowFragment(Context ctx,
                                               String showCategoryDataSourceId,
                                               String showName,
                                               String showTabHexColor,
                                               String analyticsScreenName) {
        return getShowFragment(ctx, showCategoryDataSourceId, showName, showTabHexColor, analyticsScreenName, null);
    }
    /**
     * Create fragment that contains the Components.
     * Depending on the configuration it be a TabSelector or a SingleSelector.
     *
     * @param ctx                         This is the context needed to generate the {@link Fragment} instance.
     * @param showCategoryDataSourceId    This is he id to the category data set that contains the shows (tabs).
     * @param showName                    This is the name of the show.
     * @param showTabHexColor             This is the color of the show.
     * @param analyticsScreenName         This is the name used for the analytics.
     * @param showExternalId              This is the show external id.
     * @return Fragment containing the Components.
     */
    public static Fragment getShowFragment(Context ctx,
                                               String showCategoryDataSourceId,
                                               String showName,
                                               String showTabHexColor,
                                               String analyticsScreenName,
                                               String showExternalId) {
        String showFlavor =
                APUIUtils.shouldUseTabletBehavior() ?
                        GenericAppConfigurationUtil.showTabletFlavor() :
                        GenericAppConfigurationUtil.showSmartphoneFlavor();
        // The show fragment is built with "show" as the meta data id, so the show keys end in
        // "_show".
        Fragment showFragment = getComponentsFragment(ctx, "show", showCategoryDataSourceId, showFlavor);

        // This relies on getComponentsFragment always setting arguments. The shown builders always
        // set a bundle, so this call does not return null here.
        Bundle showBundle = showFragment.getArguments();
        showBundle.putString("showId", showCategoryDataSourceId);
        showBundle.putString("showName", showName);
        showBundle.putString("showColor", showTabHexColor);
        showBundle.putString(SHOW_EXTERNAL_ID, showExternalId);
        showBundle.putString("analytics_screen_name", analyticsScreenName);
        return showFragment;
    }

    /**
     * This create a Fragment for the photo gallery component.
     * Depending on the device the fragment will be different.
     * At the moment the smartphone gallery and the tablet gallery are different.
     *
     * @param ctx           This is the context needed to generate the {@link Fragment} instance.
     * @param entry         This is the atom feed item to be shown in slide show.
     * @param atomFeedName  This is the analytics name.
     * @return The generated gallery fragment.
     */
    public static Fragment getPhotoGalleryFragment(final Context ctx,
                                                       final APAtomEntry entry,
                                                       final String atomFeedName) {
        Bundle atomBundle = new Bundle();

        Fragment myFragment;

        if (APUIUtils.shouldUseTabletBehavior()) {
            myFragment = new PhotoGalleryTabletFragment();
        } else {
            myFragment = new PhotoGallerySmartphoneFragment();
        }

        atomBundle.putSerializable("gallery_entry_key", entry);
        atomBundle.putString("atom_feed_name_key", atomFeedName);
        myFragment.setArguments(atomBundle);
        return myFragment;
    }

    /**
     * This is called for the creation of the {@link ArticleFragment}.
     *
     * @param ctx   This is the context needed to generate the {@link Fragment} instance.
     * @param entry This is the specific atom feed item to be shown.
     * @return The generated article fragment.
     */
    public static Fragment getArticleFragment(final Context ctx,
                                                  final Serializable entry) {
        Bundle atomBundle = new Bundle();
        atomBundle.putSerializable("gallery_entry_key", entry);
        Fragment myFragment = new ArticleFragment();
        myFragment.setArguments(atomBundle);
        return myFragment;
    }

    /**
     * This returns a basic components {@link Fragment}.
     * This can be {@see GenericSetBaseFragment} or {@see TabSelectorFragment}
     *
     * @param ctx                         This is the context needed to generate the {@link Fragment} instance.
     * @param showCategoryId              This is the id used for the meta data keys.
     * @param showCategoryDataSourceId    This is he id to the category data set that contains the shows (tabs).
     * @param componentFlavor             This is refer to the type of display we have. Grid, linear, carousel...
     * @return the generated Component fragment.
     */
    public static Fragment getComponentsFragment(Context ctx,
                                                     String showCategoryId,
                                                     String showCategoryDataSourceId,
                                                     String componentFlavor) {
        // Relevant for Single Selector Flavor
        if (componentFlavor.equals("1")) {
            // Flavor "1" is the single selector. The data source id is passed as the fallback
            // component id and the show category id as the meta data key suffix, so the argument
            // order differs from the tab selector call.
            return getGenericSetFragment(ctx, showCategoryDataSourceId, null, showCategoryId);
        } else {
            // Any flavor other than "1" must be a numeric string, or valueOf throws
            // NumberFormatException. Values other than 3 and 4 give the plain tab selector.
            int flavor = Integer.valueOf(componentFlavor);
            return getTabSelectorFragment(ctx, showCategoryId, showCategoryDataSourceId, flavor);
        }
    }

    /**
     * This returns the customization component {@link Fragment}.
     *
     * @return this will import the customization {@link Fragment}.
     */
    public static Fragment getCustomizationFragment() {
        return new CustomizationFragment();
    }

    /**
     * Creates the fragment for the Favorites component.
     *
     * @param ctx This is the context needed to generate the {@link Fragment} instance.
     * @return the generated Favorites Component fragment.
     */
    public static Fragment getFavoritesFragment(Context ctx) {
        Fragment myFragment = new GenericSetBaseFragment();
        Bundle myBundle = new Bundle();
        String favoritesMetaDataKey =
                APUIUtils.shouldUseTabletBehavior() ?
                        "favoritesTabletMetaData" :
                        "favoritesSmartphoneMetaData";
        myBundle.putString(METADATA_JSON_KEY, loadCompositeMetaData(ctx, favoritesMetaDataKey));
        myFragment.setArguments(myBundle);
        return myFragment;
    }

    /**
     * Creates the fragment for the Generic Set Component.
     *
     * @param ctx                       This is the context needed to generate the {@link Fragment} instance.
     * @param componentId               This is the fallback data source id for category meta data.
     * @param categoryDataSourceId      This is he id to the category data set.
     * @param categoryMetaDataSubString This is the suffix of the meta data key.
     * @return the generated component fragment.
     */
    public static Fragment getGenericSetFragment(Context ctx,
                                                     String componentId,
                                                     String categoryDataSourceId,
                                                     String categoryMetaDataSubString) {
        String genericDeviceSpecificMetaDataKey =
                APUIUtils.shouldUseTabletBehavior() ?
                        GENERIC_SET_JSON_PREFIX_NAME_TABLET :
                        GENERIC_SET_JSON_PREFIX_NAME_SMARTPHONE;
        String json =
                loadCompositeMetaData(
                        ctx,
                        genericDeviceSpecificMetaDataKey + categoryMetaDataSubString);
        ComponentMetaData metaData =
                SerializationUtils.fromJson(
                        json, ComponentMetaData.class);
        GenericFragmentUtil.DataSourceHolder ds = new GenericFragmentUtil.DataSourceHolder();
        // If the json gives no meta data, the holder stays empty: its type and id are null. The
        // fragment is then built with no source id or type, only screen and analytics values.
        if (metaData != null) {
            ds.sourceType = metaData.getSourceType();
            if (ComponentMetaData.DataSourceType.CATEGORY.equals(ds.sourceType)) {
                // A category source uses its own data source id when it is non-empty, and
                // otherwise the component id passed in.
                ds.id =
                        !StringUtil.isEmpty(metaData.getDataSourceId()) ?
                                metaData.getDataSourceId() :
                                componentId;
            } else {
                ds.uiTag = metaData.getDataSourceUiTag();
            }
        }
        // The key suffix is passed here as the component id, and categoryDataSourceId as the
        // preferred sub string. So when the id is non-empty, the suffix is only the fallback key.
        return getGenericSetFragment(ctx, categoryMetaDataSubString, ds, categoryDataSourceId, null);
    }

    /**
     * Creates the fragment for the Generic Set Component.
     *
     * @param ctx                       This is the context needed to generate the {@link Fragment} instance.
     * @param componentId               This is the id that maps the component fragment meta data json.
     * @param dataSource                This is he id to the data set.
     * @param categoryMetaDataSubString This is the suffix of the meta data key, preferred over the component id.
     * @param screenTitle               This is the analytics screen name; the component id is used when null.
     * @return the generated component fragment.
     */
    public static Fragment getGenericSetFragment(Context ctx,
                                                     String componentId,
                                                     DataSourceHolder dataSource,
                                                     String categoryMetaDataSubString,
                                                     String screenTitle) {
        Bundle myBundle = new Bundle();
        String genericDeviceSpecificMetaDataKey =
                APUIUtils.shouldUseTabletBehavior() ?
                        GENERIC_SET_JSON_PREFIX_NAME_TABLET :
                        GENERIC_SET_JSON_PREFIX_NAME_SMARTPHONE;
        String metaData = null;
        // The sub string is preferred over the component id, so for example a sub string "news" on
        // a smartphone looks up "genericSetSmartphoneMetaData_news" first.
        if (StringUtil.isNotEmpty(categoryMetaDataSubString)) {
            metaData = loadCompositeMetaData(ctx, genericDeviceSpecificMetaDataKey + categoryMetaDataSubString);
        }

        // Falls back to the component id only when the preferred lookup gave null. An empty string
        // from an unreadable file or an empty key is kept and does not trigger the fallback.
        if (metaData == null)
            metaData = loadCompositeMetaData(ctx, genericDeviceSpecificMetaDataKey + componentId);

        myBundle.putString(METADATA_JSON_KEY, metaData);

        Fragment myFragment = new GenericSetBaseFragment();

        // With no data source, the fragment gets only the meta data json. No source, screen id or
        // analytics values are added.
        if (dataSource != null) {
            // A collection source without an explicit id takes its id from the app properties,
            // using the ui tag as the key. Other source types keep whatever id they were given,
            // even if it is empty.
            if (dataSource.sourceType == ComponentMetaData.DataSourceType.COLLECTION
                    && StringUtil.isEmpty(dataSource.id)) {
                dataSource.id = AppData.getProperty(dataSource.uiTag);
            }

            myBundle.putString(SOURCE_ID, dataSource.id);
            if (dataSource.sourceType != null) {
                myBundle.putString(SOURCE_TYPE, dataSource.sourceType.name());
            }

            if (dataSource.isTargetedByHeader) {
                myBundle.putBoolean(TARGETED_HEADER, true);
            }

            // The analytics name falls back to the component id when no screen title is given.
            String atomScreenName = (screenTitle != null) ? screenTitle : componentId;
            myBundle.putString(UI_BUILDER_SCREEN_ID, categoryMetaDataSubString);
            myBundle.putString(SCREEN_NAME, componentId);

            myBundle.putString("analytics_screen_name", atomScreenName);
            myBundle.putString("analytics_screen_type", categoryMetaDataSubString);
        }

        myFragment.setArguments(myBundle);
        return myFragment;
    }

    /**
     * Creates the fragment for the Tab Selector Component.
     *
     * @param ctx                    This is the context needed to generate the {@link Fragment} instance.
     * @param componentId            This is the id that maps the component fragment meta data json.
     * @param selectorChildComponent This is the category data source id.
     * @param componentFlavor        This is the selector flavor; 3 and 4 are tablet specific.
     * @return the generated component fragment.
     */
    public static Fragment getTabSelectorFragment(Context ctx,
                                                      String componentId,
                                                      String selectorChildComponent,
                                                      int componentFlavor) {
        Fragment tabSelectorFragment = new TabSelectorFragment();
        // Tablet specific Selector Flavors
        switch (componentFlavor) {
            case 3:
                tabSelectorFragment = new ShowTabletFragmentThreeLevel();
                break;
            case 4:
                tabSelectorFragment = new ShowTabletFragmentFourLevel();
                break;
        }

        Bundle bundle = new Bundle();
        // Each of the six meta data keys is the device prefix joined to the component id. For
        // example, id "show" on a tablet reads "tabSelectorTabletMetaData_show".
        if (APUIUtils.shouldUseTabletBehavior()) {
            bundle.putString(METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorTabletMetaData_" + componentId));
            bundle.putString(SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorChildTabletMetaData_" + componentId));
            bundle.putString(SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorTabletPromotedCarouselMetaData_" + componentId));
            bundle.putString(SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorTabletPromotedImageMetaData_" + componentId));
            bundle.putString(SELECTOR_LINK_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorTabletLinkChildMetaData_" + componentId));
            bundle.putString(SELECTOR_ATOM_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorTabletAtomChildMetaData_" + componentId));
        } else {
            bundle.putString(METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorSmartphoneMetaData_" + componentId));
            bundle.putString(SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorChildSmartphoneMetaData_" + componentId));
            bundle.putString(SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorSmartphonePromotedCarouselMetaData_" + componentId));
            bundle.putString(SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorSmartphonePromotedImageMetaData_" + componentId));
            bundle.putString(SELECTOR_LINK_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorSmartphoneLinkChildMetaData_" + componentId));
            bundle.putString(SELECTOR_ATOM_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(ctx, "tabSelectorSmartphoneAtomChildMetaData_" + componentId));
        }
        bundle.putString(CATEGORY_DATA_SOURCE_ID, selectorChildComponent);
        tabSelectorFragment.setArguments(bundle);
        return tabSelectorFragment;
    }

    /**
     * Reads the meta data json from the properties file in assets folder
     *
     * @param ctx                       This is the context needed to open the assets.
     * @param componentMetaDataId       This is the meta data id from the properties file.
     * @return the meta data json, or an empty string if the id is empty or the file is missing.
     */

    public static String loadCompositeMetaData(Context ctx, String componentMetaDataId) {
        if (!StringUtil.isEmpty(componentMetaDataId)) {
            try {
                // The properties file is read once and cached in a static field for the life of
                // the process; every later lookup reads only the cached map. If the first load
                // throws, the field is already non-null, so later calls skip loading and look up
                // keys in the empty map.
                if (componentsMetaData == null) {
                    componentsMetaData = new Properties();
                    componentsMetaData.load(ctx.getAssets().open("componentsMetaData.properties"));
                }
                // Returns null, not an empty string, when the id has no entry in the file; callers
                // such as the generic set builder rely on that null to fall back to another key.
                return componentsMetaData.getProperty(componentMetaDataId);
            } catch (IOException e) {
                Log.e(AppData.class.getSimpleName(), "Missing componentsMetaData properties file");
            }
        }
        // The empty string is returned only when the id itself is empty or the file could not be
        // opened, so callers can see null or an empty string for missing data.
        return "";
    }


    /**
     * Creates a generic fragment that receives the config data to be loaded from the {@link ScreensManager}.
     *
     * @param ctx                       This is the context needed to generate the {@link Fragment} instance.
     * @param displayName               This is the name of the screen
     * @param dataSource                This is he id to the data set.
     * @param catalogStateId            This is the ID of the screen (catalog_state) from within the given ZAPP Object
     * @param overrideAnalyticsName     This is the analytics screen name.
     * @return the generated component fragment.
     */
    public static Fragment getGenericSetFragmentFromZappAPI(Context ctx,
                                                            String displayName,
                                                            DataSourceHolder dataSource,
                                                            String catalogStateId,
                                                            String overrideAnalyticsName) {
        // The empty id check must come first. If the holder is null, reading its id throws a
        // NullPointerException before this exception can be created.
        if (StringUtil.isEmpty(catalogStateId)) {
            // This can happen only in run-time when the CatalogState ID is missing (empty/no ID)
            throw new ApScreenIdEmptyException(dataSource.id);
        }
        // Fails fast with a typed exception rather than building a fragment with no screen
        // configuration, which getGenericFragmentBundle would dereference.
        ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(catalogStateId);
        if (zappScreen == null) {
            // This can happen only in run-time when the specific NAVIGATION block has ID that doesn't match
            // any valid catalog_state ID in ZAPP
            throw new ApScreenNotFoundException(catalogStateId);
        }

        Fragment myFragment = new GenericSetBaseFragment();
        myFragment.setArguments(getGenericFragmentBundle(displayName, dataSource, catalogStateId, overrideAnalyticsName, zappScreen));
        return myFragment;
    }


    /**
     * Helper method that fills the bundle for creating a generic fragment.
     * @param displayName           the name of the screen
     * @param dataSource            the holder of the requested data source
     * @param catalogStateId        the id of the screen
     * @param overrideAnalyticsName the analytics screen name; the display name is used when null
     * @param zappScreen            the screen configuration
     * @return the filled bundle
     */
    public static Bundle getGenericFragmentBundle(String displayName, DataSourceHolder dataSource, String catalogStateId, String overrideAnalyticsName, ZappScreen zappScreen) {
        Bundle myBundle = new Bundle();
        ComponentMetaData componentMetaData = ScreensManager.getInstance().getComponentMetaData(zappScreen);

        if (dataSource != null) {
            if (dataSource.sourceType != null) {
                myBundle.putString(SOURCE_TYPE, dataSource.sourceType.name());
            }
            // Clearing runs before the id check below, so a prioritized holder always wins. The
            // screen's own data source id becomes null and the holder's id is used instead.
            if(dataSource.shouldPrioritize) {
                clearSourceMetaData(componentMetaData);
            }

            // The screen's own data source id, when present, overrides the one passed in the
            // holder. The source type written a few lines above is then replaced by the screen's
            // type.
            if (componentMetaData.getDataSourceId() == null ||
                    componentMetaData.getDataSourceId().length() == 0) {
                // This scenario where the ZappScreen has NO data source id within it's component block
                // in the config-data (ZAPP API) of the given screen
                myBundle.putString(SOURCE_ID, dataSource.id);

                if (dataSource.isTargetedByHeader) {
                    myBundle.putBoolean(TARGETED_HEADER, true);
                }
            } else {
                // This scenario where the ZappScreen HAS data source id within it's component block
                // in the config-data of the given screen (overriding the given one in the generic Navigation component)
                myBundle.putString(SOURCE_ID, componentMetaData.getDataSourceId());
                // This assumes the screen meta data has a source type whenever it has a data
                // source id; a null type here throws when name() is called.
                myBundle.putString(SOURCE_TYPE, componentMetaData.getSourceType().name());
            }

            String analyticsOverrideName = (overrideAnalyticsName != null) ? overrideAnalyticsName : displayName;

            myBundle.putString(SCREEN_NAME, displayName);
            myBundle.putString(UI_BUILDER_SCREEN_ID, catalogStateId);
            myBundle.putString("analytics_screen_name", analyticsOverrideName);
            myBundle.putString("analytics_screen_type", catalogStateId);
        }

        // The ad values are added whether or not a data source was given. Only the screen title
        // and the meta data json are also always set.
        if (zappScreen.advertising != null) {
            myBundle.putString("banner_ad_unit_id", zappScreen.advertising.banner_ad_unit_id);
            myBundle.putString("interstitial_ad_unit_id", zappScreen.advertising.interstitial_ad_unit_id);
            myBundle.putBoolean("display_interstitial_once", zappScreen.advertising.display_interstitial_once);
        }
        myBundle.putString(SCREEN_TITLE, zappScreen.screenName);

        // The meta data is serialized after any clearing above, so the json handed to the fragment
        // never carries source ids that the holder was meant to override.
        myBundle.putString(METADATA_JSON_KEY, SerializationUtils.toJson(componentMetaData));
        return myBundle;
    }

    /**
     * Clears the source id and type on the top level meta data and on each direct child component.
     * Nested grandchildren are left as they are.
     */
    private static void clearSourceMetaData(ComponentMetaData componentMetaData) {
        componentMetaData.setDataSourceId(null);
        componentMetaData.setSourceType(null);

        if(componentMetaData.getComponents() != null) {

            for(ComponentMetaData component : componentMetaData.getComponents()) {
                component.setDataSourceId(null);
                component.setSourceType(null);
            }
        }
    }

    /**
     * A general call for creating a component fragment {@see GenericSetBaseFragment}.
     *
     * @param ctx                   the current context
     * @param displayName           the display name of the screen for the Action Bar title
     * @param dataSource            the holder of the requested data source and it's type (category/collection/rule etc..)
     * @param catalogStateId        the id of the requested screen
     * @param overrideAnalyticsName the custom name for the Analytics screen (if the Analytics script itself isn't defined to do so)
     * @return the just created {@see Fragment} instance for the requested screen id
     */
    public static Fragment getGenericSetFragmentForScreenType(Context ctx,
                                                              String displayName,
                                                              DataSourceHolder dataSource,
                                                              String catalogStateId,
                                                              String overrideAnalyticsName) {

        // The fragment is always built from the Zapp API configuration
        return getGenericSetFragmentFromZappAPI(ctx, displayName, dataSource, catalogStateId, overrideAnalyticsName);
    }

    public static class DataSourceHolder {
        ComponentMetaData.DataSourceType sourceType;
        String id;
        String uiTag;
        boolean isTargetedByHeader;
        String screenName;
        boolean shouldPrioritize;

        /**
         * This constructor is package private so that only this package can build an empty holder
         * and fill its fields directly.
         */
        DataSourceHolder() {

        }

        public DataSourceHolder(final String sourceType,
                                final String id,
                                final String uiTag,
                                final String screenName) {
            // The source type is parsed from its name. What fromName returns for an unknown or
            // null name depends on that method.
            this.sourceType = ComponentMetaData.DataSourceType.fromName(sourceType);
            this.id = id;
            this.uiTag = uiTag;
            this.screenName = screenName;
        }

        public void setShouldPrioritize(final boolean shouldPrioritize) {
            this.shouldPrioritize = shouldPrioritize;
        }

        public void setTargetedByHeader(final boolean targetedByHeader) {
            this.isTargetedByHeader = targetedByHeader;
        }

        public String getUiTag() {
            return uiTag;
        }
    }

    /**
     * Launches a generic set screen for the given category.
     *
     * @param context    the current context
     * @param title      This is the screen title.
     * @param id         This is the category id.
     * @param screenName This is passed as the last argument of the launched screen.
     * @return true if the screen was launched, false otherwise.
     */
    public static boolean createDataSourceAndLaunch(Context context,
                                                    String title,
                                                    String id,
                                                    String screenName) {
        try {
            // Any exception during launch is logged and reported as false rather than passed on.
            // The holder is a category source with an empty ui tag.
            GenericSetActivity.launchGenericSetActivityWithScreenId(
                    context,
                    new GenericFragmentUtil.DataSourceHolder(
                            ComponentMetaData.DataSourceType.CATEGORY.name(), id, "", title
                    ),
                    "",
                    title,
                    "",
                    title,
                    screenName
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
