/*
 * Turns instants into local-day boundaries with Calendar, then uses them to classify programs
 * against an EPG page's day and to parse and format server dates. Everything goes through
 * startOfDay, which clears the time fields in the default time zone, so results change with the
 * device's zone.
 */
package com.calletro.genericapp.utils;

import com.calletro.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic for the EPG pages: a page is one calendar day in the device's time zone, and
 * programs are placed relative to the day of the page.
 */
public class APProgramDateUtils {

    /**
     * Return values of getProgramState.
     */
    public static final int TODAYS_PROGRAM = 0;
    public static final int YESTERDAYS_PROGRAM = 1;
    public static final int TOMORROWS_PROGRAM = 2;

    /** Midnight at the start of today. */
    public static Date getCurrentDate() {
        return startOfDay(new Date());
    }

    /** Midnight at the start of the day that is {@code day} days after today. */
    public static Date getDayDataText(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getCurrentDate());
        // Calendar.add rolls over month and year ends, and a negative day gives earlier days.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    public static boolean isToday(Date date) {
        return date != null && startOfDay(date).equals(getCurrentDate());
    }

    /**
     * Where a program time falls relative to the page's day: on it, before it (yesterday's) or
     * after it (tomorrow's).
     */
    public static int getProgramState(Date date, Date pageDate) {
        Date dayStart = startOfDay(pageDate);
        // Both arguments must be non-null. Example: for a page shown at 15:00, a program at 23:30
        // the evening before falls before the page's midnight, giving YESTERDAYS_PROGRAM; one at
        // 01:00 the next morning lies on a later day, giving TOMORROWS_PROGRAM.
        if (date.before(dayStart)) {
            return YESTERDAYS_PROGRAM;
        }
        return startOfDay(date).equals(dayStart) ? TODAYS_PROGRAM : TOMORROWS_PROGRAM;
    }

    /** A server date (e.g. a program's starts_at), or null when it can't be parsed. */
    public static Date getDateFromString(String serverDate) {
        try {
            // Parse errors and runtime errors from the parser both become null, as does a null
            // string, so callers need only a null check.
            return serverDate == null ? null : DateUtil.parseServerDate(serverDate);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** The local clock time ("HH:mm") of a server date, or "" when it can't be parsed. */
    public static String getProgramDuration(String serverDate) {
        Date date = getDateFromString(serverDate);
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Package-private so that GenericDateUtil shares the same day boundary.
     */
    static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
