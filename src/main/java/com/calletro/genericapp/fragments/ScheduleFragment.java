/*
 * Shows one channel's program guide as a tab strip over a pager of day pages, and presents itself
 * as a plugin screen. present builds a new instance and puts the channel id and name in its
 * arguments, which onCreate reads back, so arguments must be set before the fragment is created.
 * onCreateView picks left-to-right or right-to-left header views, builds the page adapter only
 * when a channel id exists, and wires a "now" control. That control's visibility is driven both by
 * page changes and by a callback from the first page reporting whether the on-air program is in
 * view.
 */
package com.calletro.genericapp.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.adapters.SchedulePageFragmentAdapter;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.pluginScreen.PluginScreenUtil;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.plugin_manager.screen.PluginScreen;
import com.calletro.util.AppData;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Both the plugin entry point and the shown fragment; present is called on one instance and shows
 * a fresh one made by generateFragment.
 */
public class ScheduleFragment extends Fragment implements PluginScreen {

	private String channelId;
	private String channelName;
	private SchedulePageFragmentAdapter adapter;
	/**
	 * Page left by the last tab change; its top hour is copied to the newly selected page so both
	 * show the same time of day.
	 */
	private int previousPageFragmentIndex = 0;
	
	@Override
	public void present(Context context, HashMap<String, Object> parameters,
			Serializable extension, boolean showHamburger) {
		
		// generateFragment ignores its arguments, so passing nulls here is harmless.
		Fragment frag = generateFragment(null,null);
		
		Bundle bundle = new Bundle();
		bundle.putString("argument_channel_id", GenericMainFragmentActivity.getEPGChannelId());
		bundle.putString("argument_channel_name", GenericMainFragmentActivity.getEPGChannelName());
		
		frag.setArguments(bundle);
		
		PluginScreenUtil.presentNativeFragment(context, frag,(String) parameters.get("title"),false, NavigationMenuItem.Type.EPG);
	}

	@Override
	public Fragment generateFragment(HashMap<String, Object> parameters, Serializable extension) {
		return new ScheduleFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the keys written by present; getArguments() must be non-null, so the fragment has
		// to be created through present or given the same bundle.
		channelId = getArguments().getString("argument_channel_id");
		channelName = getArguments().getString("argument_channel_name");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgentUtil.setScreenView(getActivity(), "SingleChannel EPG", channelName);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schedule_screen_layout, container, false);
		
		// A missing or non-"true" property parses as false, giving the left-to-right layout.
		boolean isRTL = Boolean.parseBoolean(AppData.getProperty("isRtl"));
		
		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.pstsTopIndicator);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.vpEpgPager);
		
		TextView tvChannelName = (TextView) view.findViewById(
				isRTL == false ? R.id.tvChannelNameTitle : R.id.rtlTvChannelNameTitle);
		// On tablets the default now-image is used even in right-to-left mode.
		final View nowImage = view.findViewById(
				(isRTL == false) || (APUIUtils.shouldUseTabletBehavior()) ?  R.id.ivChannelNowImage : R.id.rtlIvChannelNowImage);
		View bottomLine = view.findViewById(R.id.vBottomLine);
		View rtlStatusContainer = view.findViewById(R.id.rtlStatusContainer);
		if (rtlStatusContainer != null) {
			view.findViewById(R.id.rtlStatusContainer).setVisibility(isRTL == false ? View.GONE : View.VISIBLE);
		}
		
		if (view.findViewById(R.id.defualtStatusContainer) != null){
			view.findViewById(R.id.defualtStatusContainer).setVisibility(isRTL == false ? View.VISIBLE : View.GONE);
		}
		
		// resize the bottom line view
		if (bottomLine != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bottomLine.getLayoutParams();
			Resources resources = CustomApplication.getAppContext().getResources();
			// getDimension returns pixels, so dividing by density gives back the dp number, used
			// as a pixel height: 2dp at density 3 is 6px, 6 / 3 = 2 pixels.
			lp.height = (int)(resources.getDimension(R.dimen.schedule_screen_bottom_line_height) / resources.getDisplayMetrics().density);
			bottomLine.setLayoutParams(lp);
		}
		
		// Only multi-channel apps label the header with the channel name.
		if (GenericAppConfigurationUtil.isMultiChannel()) {
			if (tvChannelName != null) {
				tvChannelName.setText(channelName);
			}
		}
		
		// Jumps back to the first page and scrolls its list to the program now on air.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0, true);
				// adapter is only set when channelId is not null, so the scroll is skipped if no
				// channel id was passed.
				if (adapter != null) {
					adapter.getItem(0).setListStartTime();
				}
				AnalyticsAgentUtil.logEvent("EPG: Now Button Clicked");
			}
		};

		if (nowImage != null)
		nowImage.setOnClickListener(clickListener);
		
		// The tab underline is 2 pixels and the selected-tab indicator 6 pixels, both in the same
		// colour.
		tabs.setUnderlineColorResource(R.color.custom_tab_color);
		tabs.setIndicatorColorResource(R.color.custom_tab_color);
		tabs.setUnderlineHeight(2);
		tabs.setIndicatorHeight(6);

		// Without a channel id the pager gets no adapter, and the first page never gets a
		// visibility listener.
		if (channelId != null) {
			adapter = new SchedulePageFragmentAdapter(getFragmentManager(), getActivity(), channelId);
			pager.setAdapter(adapter);
			tabs.setViewPager(pager);
			
			// On the first page the now-image is hidden while the on-air program is visible and
			// shown when it scrolls away.
			adapter.getItem(0).setItemVisibilityListener(new ItemVisibibleListener(){
				@Override
				public void onItemVisebleListener(boolean isAllViewAreVisible) {
					if (isAllViewAreVisible){
						nowImage.setVisibility(View.INVISIBLE);
					} else {
						nowImage.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentPage) {
				// Pages other than the first never contain the current program, so the now-image
				// is always shown there.
				if (currentPage == 0) {
					nowImage.setVisibility(View.INVISIBLE);
				} else {
					nowImage.setVisibility(View.VISIBLE);
				}

				SchedulePageFragment currFrag = adapter.getItem(currentPage);

				// Reads the hour at the top of the page being left, for example 14, and positions
				// the new page on its program that covers 14:00.
				currFrag.setListStartHours(adapter.getItem(previousPageFragmentIndex).getListStartHour());

				previousPageFragmentIndex = currentPage;

				// Only the first page reports visibility; on any other page its listener is
				// cleared so scrolling it cannot hide the now-image.
				if (currentPage == 0) {
					currFrag.setItemVisibilityListener(new ItemVisibibleListener() {

						@Override
						public void onItemVisebleListener(boolean isAllViewAreVisible) {
							if (isAllViewAreVisible) {
								nowImage.setVisibility(View.INVISIBLE);
							} else {
								nowImage.setVisibility(View.VISIBLE);
							}
						}
					});
				} else {
					adapter.getItem(0).setItemVisibilityListener(null);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return view;
	}

	@Override
	public android.app.Fragment generateTVFragment(HashMap parameters, Serializable extension) {
		// Both overrides only delegate to the interface's default methods.
		return PluginScreen.super.generateTVFragment(parameters, extension);
	}

	@Override
	public int getPresentationStyle(HashMap parameters) {
		return PluginScreen.super.getPresentationStyle(parameters);
	}
	
	/**
	 * Called by a page with true when the program on air lies inside the visible rows, false
	 * otherwise.
	 */
	public static interface ItemVisibibleListener{
		public void onItemVisebleListener(boolean isAllViewAreVisible);
	}
	
}
