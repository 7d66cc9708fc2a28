/*
 * Shows a tablet channel schedule with tab strip, time bar and time line. onCreate publishes the
 * instance in a static weak reference and schedules two repeating alarms, a 30-minute full reload
 * and a one-minute label refresh. AlarmReceiver routes the alarms' broadcasts back to the instance
 * through that reference. onCreateView starts an asynchronous channel load; when it completes, the
 * adapter is installed and the schedule views are wired together through SlidingObservable.
 * onDestroy cancels the alarms and clears the reference only when this instance is the one stored.
 */
package com.calletro.genericapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.adapters.ChannelListAdapter;
import com.calletro.genericapp.adapters.ChannelListTabletAdapter;
import com.calletro.genericapp.helpers.SlidingObservable;
import com.calletro.genericapp.interfaces.OnChannelListLoader;
import com.calletro.genericapp.loaders.ChannelListLoader;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.genericapp.views.ScheduleTimeBar;
import com.calletro.genericapp.views.VerticalTimeLine;

import java.lang.ref.WeakReference;
import java.util.List;

public class MultiChannelTabletFragment extends Fragment {

    /**
     * Overwritten in every onCreate, so the most recently created instance receives the alarm
     * callbacks.
     */
    public static WeakReference<MultiChannelTabletFragment> fragment;
    private View view;
    private String title;
    private PagerSlidingTabStrip tabStrip;
    private BaseAdapter adapter;

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private PendingIntent alarmIntent2;

    /**
     * 60 × 1000 × 30 = 1,800,000 ms between full reloads.
     */
    private int REFRESH_TIME = 60 * 1000 * 30;//30min

    /**
     * 60,000 ms between program label refreshes.
     */
    private int REFRESH_PROGRAM_LABEL_ON_TIME = 60 * 1000;//1min

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        fragment = new WeakReference<>(this);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        // The alarms are scheduled in onCreate rather than onResume, so they keep firing while the
        // fragment is paused until onDestroy or update cancels them.
        setAlarmManager();
    }

    @Override
    @SuppressLint({"NewApi", "InlinedApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.multi_channel_tablet_epg, container, false);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setContent(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // An older instance destroyed after a newer one was created must not cancel or clear what
        // the newer instance owns.
        final boolean isCurrent = fragment != null && fragment.get() == this;
        if (isCurrent) {
            stopAlarmManager();
        }

        SlidingObservable.getInstance().unregister();

        if (isCurrent) {
            fragment.clear();
            fragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView(this.getActivity(), "Multichannel EPG", title);
    }


    private void initTabletScreen(final View view, final ListView listView) {
        // Runs only from the channel-list callback, after the adapter is set; the time bar's
        // observer and the time line are registered so that sliding one moves the others.
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.vScheduleTabStrip);
        final ScheduleTimeBar timeBar = (ScheduleTimeBar) view.findViewById(R.id.vScheduleTimeBar);

        final VerticalTimeLine timeLine = (VerticalTimeLine) view.findViewById(R.id.vTimeLine);
        final RelativeLayout nowButton = (RelativeLayout) view.findViewById(R.id.rlNowBtn);

        tabStrip.setTimeBar(timeBar);
        tabStrip.setListView(listView);

        tabStrip.setUnderlineColorResource(R.color.custom_tab_color);
        tabStrip.setIndicatorColorResource(R.color.custom_tab_color);
        tabStrip.setUnderlineHeight(2);
        tabStrip.setIndicatorHeight(6);
        SlidingObservable.getInstance().register(timeBar.getObserverInstance());
        SlidingObservable.getInstance().register(timeLine);

        // The Now button is clickable and its icon visible only while the time line reports that
        // it is visible.
        timeLine.setVisibilityListener(new ScheduleFragment.ItemVisibibleListener() {
            @Override
            public void onItemVisebleListener(boolean isVisible) {
                if (isVisible) {
                    nowButton.setOnClickListener(nowBtnClick);
                    View imageView = view.findViewById(R.id.ivChannelNowImage);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    nowButton.setOnClickListener(null);
                    View imageView = view.findViewById(R.id.ivChannelNowImage);
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setContent(View rootView) {
        final FragmentActivity activity = this.getActivity();
        final ListView listView = (ListView) rootView.findViewById(R.id.lvChannelList);
        final View view = rootView;
        // Load the list of channels
        ChannelListLoader channelListLoader = new ChannelListLoader(new OnChannelListLoader() {
            @Override
            public void channelListLoaded(List<ChannelHolder> channelListArray) {
                // The activity is captured when setContent runs, so a load finishing later still
                // uses that activity even if the fragment has detached.
                if (activity != null) {
                    adapter = new ChannelListTabletAdapter(activity, channelListArray);
                    listView.setAdapter(adapter);
                    initTabletScreen(view, listView);
                }
            }
        });
        channelListLoader.loadChannelList();
    }

    /**
     * Uses the fragment's view field, so it relies on onCreateView having run before any click.
     */
    private final View.OnClickListener nowBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PagerSlidingTabStrip tab = ((PagerSlidingTabStrip) view.findViewById(R.id.vScheduleTabStrip));
            tab.notifyDataSetChangedList();
            AnalyticsAgentUtil.logEvent("EPG: Now Button Clicked");
        }
    };

    private void update() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            stopAlarmManager();
        } else {
            // A ChannelListAdapter triggers a full setContent, which builds a new tablet adapter
            // and wires the screen again; otherwise the existing tablet adapter is updated in
            // place with the newly loaded list.
            if (adapter instanceof ChannelListAdapter) {
                setContent(view);
            } else {
                // Load the list of channels
                ChannelListLoader channelListLoader = new ChannelListLoader(new OnChannelListLoader() {

                    @Override
                    public void channelListLoaded(List<ChannelHolder> channelListArray) {
                        if (activity != null) {
                            if (adapter != null) {
                                ((ChannelListTabletAdapter) adapter).update(channelListArray);
                            }
                        }
                    }
                });
                channelListLoader.loadChannelList();
            }
        }
    }

    /**
     * Lighter refresh that needs no new load: the adapter either redraws or revalidates its
     * current data.
     */
    private void updateProgramsLabels() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            stopAlarmManager();
        } else {
            if (adapter != null) {
                if (adapter instanceof ChannelListAdapter) {
                    adapter.notifyDataSetChanged();
                } else {
                    ((ChannelListTabletAdapter) adapter).validate();
                }
            }
        }
    }

    private void setAlarmManager() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent notifyIntent = new Intent(activity, AlarmReceiver.class);
            notifyIntent.setAction("intent_extra_change_all");
            // The two pending intents share request code 0 but carry different actions, so the
            // system keeps them distinct and each can be cancelled on its own.
            alarmIntent = PendingIntent.getBroadcast(activity, 0, notifyIntent, 0);
            // ELAPSED_REALTIME does not wake the device; the first broadcast fires one interval
            // after now, for example 30 minutes later.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + REFRESH_TIME, REFRESH_TIME, alarmIntent);

            Intent notifyIntent2 = new Intent(activity, AlarmReceiver.class);
            notifyIntent2.setAction("intent_extra_change_program");
            alarmIntent2 = PendingIntent.getBroadcast(activity, 0, notifyIntent2, 0);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + REFRESH_PROGRAM_LABEL_ON_TIME, REFRESH_PROGRAM_LABEL_ON_TIME, alarmIntent2);

        }
    }

    private void stopAlarmManager() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }

        if (alarmManager != null && alarmIntent2 != null) {
            alarmManager.cancel(alarmIntent2);
        }

    }

    /**
     * Static so the system can create it without a fragment; it reaches the fragment only through
     * the static weak reference, dispatching by the two actions that setAlarmManager sets.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)
            {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action))
                {
                    if (action.equals("intent_extra_change_all")) {
                        if (MultiChannelTabletFragment.fragment != null) {
                            MultiChannelTabletFragment.fragment.get().update();
                        }
                    } else if (action.equals("intent_extra_change_program")) {
                        if (MultiChannelTabletFragment.fragment != null) {
                            MultiChannelTabletFragment.fragment.get().updateProgramsLabels();
                        }
                    }
                }
            }
        }

    }

}
