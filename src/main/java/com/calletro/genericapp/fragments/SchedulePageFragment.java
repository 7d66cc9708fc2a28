/*
 * Shows one day of a channel's program guide as a list and keeps it positioned and refreshed
 * against the clock. onCreate reads the channel id and starts a repeating one-minute broadcast;
 * AlarmReceiver reaches the newest page through the static weak reference and tells its adapter to
 * refresh. onCreateView loads the day's programs once, drops a leading program that started on a
 * different day, and on the main thread positions the list either on the program now airing or on
 * an hour handed over by the parent. While scrolling it reports to the parent whether the on-air
 * program is visible. setFragmentData must supply the date before the view is built, since loading
 * and filtering use it.
 */
package com.calletro.genericapp.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.adapters.SchedulePageListAdapter;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedulePageFragment extends Fragment {

  private String channelId;
  private ListView list;
  private SchedulePageListAdapter adapter;
  private Date date;
  private ScheduleFragment.ItemVisibibleListener itemVisibibleListener;
  private List<APProgram> programs;
  private AlarmManager alarmManager;
  private PendingIntent alarmIntent;
  /**
   * Created with the fragment, so loader results posted through it run on that thread, which is
   * where views may be touched.
   */
  Handler handler = new Handler();

  /**
   * -1 means no hour was requested yet; otherwise holds an hour of day waiting to be applied after
   * loading.
   */
  private long listStartTime = -1;

  private static String TAG = SchedulePageFragment.class.getSimpleName();

  /**
   * Points at the most recently created page; the static receiver has no other way to reach an
   * instance.
   */
  public static WeakReference<SchedulePageFragment> fragment;

  private int REFRESH_PROGRAM_LABEL_ON_TIME = 60 * 1000; // every minute

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    channelId = getArguments().getString("channel_id");
    alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
    // Each new page replaces the reference, so only the latest page is refreshed by the alarm.
    fragment = new WeakReference<>(this);
    setAlarmReceiver();
  }

  private void setAlarmReceiver() {
    Intent alarmintent = new Intent(getActivity(), AlarmReceiver.class);
    alarmintent.putExtra("intent_extra_change_program", true);
    // Same target, request code 0 and flags 0 on every page, so all pages share one PendingIntent
    // and setRepeating replaces the earlier schedule.
    alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmintent, 0);
    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, REFRESH_PROGRAM_LABEL_ON_TIME,
        REFRESH_PROGRAM_LABEL_ON_TIME, alarmIntent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.schedule_page_layout, container, false);

    list = (ListView) view.findViewById(R.id.lvEpgList);

    // change the line between the items
    if (!GenericAppConfigurationUtil.isMultiChannel() || !APUIUtils.shouldUseTabletBehavior()) {
      Resources resources = CustomApplication.getAppContext().getResources();
      list.setDivider(new ColorDrawable(resources.getColor(R.color.epg_cell_divider_color)));
      list.setDividerHeight(
          (int) (resources.getDimension(R.dimen.schedule_row_list_divider_height) / resources
              .getDisplayMetrics().density));
    }

    // Programs survive view recreation, so a rebuilt view reuses them instead of loading again.
    if (programs == null) {
      new APProgramsGuideLoader(new AsyncTaskListener<APProgramsGuide>() {

        @Override
        public void onTaskComplete(final APProgramsGuide bean) {

          // bean.getPrograms() is read twice; the filter below removes in place from the list it
          // returns.
          programs = bean.getPrograms();

          if (programs != null && programs.size() > 0) {
            programs = filterProgramsStartedYesterday(programs);
          }

          handler.post(new Runnable() {
            @Override
            public void run() {
              FragmentActivity activity = getActivity();

              // The load may finish after the page is detached; then nothing is bound.
              if (activity != null) {
                adapter = new SchedulePageListAdapter(activity, bean.getPrograms());
                list.setAdapter(adapter);
                // An hour set by setListStartHours before the data arrived takes priority over the
                // current-program position.
                if (listStartTime == -1) {
                  setListStartTime();
                } else {
                  setListStartHours(listStartTime);
                }
              }
            }
          });
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void handleException(Exception e) {

        }
      }, channelId, AppData.getProperty("accountId"), date).loadBean();
    } else {
      SchedulePageListAdapter listAdapter = new SchedulePageListAdapter(getActivity(), programs);
      list.setAdapter(listAdapter);
      setListStartTime();
    }

    list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

        // Skipped when the list is at its top, so the first-visible row is never row 0 here.
        if (programs != null && firstVisibleItem != 0 && itemVisibibleListener != null) {
          long firstItemTime =
              DateUtil.getOrderDate(programs.get(firstVisibleItem).getStarts_at()).getTime();
          APProgram program;
          long secondItemTime;
          try {
            // Uses the row just past the visible range; near the end that index is out of bounds
            // and the last visible row is used instead.
            program = programs.get(firstVisibleItem + visibleItemCount);
          } catch (Exception e) {
            program = programs.get(firstVisibleItem + visibleItemCount - 1);
          }
          secondItemTime = DateUtil.getOrderDate(program.getStarts_at()).getTime();
          long currentTime = System.currentTimeMillis();
          // True when now lies between the start of the first visible program and that later
          // start, e.g. first row 10:00, later row 12:00, now 11:15.
          if (secondItemTime > currentTime && currentTime > firstItemTime) {
            itemVisibibleListener.onItemVisebleListener(true);
          } else {
            itemVisibibleListener.onItemVisebleListener(false);
          }
        }
      }
    });

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (adapter != null) {
          APProgram program = adapter.getItem(position);
          if (program != null) {
            Map<String, String> eventAttributes = new HashMap<String, String>();
            final ImageLoader.ImageHolder imageHolder =
                ImageHoldersUtil.createImageHolder(program, null, "");
            // The detail dialog is shown only in intermediate or UI-builder setups; the reminder
            // callback refreshes the tapped row.
            if (GenericAppConfigurationUtil.isIntermediateSupported()
                || GenericAppConfigurationUtil.isUIBuilder()) {
              GenericAppUIUtil.showNewIntermediateDialog(getActivity(), view, null, imageHolder,
                  new OnReminderSetListener() {
                    @Override
                    public void onClicked(boolean isReminderSet) {
                      adapter.updatePosition(position);
                    }
                  }, GenericAppConstants.ReminderScreenType.EPG);
            }
            eventAttributes.put("Channel Name",
                AdaptersUtil.getChannelName(imageHolder
                    .getExtension("cell program channel id")));
            eventAttributes.put("Program Name", imageHolder.getTitle());

            // The click event is logged only on phones, though the attributes are built either
            // way.
            if (!APUIUtils.shouldUseTabletBehavior())
              AnalyticsAgentUtil.logEvent("Channel List: Program Clicked",
                  eventAttributes);
          }
        }
      }
    });
    return view;
  }

  @Override
  public void onResume() {
    // Rebinding rows refreshes time-dependent labels after the page was paused.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Only the page that fragment points at clears it and cancels the shared PendingIntent, so an
    // older page going away does not stop the refreshes of the newer one.
    final boolean isCurrent = fragment != null && fragment.get() == this;
    if (isCurrent) {
      fragment.clear();
      fragment = null;
    }
    if (isCurrent && alarmManager != null && alarmIntent != null) {
      alarmManager.cancel(alarmIntent);
    }
    super.onDestroy();
  }

  /**
   * Must run before onCreateView, because the loader and filterProgramsStartedYesterday both read
   * this date.
   */
  public void setFragmentData(Date date) {
    this.date = date;
  }

  public void setListStartTime() {
    list.setSelection(getIndexFromStartTime());
  }

  /**
   * Returns the hour of day, 0 to 23, of the program at index, or 0 when there are no programs.
   */
  private long getStartHourFromListIndex(int index) {
    long time = 0;
    if (programs != null && !programs.isEmpty()) {
      time = DateUtil.getOrderDate(programs.get(index).getStarts_at()).getHours();
    }
    return time;
  }

  public long getListStartHour() {
    return getStartHourFromListIndex(list.getFirstVisiblePosition());
  }

  /**
   * Finds the first program starting in the future and returns the row before it, the one on air:
   * starts 10:00, 11:00, 12:00 at 11:30 gives index 1. When no program starts after now it returns
   * 0.
   */
  private int getIndexFromStartTime() {
    if (programs != null) {
      for (int i = 0; i < programs.size(); i++) {
        if (DateUtil.getOrderDate(programs.get(i).getStarts_at()).getTime() > System
            .currentTimeMillis()) {
          return i - 1;
        }
      }
    }

    return 0;
  }

  /**
   * startTime is an hour of day, not a timestamp; with starts at 13, 14 and 15 and startTime 14,
   * the first later hour is at row 2, so row 1 is selected.
   */
  public void setListStartHours(long startTime) {

    // kept so the position can be restored once the programs are loaded
    listStartTime = startTime;

    // Before the programs load nothing is selected; the stored value is applied by the load
    // callback instead.
    if (programs != null) {
      for (int i = 0; i < programs.size(); i++) {
        if (DateUtil.getOrderDate(programs.get(i).getStarts_at()).getHours() > startTime) {
          list.setSelection(i - 1);
          return;
        }
      }
    }
  }

  public void setItemVisibilityListener(ScheduleFragment.ItemVisibibleListener listener) {
    itemVisibibleListener = listener;
  }

  protected List<APProgram> filterProgramsStartedYesterday(List<APProgram> programs) {
    if (programs != null && programs.size() > 0) {
      Date startsAt = DateUtil.getOrderDate(programs.get(0).getStarts_at());
      // Compares day of month only: with date on the 15th, a first program starting 23:30 on the
      // 14th is removed. At most one program is dropped.
      if (startsAt.getDate() != date.getDate()) {
        programs.remove(0);
      }
    }

    return programs;
  }

  public static class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Acts only on intents carrying the change-program flag set in setAlarmReceiver.
      if (intent != null && intent.getExtras() != null
          && intent.getExtras().getBoolean("intent_extra_change_program")) {
        if (fragment != null) {
          SchedulePageListAdapter adapter = fragment.get().adapter;
          if (adapter != null) {
            // Refreshes the adapter of the latest page only; other pages update on their next
            // resume.
            adapter.updatePosition(0);
            Log.d(TAG, "Update schedule adapter");
          }
        }
      }
    }
  }
}
