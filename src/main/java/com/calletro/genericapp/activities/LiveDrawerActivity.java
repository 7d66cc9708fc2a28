/*
 * Shows a live drawer listing the programs now on each channel, with the next programs added to
 * the same list when asked for. onCreate looks up the views, wires the close button, reads the
 * future-programming flag and starts the channel data load. onChannelDataLoaded builds the adapter
 * over the now-list and handles taps on rows. Tapping a future program turns its reminder on or
 * off and updates the row's icon. Tapping any other program plays its channel after a preroll ad,
 * pauses audio and closes the drawer, and both kinds of tap log analytics. As a PluginScreen,
 * present just starts this activity.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.adapters.LiveDrawerSmartphoneAdapter;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.loaders.livedrawer.LiveDrawerLoaderUtil;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.ProgramReminderUtil;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.screen.PluginScreen;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.zapp_automation.AutomationManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDrawerActivity extends APBaseActivity implements PluginScreen {

    private static String DISPLAY_FUTURE_PROGRAMMING = "displayFutureProgramming";
    /**
     * Reference to this activity for use inside the anonymous listeners, where this would mean the
     * listener.
     */
    private Activity mActivity = this;
    private ProgressBar mProgressBar;
    private RelativeLayout mContentSection;
    private ListView mListView;
    private RelativeLayout showChannels;
    private RelativeLayout closeButton;
    /**
     * Read from the intent; when true, the next programs are added right after loading, just as if
     * showChannels had been tapped.
     */
    private boolean displayFuturePrograms = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_drawer_layout);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mContentSection = (RelativeLayout) findViewById(R.id.content_section);
        mListView = (ListView) findViewById(R.id.channel_list);
        showChannels = (RelativeLayout) findViewById(R.id.show_channels);
        closeButton = (RelativeLayout) findViewById(R.id.close_btn_container);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        displayFuturePrograms = this.getIntent().getBooleanExtra(DISPLAY_FUTURE_PROGRAMMING, false);
        // The views are looked up before the load starts because onChannelDataLoaded relies on
        // mProgressBar, mContentSection, mListView and showChannels.
        LiveDrawerLoaderUtil.getLoaderClass().loadChannelsData(this);
        setupAccessibilityIdentifiers();
    }

    /**
     * nowImageHolders backs the adapter directly, so adding nextImageHolders to it and notifying
     * the adapter is how the extra rows appear; the list passed in must allow addAll.
     */
    public void onChannelDataLoaded(final List<ImageLoader.ImageHolder> nowImageHolders, final List<ImageLoader.ImageHolder> nextImageHolders) {
        mProgressBar.setVisibility(View.GONE);
        mContentSection.setVisibility(View.VISIBLE);
        boolean isRtl = Boolean.valueOf(AppData.getProperty("isRtl"));
        // The cell layout depends on the isRtl app property; a missing property parses as false
        // and gives the left-to-right cell.
        String cellLayout = isRtl ? "live_drawer_program_cell_rtl" : "live_drawer_program_cell";
        ImageBaseAdapter.Mapper mapper = new ImageBaseAdapter.Mapper(cellLayout, R.id.channel_logo);
        final LiveDrawerSmartphoneAdapter adapter = new LiveDrawerSmartphoneAdapter(this, nowImageHolders, mapper);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> dimensionsMap = new HashMap<>();
                ImageLoader.ImageHolder imageHolder = (ImageLoader.ImageHolder) parent.getAdapter().getItem(position);
                // Rows are split by their cell program state extension: FUTURE rows turn reminders
                // on or off, and every other state counts as playable. The extension must be
                // present because equals is called on it.
                if (imageHolder.getExtension("cell program state").equals("FUTURE")) {
                    boolean isReminderSet = ProgramReminderUtil.isReminderSetForProgram(imageHolder);
                    //If reminder for program is already exist user wants to remove reminder.
                    if (isReminderSet) {
                        ProgramReminderUtil.removeReminderForProgram(mActivity, imageHolder);
                        dimensionsMap.put("New State", "OFF");
                    }
                    //otherwise user wants to add reminder for program.
                    else {
                        ProgramReminderUtil.createReminderForProgram(mActivity, imageHolder);
                        dimensionsMap.put("New State", "ON");
                    }
                    // The icon is read from the reminder state after it changed, so it shows the
                    // new state.
                    View actionButton = view.findViewById(R.id.action_button);
                    Drawable stateDrawable = ProgramReminderUtil.getReminderStateImage(imageHolder, GenericAppConstants.ReminderScreenType.DEFAULT);
                    ((ImageView) actionButton).setImageDrawable(stateDrawable);

                    dimensionsMap.put("Program Name", imageHolder.getTitle());
                    String channelName = AdaptersUtil.getChannelName(imageHolder.getExtension("cell program channel id"));
                    dimensionsMap.put("Channel Name", channelName);

                    // An empty show name is logged as N/A, so the Show Name dimension is filled in
                    // either case.
                    if (StringUtil.isEmpty(imageHolder.getExtension("cell show name"))) {
                        dimensionsMap.put("Show Name", "N/A");
                    } else {
                        dimensionsMap.put("Show Name", imageHolder.getExtension("cell show name"));
                    }

                    AnalyticsAgentUtil.logEvent("Live Drawer: Personal Reminder Turned On/Off", dimensionsMap);
                } else {
                    String channelUId = imageHolder.getExtension("cell program channel id");
                    APChannel channel = AppData.getAPAccount().getChannel(channelUId);
                    // The preroll ad unit is chosen from the channel id and whether the channel is
                    // live; the channel comes from the account using the row's channel id.
                    String prerollId = VideoAdsUtil.getItemPreroll(channelUId, channel.isLive(), false);


                    AdsConfiguration adsConfiguration = new AdsConfiguration();
                    adsConfiguration.setUnitId(prerollId);
                    VideoAdsUtil.playAdVideo(view.getContext(), channel, PlayerContract.NO_REQUEST_CODE, adsConfiguration);

                    dimensionsMap.put("Name of Program", imageHolder.getTitle());
                    if (StringUtil.isEmpty(imageHolder.getExtension("cell show name"))) {
                        dimensionsMap.put("Show Name", "N/A");
                    } else {
                        dimensionsMap.put("Show Name", imageHolder.getExtension("cell show name"));
                    }
                    String channelName = AdaptersUtil.getChannelName(imageHolder.getExtension("cell program channel id"));
                    dimensionsMap.put("Channel Name", channelName);
                    AnalyticsAgentUtil.logEvent("Live Drawer: Live Program Clicked", dimensionsMap);

                    // A track that is playing is toggled before the drawer closes, so the audio
                    // stops while the channel video plays.
                    TrackManager trackManager = TrackManager.getSharedInstance();
                    if (trackManager.isCurrentlyPlaying()) {
                        trackManager.togglePlay();
                    }
                    finish();
                }
            }
        });

        // An empty now-list shows the no_live message, but the next programs can still be added
        // below it.
        if (nowImageHolders.isEmpty()) {
            findViewById(R.id.no_live).setVisibility(View.VISIBLE);
        }
        // There are three cases. With no next programs the button is hidden. If the configuration
        // hides the button, the next programs are added at once. Otherwise one tap adds them and
        // hides the button. For example, 5 now-rows and 3 next-rows give 8 rows once added.
        if (nextImageHolders.isEmpty()) {
            showChannels.setVisibility(View.GONE);
        } else {
            if (GenericAppConfigurationUtil.dontDisplayLiveDrawerFutureProgramsButton()) {
                nowImageHolders.addAll(nextImageHolders);
                adapter.notifyDataSetChanged();
                showChannels.setVisibility(View.GONE);
            } else {
                showChannels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nowImageHolders.addAll(nextImageHolders);
                        adapter.notifyDataSetChanged();
                        AnalyticsAgentUtil.logEvent("Live Drawer: Show All Channels Clicked");
                        showChannels.setVisibility(View.GONE);
                    }
                });
            }
        }

        if(displayFuturePrograms){
            // callOnClick runs the listener set above. When no listener was set, because the
            // next-list is empty or the button is turned off by configuration, it returns false
            // and does nothing.
            showChannels.callOnClick();
        }
    }

    @Override
    public void present(Context context, HashMap<String, Object> hashMap, Serializable serializable, boolean b) {
        Intent intent = new Intent(context, LiveDrawerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment generateFragment(HashMap<String, Object> hashMap, Serializable serializable) {
        // Cannot be embedded as a fragment; callers always receive null.
        return null; // do nothing.
    }

    /**
     * Tags the root content view and the close button with identifiers that UI automation can
     * find.
     */
    private void setupAccessibilityIdentifiers() {
        View contentView = mActivity.findViewById(android.R.id.content);
        AutomationManager.getInstance().setAccessibilityIdentifier(contentView, "live_drawer_screen");
        AutomationManager.getInstance().setAccessibilityIdentifier(closeButton, "live dismiss icon");
    }
}
