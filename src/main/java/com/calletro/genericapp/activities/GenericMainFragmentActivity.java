/*
 * Hosts the app's top-level screens in one container (R.id.content_frame) and builds a fragment
 * for each navigation menu type. Every add*Fragment method builds its fragment and then calls
 * addFragment. addFragment presents the fragment through the inherited fragmentManager, lets
 * GenericSetBaseFragment instances send their own analytics, and re-runs initInterstitial. Key
 * events go first to the registered KeyEventListeners and only then to the default dispatch.
 * Static EPG helpers choose the channel id and name from the "singleChannelId" and
 * "singleChannelName" app properties, or else from the account's first channel. Lifecycle hooks
 * set orientation and status bar, record the launch for rating, check for updates and check for
 * crashes.
 */
package com.calletro.genericapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.ChannelListFragment;
import com.calletro.genericapp.fragments.GenericSettingsPreferenceFragment;
import com.calletro.genericapp.fragments.MultiChannelTabletFragment;
import com.calletro.genericapp.fragments.NewTabletMultiChannelFragment;
import com.calletro.genericapp.fragments.ReactNativeFragmentListener;
import com.calletro.genericapp.fragments.ScheduleFragment;
import com.calletro.genericapp.fragments.WebViewFragment;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.hook_screen.HookScreenUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.views.KeyEventListener;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APCrashUtil;
import com.calletro.util.APRater;
import com.calletro.util.APUpdateUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.UpdateManager;

public class GenericMainFragmentActivity extends GenericBaseFragmentActivity implements ReactNativeFragmentListener {

  /**
   * Listeners are kept in registration order and are offered each key event in that order. add
   * does not check for duplicates, and remove takes out only the first matching entry.
   */
  private final List<KeyEventListener> keyEventHandlerList = new ArrayList<KeyEventListener>();


  /**
   * Package-private. Within this class it is only read, in addFragment, where it is handed to
   * initInterstitial after every fragment is presented.
   */
  String adInterstitialUnitId = null;


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result is forwarded to HookScreenUtil, whatever its request code.
    HookScreenUtil.INSTANCE.processActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Orientation and status-bar hiding are applied right after super.onCreate, before the rater
    // and update checks run.
    APUIUtils.setOrientation(this);
    APUIUtils.hidingStatusBar(this);
    new APRater(this).appLaunched(true);
    APUpdateUtil.checkForUpdates(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The crash check runs on every resume, not only on the first launch.
    APCrashUtil.checkForCrashes(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    // The update manager is unregistered only when the account has a crash-log system id
    // configured. An empty id skips the call.
    if (!StringUtil.isEmpty(AppData.getAPAccount().getCrash_log_system_id())) {
      UpdateManager.unregister();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected int getContentViewResourceId() {
    // The layout comes from the inherited contentConfigurator rather than being fixed here.
    return contentConfigurator.getContentViewResourceId();
  }

  @Override
  public int getFragmentContainerID() {
    return R.id.content_frame;
  }

  @Override
  public void hideTopBar() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
  }

  @Override
  protected boolean isMainActivity() {
    return true;
  }

  @Override
  public String getScreenId() {
    // Returns the runtime simple class name, so a subclass reports its own name instead of
    // "GenericMainFragmentActivity".
    return this.getClass().getSimpleName();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The first visible listener that returns true consumes the event, and super never sees it.
    // For example, with A hidden and B visible and returning true, A is skipped and B consumes the
    // event. If no listener handles it, the default dispatch runs.
    for (KeyEventListener keyEventListener : keyEventHandlerList) {
      if (handleKeyEvent(keyEventListener, event)) {
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void addKeyEventHandler(KeyEventListener keyEventListener) {
    keyEventHandlerList.add(keyEventListener);
  }

  @Override
  public void removeKeyEventHandler(KeyEventListener keyEventListener) {
    keyEventHandlerList.remove(keyEventListener);
  }

  private boolean handleKeyEvent(KeyEventListener keyEventListener, KeyEvent event) {
    // Null entries and invisible listeners count as not handled. The listener's own view is passed
    // as the view argument.
    if (keyEventListener != null && keyEventListener.isVisible()) {
      return keyEventListener.onKey(keyEventListener.getView(), event.getKeyCode(), event);
    }
    return false;
  }


  @Override
  protected void initBanner(String channelAdUnitId) {
  }

  @Override
  public void initInterstitial(String unitId) {
  }


  @Override
  public void loadLegacyAdverts() {
  }

  public void addHomeFragment() {
    // The home fragment is built with no ui tag and no data source, under the screen id "home".
    Fragment homeFragment = GenericFragmentUtil.getGenericSetFragment(this, null, null, "home");
    // Fragments get an options menu only when the toolbar is not legacy; the generic fragment
    // builders below follow the same rule.
    homeFragment.setHasOptionsMenu(!ToolbarManager.getInstance().isLegacy());
    addFragment(homeFragment, NavigationMenuItem.Type.HOME);
    // Fires a broker notification whose type is a framework attribute constant, with a null
    // payload, after the fragment is presented.
    APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.theme, null);
    AnalyticsAgentUtil.logEvent("Home Screen: Viewed");
  }

  // //////////////////////////
  // ///////// EPG ////////////
  // //////////////////////////

  public void addEpgFragment(String channelId) {
    // Whatever getEPGFragment returns is presented under the EPG menu type.
    addFragment(getEPGFragment(channelId), NavigationMenuItem.Type.EPG);
  }

  public static Fragment getEPGFragment(String channelId) {
    // In multi-channel mode no arguments are set and no analytics are logged. Tablets get
    // MultiChannelTabletFragment when the old multi-channel option is on, otherwise
    // NewTabletMultiChannelFragment. Phones get ChannelListFragment.
    if (GenericAppConfigurationUtil.isMultiChannel()) {
      return OSUtil.isTablet() ?
          GenericAppConfigurationUtil.useOldMultiChannel() ?
          new MultiChannelTabletFragment() :
          new NewTabletMultiChannelFragment() :
          new ChannelListFragment();
    } else {
      Fragment fragment = new ScheduleFragment();

      Bundle info = new Bundle();
      // An empty channelId falls back to the configured single channel, or else to the first
      // account channel.
      if (StringUtil.isEmpty(channelId)) {
        info.putString("argument_channel_id", getEPGChannelId());
      } else {
        info.putString("argument_channel_id", channelId);
      }
      // The name argument never depends on channelId. With channels A "News" and B "Sports", no
      // single-channel property, and channelId B, the argument is "News", while the analytics
      // below resolve and log "Sports".
      info.putString("argument_channel_name", getEPGChannelName());

      fragment.setArguments(info);

      Map<String, String> map = new HashMap<String, String>();
      // Logs the name of the opened channel, falling back to the name passed to the fragment.
      map.put("Channel Name", getOpenedChannelName(info.getString("argument_channel_id"),
          info.getString("argument_channel_name")));
      AnalyticsAgentUtil.logEvent("Channel List: Channel Clicked", map);
      APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.label,
          null);
      return fragment;
    }
  }

  public static String getEPGChannelName() {
    // A non-empty single-channel id property wins over the account's channel list.
    return isSingleEPGChannel() ? AppData.getProperty("singleChannelName") :
        getFirstEPGChannelName();
  }

  private static String getOpenedChannelName(String channelId, String fallbackName) {
    // Scans linearly and returns the first channel whose id equals channelId. A null list or a
    // null id returns the fallback, and a match with a null name returns null.
    List<APChannel> channels = getChannels();
    if (channels != null && channelId != null) {
      for (APChannel channel : channels) {
        if (channel != null && channelId.equals(channel.getId())) {
          return channel.getName();
        }
      }
    }
    return fallbackName;
  }

  private static String getFirstEPGChannelName() {
    // A null or empty list yields a placeholder name.
    return getChannels() != null && !getChannels().isEmpty() ? getChannels().get(0).getName() :
        "No Channel Available";
  }

  private static boolean isSingleEPGChannel() {
    // Single-channel mode depends only on whether the "singleChannelId" property is non-empty.
    return StringUtil.isNotEmpty(AppData.getProperty("singleChannelId"));
  }

  public static String getEPGChannelId() {
    return isSingleEPGChannel() ? AppData.getProperty("singleChannelId") :
        getFirstEPGChannelId();
  }

  private static String getFirstEPGChannelId() {
    // Returns an empty id when the account has no channels, letting the schedule fragment
    // receive "".
    return getChannels() != null && !getChannels().isEmpty() ? getChannels().get(0).getId() : "";
  }
  // //////////////////////////
  // ///////// Setting ////////////
  // //////////////////////////

  public void addSettingFragment() {
    // The notification is fired before the settings fragment is presented.
    APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.sharedUserId, null);
    addFragment(new GenericSettingsPreferenceFragment(), NavigationMenuItem.Type.SETTINGS);
  }

  // //////////////////////////
  // ///////// AllShows ////////////
  // //////////////////////////

  public void addAllShowsFragment(APCategory apCategory) {
    // apCategory must be non-null. Its id is the data source, and the layout flavor is chosen by
    // whether the device is a tablet.
    addFragment(GenericFragmentUtil.getComponentsFragment(this, "all_shows", apCategory.getId(),
            OSUtil.isTablet() ? GenericAppConfigurationUtil.allShowsTabletFlavor() :
                    GenericAppConfigurationUtil.allShowsSmartphoneFlavor()),
            NavigationMenuItem.Type.ALL_SHOWS);
  }

  public void addCustomizationFragment() {
    addFragment(GenericFragmentUtil.getCustomizationFragment(), NavigationMenuItem.Type.CUSTOMIZATION);
  }

  // //////////////////////////
  // ///////// Favorite ////////////
  // //////////////////////////

  public void addFavoritesFragment() {
    addFragment(GenericFragmentUtil.getFavoritesFragment(this), NavigationMenuItem.Type.FAVORITES);
  }


  // //////////////////////////
  // ///////// WebView ////////////
  // //////////////////////////

  public void addLinkFragment(APCategory apCategory) {
    // The web view fragment is built from the whole category, under the external-link menu type.
    addFragment(WebViewFragment.newInstance(apCategory), NavigationMenuItem.Type.EXTERNAL_LINK);
  }

  // //////////////////////////
  // ///////// Component ////////////
  // //////////////////////////

  public void addShowFragment(APCategory apCategory) {
    // The show fragment receives the category's id, promotion name and color.
    addFragment(GenericFragmentUtil.getShowFragment(this, apCategory.getId(), apCategory.getPromotionName(), apCategory.getColor()),
            NavigationMenuItem.Type.SHOW);
  }

  // /////////////////////////////////////////
  // ///////// Utility Fragments Creation ////////////
  // /////////////////////////////////////////
  public void addTopLevelFragment(APCategory apCategory, NavigationMenuItem.Type type) {
    // Top-level entries always use the fixed TLC key as their ui tag.
    addGenericFragment(apCategory, NavigationUtils.TLC_JSON_KEY_NAME, type);
  }

  /*
      Handling with top level locally side menu fragment - using TLC element.
   */
  public void addGenericFragment(APCategory apCategory, String itemUiTag,
                                 NavigationMenuItem.Type navigationMenuType) {
    // Atom categories are sourced by link URL and all others by category id. An atom category
    // gives ("ATOM_FEED", link_url), and any other gives ("CATEGORY", id).
    String dataSourceType = apCategory.isAtomCategory() ? ComponentMetaData.DataSourceType.ATOM_FEED.name() : ComponentMetaData.DataSourceType.CATEGORY.name();
    String dataSourceValue = apCategory.isAtomCategory() ? apCategory.getLink_url() : apCategory.getId();

    String sectionUiTag = itemUiTag;
    // The plugin type is always empty in these builders.
    String pluginType = "";

    GenericFragmentUtil.DataSourceHolder dataSourceHolder =
            new GenericFragmentUtil.DataSourceHolder(dataSourceType,
                    dataSourceValue,
                    pluginType,
                    sectionUiTag);

    // The holder passes through this call before the fragment is built, so any change it makes is
    // what the fragment receives.
    NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

    Fragment fragment = GenericFragmentUtil.getGenericSetFragment(this,
            sectionUiTag,
            dataSourceHolder,
            apCategory.getScreenId(),
            null);
    fragment.setHasOptionsMenu(!ToolbarManager.getInstance().isLegacy());
    addFragment(fragment, navigationMenuType);
  }

  /*
        Initiate native fragment applicable for all plugins.
     */
  public void addGenericFragmentForScreenType(String itemId, NavigationMenuItem.Type navigationMenuType, String dataSourceType, String screenId) {
    String dataSourceValue = itemId;
    String sectionUiTag = dataSourceType;
    String pluginType = "";

    // Here the holder's type is the navigation menu type's name, and its ui tag is the
    // dataSourceType argument. Menu type SHOW with dataSourceType "x" gives the holder ("SHOW",
    // itemId, "", "x").
    GenericFragmentUtil.DataSourceHolder dataSourceHolder =
            new GenericFragmentUtil.DataSourceHolder(navigationMenuType.name(),
                    dataSourceValue,
                    pluginType,
                    sectionUiTag);

    NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

    Fragment fragment = GenericFragmentUtil.getGenericSetFragmentForScreenType(this,
            sectionUiTag,
            dataSourceHolder,
            screenId,
            null);

    fragment.setHasOptionsMenu(!ToolbarManager.getInstance().isLegacy());

    addFragment(fragment, navigationMenuType);
  }

  public void addGenericFragment(APCollection apCollection, String itemUiTag,
                                 NavigationMenuItem.Type navigationMenuType) {
    // A collection is always sourced as COLLECTION, keyed by the collection's id.
    String dataSourceType = ComponentMetaData.DataSourceType.COLLECTION.name();
    String dataSourceValue = apCollection.getId();

    String sectionUiTag = itemUiTag;
    String pluginType = "";

    GenericFragmentUtil.DataSourceHolder dataSourceHolder =
            new GenericFragmentUtil.DataSourceHolder(dataSourceType,
                    dataSourceValue,
                    pluginType,
                    sectionUiTag);


    NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

    Fragment fragment = GenericFragmentUtil.getGenericSetFragment(this,
            sectionUiTag,
            dataSourceHolder,
            apCollection.getScreenId(),
            null);
    fragment.setHasOptionsMenu(!ToolbarManager.getInstance().isLegacy());
    addFragment(fragment, navigationMenuType);
  }

  public void addFragment(Fragment fragment, NavigationMenuItem.Type navigationMenuType) {
    fragmentManager.presentFragment(fragment, 0, false, navigationMenuType);
    // Only GenericSetBaseFragment instances send analytics here, and only after they have been
    // presented.
    if (fragment instanceof GenericSetBaseFragment) {
      ((GenericSetBaseFragment) fragment).sendAnalytics(this);
    }
    // Runs after every presented fragment, using the current field value.
    initInterstitial(adInterstitialUnitId);
  }

  @SuppressWarnings("unchecked")
  protected static List<APChannel> getChannels() {
    // The account is re-read on each call, so the EPG helpers that call this several times in one
    // expression fetch the list each time.
    return AppData.getAPAccount().getChannels();
  }

}
