/*
 * Supplies seven day pages of one channel's schedule, position 0 being today, each a
 * SchedulePageFragment given the channel id in its arguments and today's date plus the position.
 * Fragments are cached in fragmentsMap by position, so getItem returns the same instance for a
 * position for this adapter's lifetime. Tab titles use a weekday name plus a date, from a static
 * day-name array that every constructor call refills.
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.fragments.SchedulePageFragment;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SchedulePageFragmentAdapter extends FragmentStatePagerAdapter {

    private Map<Integer, SchedulePageFragment> fragmentsMap;
    private String channelId;
    private Context mContext;

    /**
     * Static, so constructing another adapter rewrites the names for all instances.
     */
    private static String[] days = new String[7];

    int _initIndex = 0;

    Calendar _initDate;

    int initDayNum;

    public SchedulePageFragmentAdapter(FragmentManager fragmentManager, Context context, String channelId) {
        super(fragmentManager);

        fragmentsMap = new HashMap<>();

        this.mContext = context;

        this.channelId = channelId;

        _initDate = Calendar.getInstance(CustomApplication.getApplicationLocale());
        // 1 for Sunday through 7 for Saturday, fixed at construction; tab weekdays count forward
        // from it.
        initDayNum = _initDate.get(Calendar.DAY_OF_WEEK);

        days[0] = StringUtil.getTextFromKey("epg_sunday");
        days[1] = StringUtil.getTextFromKey("epg_monday");
        days[2] = StringUtil.getTextFromKey("epg_tuesday");
        days[3] = StringUtil.getTextFromKey("epg_wednesday");
        days[4] = StringUtil.getTextFromKey("epg_thursday");
        days[5] = StringUtil.getTextFromKey("epg_friday");
        days[6] = StringUtil.getTextFromKey("epg_saturday");
    }

    @Override
    public SchedulePageFragment getItem(int position) {

        SchedulePageFragment fragment;

        // A cached fragment keeps the date computed when it was first created, even if getItem
        // runs again on a later day.
        if (fragmentsMap.containsKey(position)) {
            fragment = fragmentsMap.get(position);
        } else {
            fragment = new SchedulePageFragment();

            Bundle bundle = new Bundle();
            bundle.putString("channel_id", channelId);
            fragment.setArguments(bundle);

            // Position 3 created on a Friday gets Monday's date at the current time of day.
            Date date = getDayDataText(position);
            fragment.setFragmentData(date);

            fragmentsMap.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return StringUtil.getTextFromKey("today");
        } else {
            return setTabTitleText(position);
        }
    }

    @Override
    public int getCount() {
        return 7;
    }

    /**
     * The weekday wraps from the construction weekday: initDayNum 7 (Saturday) and pos 1 give
     * (7-1+1)%7 = 0, Sunday. The date follows after a space on large or xlarge screens, or on a
     * new line otherwise.
     */
    private StringBuffer setTabTitleText(int pos) {

        Calendar _initDate = this._initDate;
        Calendar futureDate = Calendar.getInstance();
        futureDate.add(Calendar.DAY_OF_MONTH, pos);
        StringBuffer sb = new StringBuffer(days[(initDayNum - 1 + pos) % 7]);
        String _tab = GenericDateUtil.parseEpgDate(futureDate.getTime());
        sb.append(OSUtil.isLargeScreen(mContext) || OSUtil.isXLargeScreen(mContext) ? " " : "\n").append(_tab);
        return sb;
    }


    /**
     * get date according to offset
     *
     * @param offset - day number
     * @return date of current day plus offset
     */
    private Date getDayDataText(int offset) {
        // Uses the clock at call time, so the current time of day is carried into the result.
        Date date = new Date();
        return getDateByOffset(date, offset);
    }

    /**
     * get date according to offset
     *
     * @param date - date
     * @param offset - day to add
     * @return date of current day plus offset
     */
    private Date getDateByOffset(Date date, int offset) {
        Calendar today = Calendar.getInstance();
        today.setTime(date);
        // Calendar.add rolls over month and year ends, so the 30th of a 31-day month plus 3 gives
        // the 2nd of the next month.
        today.add(Calendar.DATE, offset);

        return today.getTime();
    }
}
