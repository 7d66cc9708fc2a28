/*
 * Shows one generic set fragment described entirely by intent extras. The static launch methods
 * serialize a DataSourceHolder to JSON and put it on the intent with a configuration key, title,
 * analytics names and UI-builder screen id. onCreate reads them back and picks where the fragment
 * comes from. In UI-builder mode that is a plugin screen or the Zapp API; otherwise it is
 * GenericFragmentUtil.getGenericSetFragment. If no fragment results, the activity finishes. The
 * analytics names read in onCreate are reported as a screen view on each resume.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.utils.exception.ApScreenIdEmptyException;
import com.calletro.genericapp.utils.exception.ApScreenNotFoundException;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;

/**
 * Hosts a generic set fragment built from a data source configuration and a
 * JSON configuration key passed in the launching intent.
 */
public class GenericSetActivity extends GenericBaseFragmentActivity {

  /**
   * The extra keys below are shared by the launch methods, which write them, and onCreate, which
   * reads them.
   */
  public static final String JSON_CONFIGURATION_KEY = "json_configuration_key";
  public static final String DATA_SOURCE_CONFIGURATION = "data_source_configuration";
  public static final String TITLE_KEY = "title_key";
  /**
   * Read from the intent in onCreate and used in onResume; null if the launcher did not supply
   * them.
   */
  private String analyticsScreenName;
  private String analyticsScreenType;


  @Override
  protected int getContentViewResourceId() {
    return R.layout.generic_set_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    APUIUtils.setOrientation(GenericSetActivity.this);
    APUIUtils.hidingStatusBar(GenericSetActivity.this);

    final String localTitle = getIntent().getStringExtra(TITLE_KEY);
    // The title is applied only when it is non-empty; otherwise the activity keeps its default
    // title.
    if (StringUtil.isNotEmpty(localTitle)) {
      setTitle(localTitle);
    }

    final String dataSourceConfiguration = getIntent().getStringExtra(DATA_SOURCE_CONFIGURATION);
    GenericFragmentUtil.DataSourceHolder dataSourceHolder = null;
    // The holder stays null when the extra is absent or empty, which sends the non-UI-builder path
    // to the overload without a holder.
    if (!StringUtil.isEmpty(dataSourceConfiguration)) {
      dataSourceHolder = SerializationUtils.fromJson(dataSourceConfiguration,
              GenericFragmentUtil.DataSourceHolder.class);
    }

    final String jsonConfigurationFileName = getIntent().getStringExtra(JSON_CONFIGURATION_KEY);

    analyticsScreenType = getIntent().getStringExtra("analytics_screen_type");
    analyticsScreenName = getIntent().getStringExtra("analytics_screen_name");

    Fragment fragment = null;
    if (GenericAppConfigurationUtil.isUIBuilder()) {
      try {
        // currentScreenId is inherited. A plugin screen needs both a Zapp screen and a registered
        // plugin for that id; if either is missing, fragment stays null and the activity finishes.
        if (PluginScreenUtil.isPluginScreenTypeById(currentScreenId)) {
          ZappScreen zappScreen = ScreensManager.getInstance().getScreenForID(currentScreenId);
          if (zappScreen != null
                  && PluginScreenUtil.getPluginScreenByScreenId(currentScreenId) != null) {
            fragment = PluginScreenUtil.getPluginScreenByScreenId(currentScreenId)
                    .generateFragment(zappScreen.screenMap, null);
          }
        } else {
          // Non-plugin screens are built from the Zapp API with the configuration name and the
          // holder.
          fragment = GenericFragmentUtil.getGenericSetFragmentFromZappAPI(this,
                  jsonConfigurationFileName,
                  dataSourceHolder,
                  currentScreenId,
                  null);
        }
        // A missing fragment is left null for the check below; the two caught exceptions only
        // cover a missing or empty screen id.
        if (fragment != null) {
          // UI-builder fragments never contribute an options menu here.
          fragment.setHasOptionsMenu(false);
        }
      } catch (ApScreenNotFoundException e) {
        // Either caught exception leaves fragment null, which leads to the finish branch below.
        e.printStackTrace();
      } catch (ApScreenIdEmptyException e) {
        e.printStackTrace();
      }
    } else {
      // With a holder, the configuration name is passed alongside it; without one, the overload
      // taking (null, currentScreenId, configuration name) is used.
      fragment = dataSourceHolder != null ?
              GenericFragmentUtil.getGenericSetFragment(this,
                      jsonConfigurationFileName,
                      dataSourceHolder,
                      currentScreenId,
                      null) :
              GenericFragmentUtil.getGenericSetFragment(this,
                      null,
                      currentScreenId,
                      jsonConfigurationFileName);
    }

    if (fragment != null) {
      // Added to the same frame that getFragmentContainerID returns, under the HOME menu type.
      contentConfigurator.addFragment(fragment, R.id.generic_set_fragment_frame,
              false, isMainActivity(),
              NavigationMenuItem.Type.HOME);
    } else {
      APLogger.error("GenericSetActivity",
              "Pro Fragment specified for this Data Model");
      // Ends the screen when nothing could be built, for example a plugin screen id with no
      // registered plugin.
      finish();
    }
  }



  @Override
  public void onResume() {
    super.onResume();
    // Reported on every resume, not only on the first display.
    AnalyticsAgentUtil.setScreenView(this, analyticsScreenType, analyticsScreenName);
  }

  /**
   * Bundles the title and analytics names for the launch overloads. screenType becomes the
   * "analytics_screen_type" extra.
   */
  public static class GenericSetActivityOptions {
    private String analyticsScreenName;
    private String screenType;
    private String title;

    public GenericSetActivityOptions(String analyticsScreenName, String screenType, String title) {
      this.analyticsScreenName = analyticsScreenName;
      this.screenType = screenType;
      this.title = title;
    }

    public String getAnalyticsScreenName() {
      return analyticsScreenName;
    }

    public void setAnalyticsScreenName(String analyticsScreenName) {
      this.analyticsScreenName = analyticsScreenName;
    }

    public String getScreenType() {
      return screenType;
    }

    public void setScreenType(String screenType) {
      this.screenType = screenType;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }

  public static void launchGenericSetActivity(Context context, String jsonConfigurationFileName,
                                              GenericFragmentUtil.DataSourceHolder dataSourceHolder,
                                              GenericSetActivityOptions genericSetActivityOptions) {
    // Passes an empty UI-builder screen id.
    launchGenericSetActivityWithScreenId(context, dataSourceHolder,
            jsonConfigurationFileName,
            genericSetActivityOptions.getTitle(),
            genericSetActivityOptions.getScreenType(),
            genericSetActivityOptions.getAnalyticsScreenName(), "");
  }

  public static void launchGenericSetActivityWithScreenId(Context context,
                                                          GenericFragmentUtil.DataSourceHolder dataSourceHolder,
                                                          GenericSetActivityOptions genericSetActivityOptions, String uiBuilderScreenId) {
    // Passes an empty configuration name, so the configuration extra falls back to the holder's ui
    // tag.
    launchGenericSetActivityWithScreenId(context, dataSourceHolder, "",
            genericSetActivityOptions.getTitle(),
            genericSetActivityOptions.getScreenType(),
            genericSetActivityOptions.getAnalyticsScreenName(), uiBuilderScreenId);
  }


  public static void launchGenericSetActivityWithScreenId(Context context,
                                                          GenericFragmentUtil.DataSourceHolder dataSourceHolder,
                                                          String jsonFileName,
                                                          String localTitle,
                                                          String analyticsScreenType,
                                                          String analyticsScreenName,
                                                          String uiBuilderScreenId) {
    Intent genericSetActivityIntent = new Intent(context, GenericSetActivity.class);
    // The holder is adjusted before serialization. It must be non-null whenever jsonFileName is
    // empty, because its ui tag is then read.
    NavigationUtils.setIdIfCollectionExist(dataSourceHolder);
    String CONFIGURATION_FILE_NAME_CONTENT = jsonFileName;
    String jsonDataSourceHolder = SerializationUtils.toJson(dataSourceHolder,
            GenericFragmentUtil.DataSourceHolder.class);

    genericSetActivityIntent.putExtra(DATA_SOURCE_CONFIGURATION, jsonDataSourceHolder);
    // With jsonFileName "" and ui tag "tlc" the extra is "tlc"; with jsonFileName "shows" the
    // extra is "shows".
    genericSetActivityIntent.putExtra(JSON_CONFIGURATION_KEY,
            StringUtil.isEmpty(CONFIGURATION_FILE_NAME_CONTENT) ? dataSourceHolder.getUiTag() :
                    CONFIGURATION_FILE_NAME_CONTENT);
    genericSetActivityIntent.putExtra("analytics_screen_name", analyticsScreenName);
    genericSetActivityIntent.putExtra("analytics_screen_type", analyticsScreenType);

    // Written even when empty, as the two overloads above pass "" for one of their fields.
    genericSetActivityIntent.putExtra("ui_builder_screen_id", uiBuilderScreenId);

    // A null title omits the extra. An empty title is written, but onCreate ignores it.
    if (localTitle != null) {
      genericSetActivityIntent.putExtra(TITLE_KEY, localTitle);
    }
    // From an activity the screen is started for a result with request code UrlSchemeUtil.CATEGORY_REQUEST_CODE; from any other
    // context a new task flag is required to start it at all.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      activity.startActivityForResult(genericSetActivityIntent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
    } else {
      genericSetActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(genericSetActivityIntent);
    }
  }

  @Override
  public int getFragmentContainerID() {
    // Must match the frame used in onCreate.
    return R.id.generic_set_fragment_frame;
  }

  public void addFragment(Fragment fragment) {
    // A null fragment is ignored. Otherwise the fragment is added alongside any existing one, and
    // commit schedules the transaction rather than running it at once.
    if (fragment != null) {
      FragmentTransaction ftGeneric = getSupportFragmentManager().beginTransaction();
      ftGeneric.add(getFragmentContainerID(), fragment);
      ftGeneric.commit();
    }
  }
}
