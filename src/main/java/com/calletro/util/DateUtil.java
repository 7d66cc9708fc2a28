/*
 * Parses, formats and compares date strings for server data, vouchers and broadcast programs,
 * mostly through shared static DateFormat instances. Server timestamps go through parseServerDate,
 * which tries programDF, then DateFormatTISO8601Extended, then the hand-adjusted ISO8601parse; the
 * voucher and program checks all build on it. When parsing fails, the program and voucher checks
 * log and fall back to false, and the time-difference methods fall back to 0. getSimpleDateFormat
 * and parse instead choose a single formatter by matching the input against regular expressions.
 */
package com.calletro.util;

import android.content.Context;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.model.APProgram;
import com.calletro.model.APVoucher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateUtil {

	public enum ProgramState {
		FUTURE, ENDED, ON_AIR
	};

	public final static DateFormat simpleDF = new SimpleDateFormat("dd.MM.yyyy");
	public final static DateFormat programDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
	public final static DateFormat DateFormatTISO8601Extended = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
	/**
	 * Order matters: parseServerDate tries programDF before the ISO form and returns the first
	 * formatter that does not throw.
	 */
	private static final List<DateFormat> dateFormatList = Arrays.asList(programDF, DateFormatTISO8601Extended);
	public final static DateFormat outgoingServerProgramDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss 'GMT'Z", Locale.ENGLISH);
	public final static DateFormat challengeDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	public final static DateFormat internetDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	public final static DateFormat timeDF = new SimpleDateFormat("HH:mm");
	public final static DateFormat group_chatDF = new SimpleDateFormat("MMM d, yyyy");

	/**
	 * Returns the formatter whose regex matches the input, or null if none does. Patterns are
	 * tried in HashMap iteration order, which is not insertion order, so if an input matches two
	 * patterns the winner is not fixed by this code. The unescaped dots in the dd.MM.yyyy pattern
	 * match any character.
	 */
	public static SimpleDateFormat getSimpleDateFormat(String date) {
		Map<Pattern, SimpleDateFormat> dictionary = new HashMap<Pattern, SimpleDateFormat>();

		dictionary.put(Pattern.compile("^(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)T(\\d\\d):(\\d\\d):(\\d\\d)[+|-](\\d\\d):?(\\d\\d)$"),
				(SimpleDateFormat) internetDF);
		dictionary.put(Pattern.compile("^(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)T(\\d\\d):(\\d\\d):(\\d\\d)\\.(\\d\\d\\d)[+|-](\\d)+(\\d\\d)$"),
				(SimpleDateFormat) challengeDF);
		dictionary.put(Pattern.compile("^(\\d\\d):(\\d\\d)$"), (SimpleDateFormat) timeDF);
		dictionary.put(Pattern.compile("^(\\d\\d).(\\d\\d).(\\d\\d\\d\\d)$"), (SimpleDateFormat) simpleDF);
		dictionary.put(Pattern.compile("^(\\d\\d\\d\\d)/(\\d\\d)/(\\d\\d) (\\d\\d):(\\d\\d):(\\d\\d) ...$"), (SimpleDateFormat) programDF);

		for (Pattern pattern : dictionary.keySet()) {
			if (pattern.matcher(date).find()) {
				return dictionary.get(pattern);
			}
		}

		return null;
	}

	/**
	 * Returns null, not an exception, when no known pattern matches; a ParseException is thrown
	 * only when a chosen formatter rejects the text.
	 */
	public static Date parse(String dateString) throws ParseException {
		Date date = null;
		SimpleDateFormat dateFormat = getSimpleDateFormat(dateString);

		if (dateFormat != null) {
			date = dateFormat.parse(dateString);
		}

		return date;
	}

    /**
     * The input is in seconds and Date takes milliseconds, so 60 becomes 60000 ms, one minute
     * after the epoch, formatted in the application locale.
     */
    public static String fromSeconds2String(Long seconds, String dateStringFormat) {
        Locale deviceLocale = CustomApplication.getApplicationLocale();
        SimpleDateFormat format = new SimpleDateFormat(dateStringFormat, deviceLocale);
        Date date = new Date(seconds*1000);
        return format.format(date);
    }

    public static String getSimpaleDateAsString(Date date) {
		return simpleDF.format(date);
	}

	/**
	 * A voucher with no expiry is valid only if its type is "permanent". Otherwise it is valid
	 * while now is strictly before the parsed expiry. An unparseable expiry logs and yields false.
	 */
	public static boolean isVoucherValid(APVoucher voucher) {
		boolean retVal = false;
		String expiresAt = voucher.getExpires_at();

		if (StringUtil.isEmpty(expiresAt)) {
			if ("permanent".equals(voucher.getVoucher_type())) {
				retVal = true;
			}
		} else {
			try {
				Date expirationDate = parseServerDate(expiresAt);
				Date now = new Date();
				retVal = now.before(expirationDate);
			} catch (Exception e) {
				Log.d("DateUtil", "Failed to parse voucher expiration date " + voucher.getExpires_at());
			}
		}

		return retVal;
	}

	/**
	 * The order of checks gives ON_AIR first. After that, a start time at or before now gives
	 * ENDED, and anything else stays FUTURE. An unparseable start makes getTimeToNextProgram
	 * return 0 - 0 = 0, so such a program reads as ENDED.
	 */
	public static DateUtil.ProgramState getProgramState(APProgram p) {
		ProgramState retVal = ProgramState.FUTURE;

		boolean isOnAir = isProgramCurrentlyRunning(p);
		long timeToNextProgram = getTimeToNextProgram(p);

		if (isOnAir) {
			retVal = ProgramState.ON_AIR;
		} else if (timeToNextProgram <= 0) {// a time to next program elapsed
			retVal = ProgramState.ENDED;
		}

		return retVal;
	}

	public static boolean isProgramCurrentlyRunning(APProgram program) {
		boolean retVal = false;

		try {
			Date programStartTime = parseServerDate(program.getStarts_at());
			Date programEndTime = parseServerDate(program.getEnds_at());
			Date now = new Date();

			// Both bounds are exclusive: at exactly the start or end instant the program is not
			// running.
			if (now.after(programStartTime) && now.before(programEndTime)) {
				retVal = true;
			}
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to parse programs start/end date " + program.getStarts_at() + "-" + program.getEnds_at());
		}

		return retVal;
	}

	public static boolean isProgramOver(APProgram program) {
		boolean retVal = false;
		// A null program or an unparseable end date both yield false.
		if (program != null) {
			try {
				Date programEndTime = parseServerDate(program.getEnds_at());
				Date now = new Date();

				if (now.after(programEndTime)) {
					retVal = true;
				}
			} catch (ParseException e) {
				Log.d("DateUtil", "Failed to parse programs start/end date " + program.getStarts_at() + "-" + program.getEnds_at());
			}
		}
		return retVal;
	}

	/**
	 * Wraps parseServerDate so callers get null instead of a checked exception.
	 */
	public static Date getOrderDate(String text) {
		Date retVal = null;
		try {
			Date date = parseServerDate(text);
			retVal = date;
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to parse  date " + text);
		}
		return retVal;
	}

	public static String getDayString(String text) {
		String retVal = null;
		Context context = CustomApplication.getAppContext();
		try {
			// Date.getDay numbers days from 0 for Sunday to 6 for Saturday, which the cases map to
			// localized names. An unparseable dd.MM.yyyy text leaves the result null.
			Date date = simpleDF.parse(text);
			switch (date.getDay()) {
				case 0:
					retVal = StringUtil.getTextFromKey("sunday");
					break;
				case 1:
					retVal = StringUtil.getTextFromKey("monday");
					break;
				case 2:
					retVal = StringUtil.getTextFromKey("tuesday");
					break;
				case 3:
					retVal = StringUtil.getTextFromKey("wednesday");
					break;
				case 4:
					retVal = StringUtil.getTextFromKey("thursday");
					break;
				case 5:
					retVal = StringUtil.getTextFromKey("friday");
					break;
				case 6:
					retVal = StringUtil.getTextFromKey("saturday");
					break;

			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * The argument is epoch milliseconds, not seconds as in fromSeconds2String.
	 */
	public static String getFBExpirationDate(long expirationDate) {
		Date expirationDateObj = new Date(expirationDate);
		String retVal = programDF.format(expirationDateObj);
		Log.d(DateUtil.class.getSimpleName(), "FBExpirationDate:: " + retVal);
		return retVal;
	}

	/**
	 * Returns start minus now in milliseconds: positive means the program is still ahead, zero or
	 * negative means it has started. Both values stay 0 if parsing fails, giving 0.
	 */
	public static long getTimeToNextProgram(APProgram program) {
		long retVal = 0;
		long programStartTime = 0;
		long now = 0;
		try {
			Date programStartDate = parseServerDate(program.getStarts_at());
			programStartTime = programStartDate.getTime();
			Date date = new Date();
			now = date.getTime();
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to Parse Programs Start Date " + program.getStarts_at());
		}
		retVal = programStartTime - now;
		return retVal;
	}

	/**
	 * Same as getTimeToNextProgram but against the end time; positive means the program has not
	 * yet finished.
	 */
	public static long getTimeToNextProgramEnd(APProgram program) {
		long retVal = 0;
		long programEndTime = 0;
		long now = 0;
		try {
			Date programEndDate = parseServerDate(program.getEnds_at());
			programEndTime = programEndDate.getTime();
			Date date = new Date();
			now = date.getTime();
		} catch (ParseException e) {
			Log.d("DateUtil", "Failed to Parse Programs End Date " + program.getEnds_at());
		}
		retVal = programEndTime - now;

		return retVal;
	}

	public static boolean isDateToday(Date date) {
		boolean retVal = false;
		Date today = new Date();
		// The deprecated Date getters read year, month and day in the default time zone, so
		// "today" is the device's local calendar day.
		if (today.getYear() == date.getYear() && today.getMonth() == date.getMonth() && today.getDate() == date.getDate())
			retVal = true;
		return retVal;
	}

	/**
	 * True only if remindDate falls strictly inside the program's start and end; a parse failure
	 * is swallowed and yields false.
	 */
	public static boolean isProgramsOnRequestedTime(APProgram program, Date remindDate) {
		boolean retVal = false;
		try {
			Date programStartDate = parseServerDate(program.getStarts_at());
			Date programEndDate = parseServerDate(program.getEnds_at());
			if (remindDate.after(programStartDate) && remindDate.before(programEndDate))
				retVal = true;
		} catch (ParseException e) {

		}
		return retVal;
	}

	public static Date ISO8601parse(String input) throws ParseException {

		//NOTE: SimpleDateFormat uses GMT[-+]hh:mm for the TZ which breaks
		//things a bit.  Before we go on we have to repair this.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");

		// Any dot is taken to mean fractional seconds, which switches to the .SSS pattern.
		if (input.contains(".")) {
			df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		}
		//this is zero time so we need to add that TZ indicator
		if (input.endsWith("Z")) {
			// A trailing "Z" is rewritten, so "…T10:00:00Z" becomes "…T10:00:00GMT-00:00", a form
			// the z pattern letter parses.
			input = input.substring(0, input.length() - 1) + "GMT-00:00";
		} else {
			// The offset is assumed to be the last six characters: "…T10:00:00+02:00" splits into
			// "…T10:00:00" and "+02:00" and is rejoined as "…T10:00:00GMT+02:00".
			int inset = 6;

			String s0 = input.substring(0, input.length() - inset);
			String s1 = input.substring(input.length() - inset, input.length());

			input = s0 + "GMT" + s1;
		}

		return df.parse(input);
	}

	public static String ISO8601toString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		String s0 = df.format(date);
		// When z gives a "GMT+hh:mm" form, the cut drops the "GMT" before the offset; a bare
		// three-letter name such as "UTC" is left for the replace below.
		char sign = s0.charAt(s0.length() - 6);
		if (sign == '+' || sign == '-') {
			s0 = s0.substring(0, s0.length() - 9) + s0.substring(s0.length() - 6, s0.length());
		}

		s0 = s0.replaceAll("UTC", "+00:00");

		return s0;
	}

	/**
	 * Only the ParseException from ISO8601parse reaches the caller; failures of the first two
	 * formatters are ignored so the next one is tried.
	 */
	public static Date parseServerDate(String text) throws ParseException {

		for (DateFormat df : dateFormatList) {
			try {
				return df.parse(text);
			} catch (ParseException ex) {
				//do nothing
			}
		}

		return ISO8601parse(text);
	}

	/**
	 * Returns epoch milliseconds, or -1 for an empty or unparseable text.
	 */
	public static long getServerDateAsLong(String text) {
		long date = -1;
		if (!StringUtil.isEmpty(text))
			try {
				date = parseServerDate(text).getTime();
			} catch (ParseException ex) {

			}

		return date;
	}

	/**
	 * Behaves exactly like getServerDateAsLong, through the same parseServerDate chain.
	 */
	public static long getChallengeDateAsLong(String text) {
		long date = -1;
		if (!StringUtil.isEmpty(text))
			try {
				date = parseServerDate(text).getTime();
			} catch (ParseException ex) {

			}

		return date;
	}

	public static long getTimezoneOffsetInMilis() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date currentLocalTime = cal.getTime();
		SimpleDateFormat date = new SimpleDateFormat("Z");

		String localTime = date.format(currentLocalTime);

		// The "Z" text uses the formatter's default zone, not the Calendar's GMT zone. For
		// "+0530", 530 / 100 = 5 hours and 530 % 100 = 30 minutes, giving (5*3600 + 30*60) * 1000
		// = 19800000. For "-0530", Java's truncating division gives -5 and -30, so the result is
		// negative.
		return ((Integer.valueOf(localTime.replace("+", "")) / 100) * 60 * 60 + (Integer.valueOf(localTime.replace("+", "")) % 100) * 60) * 1000;
	}
}
