/*
 * Turns a screen description, passed as ComponentMetaData JSON in the fragment arguments, into a
 * component layout and loads its data. It also manages the screen's ads, analytics, auto-refresh
 * and parent lock. onCreateView reads the arguments into fields and metaData, inflates a layout
 * chosen by component type, picks one of several load paths and registers ad unit ids in
 * AdCacheManager. onViewCreated, onStart and onResume then read those ids back to start the
 * interstitial and banner ads. mComponentView and mAutoRefresh are created in onCreateView, so
 * every later lifecycle callback depends on it having run. A nested instance inside a TAB_SWIPE
 * parent reads the parent's metaData and layout directly.
 */
package com.calletro.genericapp.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.analytics.AdAnalyticsUtilCommon;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.ads.GenericAdsUtil;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.components.model.ComponentMetaData.DataSourceType;
import com.calletro.genericapp.components.utils.ComponentMetaDataHelper;
import com.calletro.genericapp.components.views.CarouselLayout;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.components.views.DoubleColumnLayout;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.components.views.TabSwipeLayout;
import com.calletro.genericapp.components.views.refreshBubble.RefreshBubble;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.schedule_timer.ScheduleTimer;
import com.calletro.genericapp.fragments.schedule_timer.ScheduleTimerI;
import com.calletro.genericapp.loaders.GenericSetFragmentLoader;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.parentlock.APParentLockControllerI;
import com.calletro.parentlock.APParentLockControllerImp;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.PluginManager.InitiatedPlugin;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.plugins.advertisement.AdPlugin;
import com.calletro.plugins.advertisement.CachedContext;
import com.calletro.plugins.advertisement.model.AdConfig;
import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdType;
import com.calletro.plugins.advertisement.view.AdView;
import com.calletro.plugins.advertisement.view.AdViewState;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapp_automation.AutomationManager;

import kotlin.Unit;

/**
 * Implements ScheduleTimerI for refresh timeouts, IAPBrokerListener for forced reloads,
 * CachedContext so AdCacheManager can store ad ids per fragment, and AdView to receive ad load and
 * state callbacks.
 */
public class GenericSetBaseFragment extends Fragment implements ScheduleTimerI, IAPBrokerListener, CachedContext, AdView {

    static final String TAG = "GenericSetBaseFragment";

    /**
     * These five fields start empty, but updateScreenParams overwrites them with Bundle values,
     * which are null when a key is absent.
     */
    protected String sourceId                   = "";
    protected String sourceType                 = "";
    /**
     * Kept so onSaveInstanceState can write the same JSON back out.
     */
    protected String metaDataJson               = "";
    protected String screenName                 = "";
    protected String screenType                 = "";
    protected ComponentLayout mComponentView;
    protected ScheduleTimer   mAutoRefresh;

    /**
     * Set only when the metadata has a non-empty analytics screen name and never cleared, so an
     * earlier value survives a later re-read.
     */
    private String metaDataScreenName;
    private boolean debugRefreshFlag            = false;
    private boolean isTargetedByHeader          = false;
    /**
     * Created only when the metadata refresh rate is positive; otherwise it stays null and
     * shouldShowRefreshBubble blocks its use.
     */
    private RefreshBubble bubbleViewContainer;

	public transient APParentLockControllerI parentLockController = new APParentLockControllerImp();
	ComponentMetaData metaData;
	boolean showRefreshbubble = false;
	ViewPager.OnPageChangeListener listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every view creation and removed only in onDestroy, so the listener
        // outlives detach and attach cycles.
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.AP_BROKER_FORCE_REFRESH_ACTION, this);
        // Arguments win; the saved state is used only when there are none, and it carries just the
        // metadata JSON, source type and source id.
        Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
        metaData    = updateScreenParams(args);

        // The lock is identified by the activity's local class name plus the metadata screen name.
        if (metaData.isValidationLockEnabled()) {
            parentLockController.openParentLockIfNeeded(getActivity(), this, getActivity().getLocalClassName() + " " + metaDataScreenName);
        }

        showRefreshbubble = metaData.isShowRefreshBubble();

        // A new timer is built on each view creation because onDestroyView drops the old one;
        // onResume starts it and onStop stops it.
        mAutoRefresh = new ScheduleTimer(metaData.getRefreshRate());

		APLogger.info("GenericSetBaseFragment", "source id= "+ sourceId +"        sourceType = "+ sourceType +"         Activity = "+ getActivity().getClass().getSimpleName());

        // The analytics screen name is stored as the analytics screen type, and getScreenId falls
        // back to that value when screenType is null.
        metaData.setAnalyticsScreenType(screenName);

        // Sets mComponentView as a side effect, so init and every load call below must come after
        // it.
        View rootView = populateFragmentLayout(inflater, container, metaData);
        mComponentView.init(metaData);

        // Exactly one load path runs: UI builder rules; a lone section picker; the set loader when
        // there are components; otherwise the component view loads itself.
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            handleUiBuilderLoad(metaData);
        } else if (isStandAloneSectionPicker(metaData)) {
            // The single section picker inherits the screen's data source so that it loads the
            // screen's own content.
            metaData.getComponents().get(0).setSourceType(metaData.getSourceType());
            metaData.getComponents().get(0).setDataSourceId(metaData.getDataSourceId());
            ((CompositeComponentListLayout) mComponentView).load(metaData.getComponents());
        } else if (metaData.getComponents().size() > 0) {
            GenericSetFragmentLoader loader = new GenericSetFragmentLoader(this);
            loader.loadGenericSetData(metaData);
        }
        else {
            // With no child components, the loaded result is passed to the host activity only when
            // that activity is a GenericBaseFragmentActivity; otherwise it is dropped.
            mComponentView.setComponentDataLoadedListener(new AsyncTaskListener() {
                @Override public void onTaskStart() { }

                @Override
                public void onTaskComplete(Object result) {
                    if (getActivity() instanceof GenericBaseFragmentActivity) {
                        ((GenericBaseFragmentActivity) getActivity()).onGenericSetDataLoaded(result);
                    }
                }

                @Override
                public void handleException(Exception exception) {
                    // Load failures are only logged; the layout is left as it is.
                    APLogger.error(TAG, "Failed to load standalone component data, Error= "+ exception.getMessage());

                }
            });

            mComponentView.load();
        }

        // List layouts need a vertical LinearLayoutManager on their inner RecyclerView before any
        // rows can be shown.
        if (mComponentView instanceof RecyclerListLayout) {
            RecyclerView recyclerView = (RecyclerView) mComponentView.findViewById(R.id.listV);
            recyclerView.setLayoutManager(new LinearLayoutManager(mComponentView.getContext()));
        }

        Bundle intentExtras = this.getArguments();
        // Ids resolved from app config are cached on the activity when it can hold them, otherwise
        // on this fragment. Ids passed in the arguments are always cached on the fragment.
        CachedContext cachedContext = (getActivity() instanceof CachedContext) ? ( (CachedContext) getActivity() ) : this;

        if (intentExtras != null) {
            // Ad unit ids passed in the arguments are stored with UIBuilder priority on this
            // fragment.
            String originalBannerId = intentExtras.getString("banner_ad_unit_id");
            if (originalBannerId != null) {
                AdCacheManager.setBannerId(AdCacheManager.Priority.UIBuilder, this, originalBannerId);
            }

            String originalInterstitialId = intentExtras.getString("interstitial_ad_unit_id");
            if (originalInterstitialId != null) {
                // Defaults to false when the flag is absent.
                boolean visibilityFlag = intentExtras.getBoolean("display_interstitial_once");
                AdCacheManager.setInterstitialId(AdCacheManager.Priority.UIBuilder, this, originalInterstitialId, visibilityFlag);
            }
        }

        // A generic override banner id, when present, is stored with Calletro2 priority.
        String overrideBannerId = GenericAdsUtil.getGenericAdUnitID();
        if (overrideBannerId != null) {
            AdCacheManager.setBannerId(AdCacheManager.Priority.Calletro2, cachedContext, overrideBannerId);
        }

        // On a large or extra-large screen with a non-empty tablet id, the tablet id wins. For
        // example, on a large screen whose tablet extension is empty, the smartphone id is used
        // instead, and it is skipped if that id is null too.
        String tabletInterId    = (String) AppData.getAPAccount().getExtension("interstitial_tablet_ad");
        String appropriateInterId =
                ((OSUtil.isXLargeScreen(getActivity()) || OSUtil.isLargeScreen(getActivity())) &&
                        !StringUtil.isEmpty(tabletInterId)) ? tabletInterId : (String) AppData.getAPAccount().getExtension("interstitial_smartphone_ad");
        if (appropriateInterId != null) {
            AdCacheManager.setInterstitialId(AdCacheManager.Priority.Calletro2, cachedContext, appropriateInterId, true);
        }

        // Must follow populateFragmentLayout, because the bubble attaches to mComponentView.
        processRefreshBubble();

        // Accessibility identifiers are set only when the automation plugin is enabled.
        if (AutomationManager.getInstance().isPluginEnable())
            setupAccessibilityIdentifiers(rootView);

        return rootView;
    }

    private void processRefreshBubble() {
        if(metaData.getRefreshRate() > 0 ) { createRefreshBubble(metaData); }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button acts as Back; returning false for other items lets the activity
		// or other fragments handle them.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		} else {
			return false;
		}
    }

    /**
     * True only for exactly one child whose type is SECTION_PICKER.
     */
    private boolean isStandAloneSectionPicker(ComponentMetaData componentMetaData) {
		return (componentMetaData.getComponents().size() == 1 &&
				ComponentType.SECTION_PICKER.equals(componentMetaData.getComponents().get(0).getComponentType()));
	}

	private void handleUiBuilderLoad(ComponentMetaData componentMetaData) {

		// The first branch runs when the first non-banner child is not preloaded and has no usable
		// data source. Preloaded or sourced screens go to the layout-specific branches below, and
		// any other layout type gets no load call there.
		if (!isPreloadedData(componentMetaData) && isNoDataSourceOnScreen(componentMetaData)) {
			ComponentMetaDataHelper helper = new ComponentMetaDataHelper();

			// When the helper allows it, the single child is loaded directly with the screen's own
			// source copied onto it.
			if (helper.willLoadSingleChildComponentDirectly(componentMetaData, isTargetedByHeader)) {
				componentMetaData.getComponents().get(0).setDataSourceId(componentMetaData.getDataSourceId());
				componentMetaData.getComponents().get(0).setSourceType(componentMetaData.getSourceType());
				((CompositeComponentListLayout) mComponentView).load(componentMetaData.getComponents());
			}
			else if (componentMetaData.getComponents() != null && componentMetaData.getComponents().size() > 0) {
				GenericSetFragmentLoader loader = new GenericSetFragmentLoader(this);
				loader.loadGenericSetData(componentMetaData);
			}  else {
				mComponentView.load();
			}
		} else if (mComponentView instanceof CompositeComponentListLayout){
			((CompositeComponentListLayout) mComponentView).setMetaData(componentMetaData);
			((CompositeComponentListLayout) mComponentView).load(componentMetaData.getComponents());
		} else if (mComponentView instanceof TabSwipeLayout) {
			GenericSetFragmentLoader loader = new GenericSetFragmentLoader(this);
			loader.loadGenericSetData(componentMetaData);
		}
	}

	/**
	 * Also true when there is no non-banner child. A data source id of "0" counts as none.
	 */
	private boolean isNoDataSourceOnScreen(ComponentMetaData componentMetaData) {
		ComponentMetaData innerComponent = getFirstComponent(componentMetaData);
		return  innerComponent == null ||
				  innerComponent.getDataSourceId() == null ||
				  innerComponent.getDataSourceId().equalsIgnoreCase("0");
	}

	/**
	 * Banner children are skipped, so a screen made only of banners returns null.
	 */
	private ComponentMetaData getFirstComponent(ComponentMetaData componentMetaData) {
		if (hasInnerComponent(componentMetaData)) {
			for (ComponentMetaData metaData: componentMetaData.getComponents()) {
				if (metaData.getComponentType() != ComponentType.BANNER) {
					return metaData;
				}
			}
		}
		return null;
	}

	/**
	 * False when there is no non-banner child to inspect.
	 */
	private boolean isPreloadedData(ComponentMetaData componentMetaData) {
		ComponentMetaData innerComponent = getFirstComponent(componentMetaData);
		return innerComponent != null ? DataSourceType.PRELOADED_DATA.equals(innerComponent.getSourceType()) : false;
	}

	private boolean hasInnerComponent(ComponentMetaData metaData) {
        return metaData.getComponents() != null && !metaData.getComponents().isEmpty() && metaData.getComponents().get(0) != null;
    }

    /**
     * Parses the JSON again on every call and returns a new object. sourceType and sourceId from
     * the arguments override the values in the JSON.
     */
    private ComponentMetaData updateScreenParams(Bundle args) {
        ComponentMetaData metaData = null;

        if (args != null) {
            sourceId        = args.getString("source_id");
            sourceType      = args.getString("source_type");
            screenName      = args.getString("analytics_screen_name");
            screenType      = args.getString("analytics_screen_type");
            isTargetedByHeader = args.getBoolean("targeted_header",false);

            metaDataJson    = args.getString("metadata_json_key");
            metaData        = SerializationUtils.fromJson(metaDataJson, ComponentMetaData.class);

        }

        // Skipped when the string is null or empty, keeping the source type from the JSON.
        if (!StringUtil.isEmpty(sourceType)) metaData.setSourceType(DataSourceType.fromName(sourceType));
        if (!StringUtil.isEmpty(sourceId)) metaData.setDataSourceId(sourceId);
        if(StringUtil.isNotEmpty(metaData.getAnalyticsScreenName()))
            metaDataScreenName = metaData.getAnalyticsScreenName();
        return metaData;
    }

    /**
     * Replaces the view's metadata and reloads it in place.
     */
    public void onGenericSetDataLoaded(ComponentMetaData metaData) {
        mComponentView.setMetaData(metaData);
        mComponentView.load();
    }

    /**
     * Re-reads the arguments so the analytics fields are current; the returned metadata is
     * discarded here.
     */
    public void sendAnalytics(Activity activity) {
        updateScreenParams(getArguments());
        sendAnalyticsScreenName(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Screen views are sent when a pager makes this page visible, except in UI builder mode.
        if (isVisibleToUser && !AppData.isUIBuilder()) {
            sendAnalytics(getActivity());
        }
    }

    /**
     * Priority order: UI builder mode, then the metadata screen name, then screenType with
     * screenName. For example, with screenType empty and sourceType "category", the type becomes
     * "Generic Category". The default is written back into the field, so getScreenId later returns
     * it.
     */
    private void sendAnalyticsScreenName(Activity activity) {
        if (AppData.isUIBuilder()) {
            AnalyticsAgentUtil.setScreenView(activity, "Generic", screenName);
        } else if (StringUtil.isNotEmpty(metaDataScreenName)) {
            AnalyticsAgentUtil.setScreenView(activity ,metaDataScreenName);
		} else {
            if (StringUtil.isEmpty(screenType)) {
                if (DataSourceType.CATEGORY.name().equalsIgnoreCase(sourceType)) {
                    screenType = "Generic Category";
                } else{
                    screenType = "Generic";
                }
            }

            AnalyticsAgentUtil.setScreenView(activity, screenType, screenName);
        }
    }

    private View populateFragmentLayout(LayoutInflater inflater, ViewGroup container, ComponentMetaData metaData) {
        View rootView = null;

        // Each listed type inflates its own layout and finds the component view inside it. Any
        // other type inflates nothing, returns null and leaves mComponentView as it was.
        switch(metaData.getComponentType()) {
            case LIST:
            case RECYCLER_VIEW:
                rootView = inflater.inflate(R.layout.list_component_fragment_layout, container, false);
                mComponentView = (RecyclerListLayout) rootView.findViewById(R.id.components_list);
                break;
            case GRID:
                rootView = inflater.inflate(R.layout.grid_component_fragment_layout, container, false);
                mComponentView = (GridLayout) rootView.findViewById(R.id.components_list);
                break;
			case DYNAMIC_COMPONENT_LIST:
				rootView = inflater.inflate(R.layout.dynamic_vertically_fragment_layout, container, false);
				mComponentView = (DynamicComponentListLayout) rootView.findViewById(R.id.components_list);
				break;
            case COMPOSITE_COMPONENT_LIST:
                rootView = inflater.inflate(R.layout.composite_components_fragment_layout, container, false);
                mComponentView = (CompositeComponentListLayout) rootView.findViewById(R.id.components_list);
                break;
            case CAROUSEL:
                rootView = inflater.inflate(R.layout.carousel_component_fragment_layout, container, false);
                mComponentView = (CarouselLayout) rootView.findViewById(R.id.carousel_layout);
                break;
            case TAB_SWIPE:
                rootView = inflater.inflate(R.layout.tab_swipe_component_fragment_layout, container, false);
                mComponentView = (TabSwipeLayout) rootView.findViewById(R.id.components_tab_swipe);
                break;
            case DOUBLE_COLUMN:
                rootView = inflater.inflate(R.layout.double_column_fragment_layout, container, false);
                mComponentView = (DoubleColumnLayout) rootView.findViewById(R.id.double_column);
                break;
            default:
        }

        // Gives the component view a reference back to this fragment.
        mComponentView.setFragmentContainer(this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these three values are saved; the analytics fields are restored only through
        // arguments.
        outState.putString("metadata_json_key", metaDataJson);
        outState.putString("source_type", sourceType);
        outState.putString("source_id", sourceId);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parent lock handles its own request results first; super runs only for results it
		// does not consume.
		if (parentLockController.handleActivityResult(getActivity(), resultCode, data,requestCode)) {
			return;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
     * Detaching and reattaching destroys and recreates the view, which rebuilds the layout, timer
     * and ad registrations through onCreateView. It runs only while the fragment is added.
     */
    public void refreshFragment() {
        if (isAdded()) {
            // A nested fragment must use its parent's child manager, because the activity's
            // manager does not own it.
            FragmentManager frgManager = getParentFragment() == null ? getActivity().getSupportFragmentManager() : getParentFragment().getChildFragmentManager();
            frgManager.beginTransaction().detach(this).attach(this).commit();
        }
    }

    @Override public void onStart() {
        super.onStart();
        final Fragment parentFragment = getParentFragment();
        // Only a child of a TAB_SWIPE GenericSetBaseFragment takes this path; its banner follows
        // the selected tab instead of onResume.
        if (parentFragment instanceof GenericSetBaseFragment) {
            final GenericSetBaseFragment gsb = (GenericSetBaseFragment) parentFragment;
            if (gsb.metaData != null && gsb.metaData.getComponentType() == ComponentType.TAB_SWIPE) {
                if (gsb.mComponentView instanceof TabSwipeLayout) {
                    TabSwipeLayout tw = (TabSwipeLayout) gsb.mComponentView;

                    // Bounds check so a stale selected index cannot read past the component list.
                    if (gsb.metaData.getComponents().size() > tw.getSelectedIndex()) {
                        initBannerForSelectedTab(gsb.metaData.getComponents().get(tw.getSelectedIndex()).getScreenID());
                    }

                    // The page listener is registered once per start and kept in the field so
                    // onStop can remove the same instance.
                    if (listener == null && gsb.metaData.getComponents() != null) {
                        listener = tw.onPageSelected(in -> {
                            // The position arrives as an Object and is unboxed; null is returned
                            // to satisfy the callback's return type.
                            int position = (int) in;
                            if (gsb.metaData.getComponents().size() > position) {
                                initBannerForSelectedTab(gsb.metaData.getComponents().get(position).getScreenID());
                            } else {
                                Log.w(getClass().getSimpleName(), "Could not init banner for tab " + in);
                            }
                            return null;
                        });
                    }
                }
            }
        }
    }

    @Override public void onResume() {
        super.onResume();

        // Timeouts call back into timeout while the fragment is resumed.
        mAutoRefresh.start(this);
        String bannerId = AdCacheManager.getBannerId(this);
        // Falls back to the activity's cached banner id when this fragment has none.
        bannerId = (bannerId == null && getActivity() instanceof CachedContext) ? AdCacheManager.getBannerId((CachedContext) getActivity()) : bannerId;

        // A child of a TAB_SWIPE parent skips this, because onStart and the page listener handle
        // its banner.
        if (!(getParentFragment() instanceof GenericSetBaseFragment) || (
                ((GenericSetBaseFragment) getParentFragment()).metaData.getComponentType() != ComponentType.TAB_SWIPE
        )) {
            initBanner(bannerId);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the same fallback as the banner: the fragment's cached id first, then the
        // activity's.
        String interstitialId = AdCacheManager.getInterstitialId(this);
        interstitialId = (interstitialId == null && getActivity() instanceof CachedContext) ? AdCacheManager.getInterstitialId((CachedContext) getActivity()) : interstitialId;

        initInterstitial(interstitialId);
    }

    @Override public void onStop() {
        super.onStop();
        mAutoRefresh.stop();

        // Removal happens only while the parent is still a TAB_SWIPE layout; clearing the field
        // lets the next onStart register again.
        if (listener != null) {
            final Fragment parentFragment = getParentFragment();

            if (parentFragment instanceof GenericSetBaseFragment) {
                final GenericSetBaseFragment gsb = (GenericSetBaseFragment) parentFragment;

                if (gsb.metaData != null && gsb.metaData.getComponentType() == ComponentType.TAB_SWIPE) {
                    if (gsb.mComponentView instanceof TabSwipeLayout) {
                        ((TabSwipeLayout) gsb.mComponentView).removeOnPageSelected(listener);
                        listener = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new timer is created in onCreateView before onResume can use it again.
        mAutoRefresh = null;
    }

    @Override
    public void timeout(boolean debugFlag) {
        // The debug flag forces a full fragment refresh; otherwise the user is only offered the
        // bubble.
        if (debugFlag) {
            refreshFragment();
        }
        else if(shouldShowRefreshBubble()){
			showRefreshBubble();
        }
    }

	private void showRefreshBubble() {
		bubbleViewContainer.show();
	}

	/**
	 * The bubble starts hidden and, when clicked, recreates the fragment through refreshFragment.
	 */
	private void createRefreshBubble(ComponentMetaData metaData) {
		bubbleViewContainer = new RefreshBubble(getActivity(), mComponentView,metaData);
		bubbleViewContainer.setBubbleClickListener(v -> refreshFragment());
		bubbleViewContainer.hide();
	}

	private boolean shouldShowRefreshBubble() {
        // Requires the metadata flag, an attached fragment and a bubble created for a positive
        // refresh rate.
        return showRefreshbubble && isAdded() && bubbleViewContainer != null;
    }

    @Override
    public void onBrokerEventOccurred(Integer eventType, Object data) {
		// A forced refresh reloads only the component view; the fragment itself is not recreated.
		if (eventType == APBrokerNotificationTypes.AP_BROKER_FORCE_REFRESH_ACTION &&
            mComponentView != null) {
		    mComponentView.load();
        }
    }

	@Override
	public void onDestroy() {
   		super.onDestroy();
		// Pairs with the registration in onCreateView.
		APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_FORCE_REFRESH_ACTION, this);
	}

    private void hideBanner() {
        ViewGroup banner = getBannerContainer();
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        ViewGroup banner = getBannerContainer();
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
        }
    }

    private ViewGroup getBannerContainer() {
        // The banner slot belongs to the activity layout, so every fragment in that activity
        // shares it; this returns null when detached.
        return getActivity() == null ? null : (ViewGroup) getActivity().findViewById(R.id.banner);
    }

    @Override
    public void adLoaded(AdViewPresenter presenter, View adView) {
        // Interstitials are shown as soon as they load and recorded as displayed.
        if (presenter.getConfig().getAdType() == AdType.INTERSTITIAL) {
            presenter.showInterstitial();
            interstitialInitializedOrDisplayed();
        } else {
			//setting accessibility identifier for advertisement view
			AutomationManager.getInstance().setAccessibilityIdentifier(adView,presenter.getConfig().getAdUnitId());

            // The shared slot is cleared first so it holds only the newest banner.
            ViewGroup banner = getBannerContainer();
            if (banner != null) {
                banner.removeAllViews();
                banner.addView(adView);
                showBanner();
            }
        }
    }

    @Override
    public void adLoadFailed(AdViewPresenter presenter, Exception e) {

    }

    @Override
    public void stateChanged(AdViewPresenter presenter, AdViewState state) {
        // Priority lookups fall back from the fragment to the activity; other ad types are logged
        // with a null priority.
        String priority = null;
        if (presenter.getConfig().getAdType() == AdType.SCREEN_BANNER) {
            priority = AdCacheManager.getBannerPriority(this);
            priority = (priority == null && getActivity() instanceof CachedContext) ? AdCacheManager.getBannerPriority((CachedContext) getActivity()) : priority;
        }
        if (presenter.getConfig().getAdType() == AdType.INTERSTITIAL) {
            priority = AdCacheManager.getInterstitialPriority(this);
            priority = (priority == null && getActivity() instanceof CachedContext) ? AdCacheManager.getInterstitialPriority((CachedContext) getActivity()) : priority;
        }
        AdAnalyticsUtilCommon.logStateChanged(presenter, state, priority);
    }

    /**
     * Sibling tab fragments all receive the event. Only the one whose screen id matches loads a
     * banner; the rest call initBanner with null, which hides the shared banner slot.
     */
    private Unit initBannerForSelectedTab(final String newId) {
        String id = null;

        if (getScreenId().equals(newId)) {
            id = AdCacheManager.getBannerId(newId);
            id = (id == null && getActivity() instanceof CachedContext) ? AdCacheManager.getBannerId((CachedContext) getActivity()) : id;
        }

        initBanner(id);

        return null;
    }

    protected void initBanner(String id) {
        // The banner is hidden when the id is empty or no ad plugin is running. A null context
        // only logs, and because the flag is already set, the banner is not hidden in that case.
        boolean successfullyExecuted = false;

        if (StringUtil.isNotEmpty(id)) {
			InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT);
			if (initiatedPlugin != null) {
                successfullyExecuted = true;

                AdPlugin plugin = (AdPlugin) initiatedPlugin.getInstance();

                if (getContext() != null) {
                    plugin.createAd(getContext(), this).loadAd(new AdConfig(id, AdType.SCREEN_BANNER, "BANNER"));
                } else {
                    String logMsg = "Context is null";
                    Log.e(TAG, logMsg);
                }
            }
        }

        if (!successfullyExecuted) {
            hideBanner();
        }
    }

    public void initInterstitial(String id) {
        if (StringUtil.isNotEmpty(id)) {
            // Marked as displayed before the load starts, even if no ad plugin is running;
            // adLoaded marks it again when it is shown.
            interstitialInitializedOrDisplayed();

			InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT);
			if (initiatedPlugin != null) {
                AdPlugin plugin = (AdPlugin) initiatedPlugin.getInstance();

                if (getContext() != null) {
                    plugin.createAd(getContext(), this).loadAd(new AdConfig(id, AdType.INTERSTITIAL, "FULL_SCREEN"));
                } else {
                    String logMsg = "Context is null";
                    Log.e(TAG, logMsg);
                }
            }
        }
    }

    /**
     * Records the display against both the fragment and the activity, so each cache's display-once
     * setting sees it.
     */
    public void interstitialInitializedOrDisplayed() {
        AdCacheManager.interstitialDisplayed(this);

        if (getActivity() instanceof CachedContext) {
            AdCacheManager.interstitialDisplayed((CachedContext) getActivity());
        }
    }

	@Override
	public String getScreenId() {
		if (screenType != null) {
			return screenType;
		}

		if (metaData.getAnalyticsScreenType() != null) {
			return metaData.getAnalyticsScreenType();
		}

		return getClass().getSimpleName();
	}

	/**
	 * Uses the ui_builder_screen_id argument when present, otherwise a fixed default; the local
	 * variable shadows the screenName field.
	 */
	private void setupAccessibilityIdentifiers(View rootView) {

		String screenName = "";
		if (getArguments() != null && getArguments().getString("ui_builder_screen_id") != null)
			screenName = getArguments().getString("ui_builder_screen_id");
		else
			screenName = "default_screen_accessibility_identifier";

		AutomationManager.getInstance().setAccessibilityIdentifier(rootView,screenName);
	}
}
