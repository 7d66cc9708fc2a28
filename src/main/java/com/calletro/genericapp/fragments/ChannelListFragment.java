/*
 * Shows the multichannel EPG channel list and keeps it fresh with two repeating alarms. onCreate
 * schedules a full reload every 30 minutes and a programme-label refresh every minute. The static
 * AlarmReceiver forwards each alarm through a static weak reference to the current fragment,
 * calling update or updateProgramsLabels. setContent loads channels asynchronously into a
 * ChannelListAdapter and makes a row tap open ScheduleFragment for that channel, fire a broker
 * event and log analytics. The alarms are cancelled on a tap, when the activity is gone at refresh
 * time, and in onDestroy of the referenced fragment.
 */
package com.calletro.genericapp.fragments;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.adapters.ChannelListAdapter;
import com.calletro.genericapp.adapters.ChannelListTabletAdapter;
import com.calletro.genericapp.helpers.SlidingObservable;
import com.calletro.genericapp.interfaces.OnChannelListLoader;
import com.calletro.genericapp.loaders.ChannelListLoader;
import com.calletro.genericapp.utils.BrokerEventData;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListFragment extends Fragment
{

	private PendingIntent alarmIntent;
	private PendingIntent alarmIntent2;
	private AlarmManager alarmManager;

	/**
	 * Full reload period: 1000 * 60 * 30 = 1,800,000 ms.
	 */
	private int REFRESH_TIME = 1000 * 60 * 30;
	/**
	 * Programme label refresh period: 60,000 ms.
	 */
	private int REFRESH_PROGRAM_LABEL_ON_TIME = 1000 * 60;

	/**
	 * Static so the system-created AlarmReceiver can reach the live fragment; weak so this
	 * reference alone does not keep the fragment from being collected.
	 */
	public static WeakReference<ChannelListFragment> fragment;

	private BaseAdapter adapter;
	private View view;


	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		// Each new instance replaces the reference, so alarms then drive the newest fragment.
		fragment = new WeakReference<ChannelListFragment>(this);
		setAlarmManager();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsAgentUtil.setScreenView(getActivity(), "Multichannel EPG", title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflate the layout for this fragment

		view = inflater.inflate(R.layout.channel_list_layout, container, false);

		setContent(view);

		Bundle args = getArguments();
		if (args != null)
		{
			// Read after setContent; the title is used only for the analytics screen view in
			// onResume.
			title = args.getString("title");
		}

		return view;
	}

	@Override
	public void onDestroy()
	{
		// Only the fragment the static reference still points to cancels the alarms and clears the
		// reference, so destroying an older instance leaves that reference in place.
		final boolean isCurrent = fragment != null && fragment.get() == this;
		if (isCurrent)
		{
			stopAlarmManager();
		}
		SlidingObservable.getInstance().unregister();
		if (isCurrent)
		{
			fragment.clear();
			fragment = null;
		}
		super.onDestroy();
	}

	/**
	 * Starts an asynchronous channel load. The callback builds a new ChannelListAdapter, replacing
	 * the field, only if the activity captured at call time was non-null.
	 */
	private void setContent(View view)
	{

		final GenericBaseFragmentActivity activity = (GenericBaseFragmentActivity) getActivity();

		final ListView listView = (ListView) view
				.findViewById(R.id.lvChannelList);

		ChannelListLoader channelListLoader = new ChannelListLoader(new OnChannelListLoader()
		{
			@Override
			public void channelListLoaded(List<ChannelHolder> channelList)
			{

				if (activity != null)
				{
					adapter = new ChannelListAdapter(activity, channelList, GenericAppUIUtil.getSmallCellHeight(getActivity()));
					listView.setAdapter(adapter);
				}

			}
		});

		channelListLoader.loadChannelList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{

				String channelName = String.valueOf(((ChannelListAdapter) adapter).getItem(position).getChannel().getName());
				// Both refresh alarms are stopped before navigating to the schedule.
				stopAlarmManager();
				Fragment zappFragment;
				Bundle bundle;

				zappFragment = new ScheduleFragment();
				bundle = new Bundle();
				bundle.putString("argument_channel_id", String.valueOf(adapter.getItemId(position)));
				bundle.putString("argument_channel_name", channelName);
				zappFragment.setArguments(bundle);
				activity.getGenericAppFragmentManager().presentFragment(zappFragment, 0, true, NavigationMenuItem.Type.EPG);

				BrokerEventData eventData = new BrokerEventData();
				eventData.setChannelName(channelName);
				APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.icon,
						eventData);

				Map<String, String> params = new HashMap<String, String>();
				params.put("Channel Name", channelName);
				AnalyticsAgentUtil.logEvent("Channel List: Channel Clicked", params);

			}
		});

	}


	/**
	 * Full refresh. With a ChannelListAdapter it reruns setContent, which builds a new adapter.
	 * Any other adapter gets the reloaded list pushed into it. When the activity is gone, the
	 * alarms are cancelled instead.
	 */
	private void update()
	{
		if (getActivity() == null)
		{
			stopAlarmManager();
			return;
		}
		if (adapter instanceof ChannelListAdapter)
		{
			setContent(view);
		}
		else
		{
			ChannelListLoader channelListLoader = new ChannelListLoader(new OnChannelListLoader()
			{
				@Override
				public void channelListLoaded(List<ChannelHolder> channelList)
				{
					if (adapter != null)
					{
						((ChannelListTabletAdapter) adapter).update(channelList);
					}
				}
			});

			channelListLoader.loadChannelList();
		}
	}


	/**
	 * Minute refresh: redraws the rows of a ChannelListAdapter or asks any other adapter to
	 * validate; nothing happens before an adapter exists.
	 */
	private void updateProgramsLabels()
	{
		if (getActivity() == null)
		{
			stopAlarmManager();
			return;
		}
		if (adapter != null)
		{
			if (adapter instanceof ChannelListAdapter)
			{
				adapter.notifyDataSetChanged();
			}
			else
			{
				((ChannelListTabletAdapter) adapter).validate();
			}
		}
	}


	/**
	 * Both PendingIntents use request code 0 but different actions, so they stay distinct and each
	 * alarm keeps its own period. ELAPSED_REALTIME does not wake the device. The first full reload
	 * fires 1,800,000 ms after scheduling and the first label refresh 60,000 ms after.
	 */
	private void setAlarmManager()
	{
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			Intent intent = new Intent(activity, AlarmReceiver.class);
			intent.setAction("intent_extra_change_all");
			alarmIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
					+ REFRESH_TIME, REFRESH_TIME, alarmIntent);

			intent = new Intent(activity, AlarmReceiver.class);
			intent.setAction("intent_extra_change_program");
			alarmIntent2 = PendingIntent.getBroadcast(activity, 0, intent, 0);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
					+ REFRESH_PROGRAM_LABEL_ON_TIME, REFRESH_PROGRAM_LABEL_ON_TIME, alarmIntent2);
		}

	}

	/**
	 * Each PendingIntent is cancelled separately and only if it was created.
	 */
	private void stopAlarmManager()
	{
		if (alarmManager != null && alarmIntent != null)
		{
			alarmManager.cancel(alarmIntent);
		}

		if (alarmManager != null && alarmIntent2 != null)
		{
			alarmManager.cancel(alarmIntent2);
		}
	}

	/**
	 * Public and static so the system can create it from the explicit intent. It reaches the
	 * fragment only through the static reference, and does nothing once that reference is null.
	 */
	public static class AlarmReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();

				if (!TextUtils.isEmpty(action))
				{

					if (action.equals("intent_extra_change_all"))
					{

						if (fragment != null)
						{
							fragment.get().update();
						}

					}
					else if (action.equals("intent_extra_change_program"))
					{
						if (fragment != null)
						{
							fragment.get().updateProgramsLabels();
						}
					}
				}
			}
		}
	}

}
