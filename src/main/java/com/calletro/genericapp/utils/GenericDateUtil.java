/*
 * All formatting funnels through format(), which returns an empty string for a null date. The hour
 * and full date patterns are fetched from GenericAppConfigurationUtil on every call, so a changed
 * setting applies at once.
 */
package com.calletro.genericapp.utils;

import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.model.APProgram;
import com.calletro.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time texts of the EPG, program cells and atom entries, in the device's time zone and
 * locale, using the app's hour and full date formats (which follow the 12/24-hour setting).
 * Formatters are made per call because SimpleDateFormat is not thread safe.
 */
public class GenericDateUtil {

    /** Program clock time in the hour format, e.g. "21:05". */
    public static String parseProgramTime(Date date) {
        return format(GenericAppConfigurationUtil.getHourDateFormat(), date);
    }

    /** EPG day tab date, e.g. "24/12". */
    public static String parseEpgDate(Date date) {
        return format("dd/MM", date);
    }

    /**
     * Start of an upcoming program: weekday and time when within the coming week ("Friday 21:05"),
     * else the full date format.
     */
    public static String parseProgramDate(long startMillis, boolean withinWeek) {
        // The caller decides withinWeek, for instance from isProgramWithinXDays(program, 7).
        // "EEEE" gives the full weekday name in the default locale.
        return format(withinWeek ? "EEEE " + GenericAppConfigurationUtil.getHourDateFormat()
                : GenericAppConfigurationUtil.getFullDateFormat(), new Date(startMillis));
    }

    /** Whether the program starts between now and {@code days} days from now. */
    public static boolean isProgramWithinXDays(APProgram program, int days) {
        // starts_at is a server date string; the comparison is done in epoch milliseconds.
        long start = DateUtil.getServerDateAsLong(program.getStarts_at());
        long now = System.currentTimeMillis();
        // Programs that have already started are excluded. Example: days = 7 allows a start up to
        // 604,800,000 ms ahead, inclusive.
        return start >= now && start - now <= TimeUnit.DAYS.toMillis(days);
    }

    /** Whether the program ends on a later calendar day than it starts (runs past midnight). */
    public static boolean isProgramExceedingOneDay(Date start, Date end) {
        // Compares day starts, not times: 23:00 to 01:00 gives true, and an end at exactly
        // midnight also counts as the next day.
        return APProgramDateUtils.startOfDay(end).after(APProgramDateUtils.startOfDay(start));
    }

    /** Entries of today show only their time. */
    public static DateFormat getAtomCellTodayDateFormat() {
        return new SimpleDateFormat(GenericAppConfigurationUtil.getHourDateFormat(), Locale.getDefault());
    }

    public static DateFormat getAtomCellPastDateFormat() {
        return new SimpleDateFormat(GenericAppConfigurationUtil.getFullDateFormat(), Locale.getDefault());
    }

    public static DateFormat getAtomArticleDateFormat() {
        return new SimpleDateFormat(GenericAppConfigurationUtil.getFullDateFormat(), Locale.getDefault());
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made per call, in the default locale and time zone.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
