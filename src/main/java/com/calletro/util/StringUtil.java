package com.calletro.util;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.app.CustomApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Utilities methods for handling String and Strings parse
 */
public class StringUtil {

    /**
     * Keeps only ASCII digits, '-', '.' and ASCII letters; every other character, including spaces
     * and accented letters, is removed. A null input throws.
     */
    public static String deleteNonEnglishNumericCharacters(String input) {
        return input.replaceAll("[^[0-9][-][\\x2e][a-z][A-Z]]", "");
    }

    public static String deAccentesizeSpanish(String input) {

        Map<String, String> iso88591dependencyReplacements = new HashMap<String, String>();
        //Replace the ISO-8859-1 dependencies
        //a
        iso88591dependencyReplacements.put("\u00e2\u0080\u00a1", "a");
        // e
        iso88591dependencyReplacements.put("\u00c5\u00bd", "e");
        // i
        iso88591dependencyReplacements.put("\u00e2\u0080\u0099", "i");
        // o
        iso88591dependencyReplacements.put("\u00e2\u0080\u0094", "o");
        // u
        iso88591dependencyReplacements.put("\u00c5\u0093", "u");
        iso88591dependencyReplacements.put("\u00c5\u00b8", "u");
        // n
        iso88591dependencyReplacements.put("\u00e2\u0080\u0093", "n");
        // A
        iso88591dependencyReplacements.put("\u00c3\u00a7", "A");
        // E
        iso88591dependencyReplacements.put("\u00c6\u0092", "E");
        // I
        iso88591dependencyReplacements.put("\u00c3\u00aa", "I");
        // O
        iso88591dependencyReplacements.put("\u00c3\u00ae", "O");
        // U
        iso88591dependencyReplacements.put("\u00c3\u00b2", "U");
        iso88591dependencyReplacements.put("\u00e2\u0080\u00a0", "U");
        // N
        iso88591dependencyReplacements.put("\u00e2\u0080\u009e", "N");
        // ?
        iso88591dependencyReplacements.put("\u00c3\u0080", "?");
        // !
        iso88591dependencyReplacements.put("\u00c3\u0081", "!");

        // Each key is a two- or three-character sequence that the map turns into one plain
        // character. Iteration order of a HashMap is unspecified, so no key may depend on another
        // being replaced first.
        for (Map.Entry<String, String> replacement : iso88591dependencyReplacements
                .entrySet()) {
            input = input.replace(replacement.getKey(),
                    replacement.getValue());
        }

        return input;
    }

    /**
     * Rewrites the values of the map in place through the entry set; the keys are left unencoded.
     * A null value makes URLEncoder throw and stops the loop partway, leaving earlier entries
     * already encoded.
     */
    public static void urlEncodeStringMap(Map<String, String> map) {

        Set<Map.Entry<String, String>> entries = map.entrySet();

        for (Map.Entry entry : entries) {

            String value = (String) entry.getValue();
            // This single-argument encode uses the platform default charset and turns spaces into
            // '+'.
            entry.setValue(URLEncoder.encode(value));

        }

    }

    /**
     * Sets the typeface of all {@link TextView} objects recursively in a ViewGroup.
     * Use this with care :)
     *
     * @param view     the ViewGroup to iterate on
     * @param typeface the {@link Typeface} to set on the TextViews
     */
    public static void recursiveSetTextviewsTypeface(ViewGroup view,
                                                     Typeface typeface) {
        // A ViewGroup child is recursed into and never checked as a TextView itself, so nested
        // layouts of any depth are reached.
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                StringUtil.recursiveSetTextviewsTypeface(vg, typeface);
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(typeface);
            }
        }
    }

    /**
     * The search text is quoted, so regex metacharacters in it match literally. Null on either
     * side gives false; an empty searchStr gives true.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;

        Pattern pattern =
                Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static String replaceIgnoreCase(String str, String sourceSnip, String replacement) {
        // An empty or null sourceSnip returns str unchanged, because an empty pattern would match
        // between every character.
        if (str == null || sourceSnip == null || sourceSnip.length() <= 0)
            return str;

        if (replacement == null)
            replacement = "";

        Pattern pattern =
                Pattern.compile(Pattern.quote(sourceSnip), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);

        // The replacement is quoted, so '$' and '\' in it are inserted literally.
        return matcher.replaceAll(Matcher.quoteReplacement(replacement));
    }

    /**
     * Determine if the String makes an empty String
     *
     * @param stringInput String to be parsed
     * @return true if String is null, empty or a single space
     */
    public static boolean isEmpty(String stringInput) {
        // Only one single space counts as empty; two spaces or a tab do not.
        boolean result = ((stringInput == null || stringInput.length() == 0) || stringInput
                .equals(" "));
        return result;
    }

    /**
     * Return the negation of the {@link StringUtil#isEmpty(String)} method
     *
     * @param stringInput String to be parsed
     * @return true if String is NOT null or empty
     */
    public static boolean isNotEmpty(String stringInput) {
        return !isEmpty(stringInput);
    }

    /**
     * Parse a String representing an order date
     * to a formatted date format and a day month year order given by agrument
     *
     * @param date            String to be parse
     * @param monthDayYearOrder boolean to set the date format month day year if true
     *                          and day month year if false
     * @return the String in a formatted date, or a empty String
     * if an error occurred during parsing
     */
    public static String parseOrderDate(String date, boolean monthDayYearOrder) {

        return parseOrderDate(date, monthDayYearOrder, false);
    }

    /**
     * Parse a String representing an order date
     * to a formatted date format and a day month year order given by agrument
     *
     * @param date            String to be parse
     * @param monthDayYearOrder boolean to set the date format month day year if true
     *                          and day month year if false
     * @param complete          boolean to know if the full year will be return or not
     * @return the String in a formatted date, or a empty String
     * if an error occurred during parsing
     */
    public static String parseOrderDate(String date, boolean monthDayYearOrder, boolean complete) {
        // On any failure, parsing included, the buffer is still empty, so the method returns ""
        // and not a partial date.
        Calendar calendar = Calendar.getInstance();
        StringBuffer result = new StringBuffer("");
        try {
            calendar.setTime(DateUtil.getOrderDate(date));
            // Day and month are zero-padded to two digits, but the short year is an int and is
            // not: 2005 prints as "5", giving "03.07.5".
            String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar
                    .get(Calendar.DAY_OF_MONTH)) : (""
                    + calendar.get(Calendar.DAY_OF_MONTH));
            String month = (calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + (calendar
                    .get(Calendar.MONTH) + 1)) : (""
                    + (calendar.get(Calendar.MONTH) + 1));
            int year = !complete ? getShortYearFormat(calendar
                    .get(Calendar.YEAR)) : calendar.get(Calendar.YEAR);
            if (monthDayYearOrder) {
                result.append(month + "." + day + "." + year);
            } else {
                result.append(day + "." + month + "." + year);
            }

            return result.toString();
        } catch (Exception nfe) {
            return result.toString();
        }
    }

    /**
     * Parse a String holding a date and a time separated by a space
     * to a String representing the time part
     *
     * @param date        String to be parsed
     * @param withSeconds true to return the whole time part,
     *                    false to return only hh:mm
     * @return the String in a formatted time, or a empty String
     * if the input has no time part
     */
    public static String parseOrderDateTime(String date, boolean withSeconds) {

        StringBuffer result = new StringBuffer();
        if (date != null && date.length() > 0) {
            String[] dates = date.split(" ");
            if (dates.length > 1) {
                String time = dates[1];
                if (withSeconds) {
                    result.append(time);
                } else {
                    // Assumes the time holds at least one ':'; "10" alone throws
                    // ArrayIndexOutOfBoundsException here.
                    String[] timeSplit = time.split(":");
                    result.append(timeSplit[0]);
                    result.append(":");
                    result.append(timeSplit[1]);

                }

            }
        }

        return result.toString();
    }

    /**
     * Parse date to a String representing a time formatted kk:mm or kk:mm:ss
     *
     * @param date        Date to be parsed
     * @param withSeconds true to set the time format hh:mm:ss
     *                    and false for hh:mm
     * @return the String in a formatted time, or a empty String
     * if the date is null
     */
    public static String parseDateTime(Date date, boolean withSeconds) {

        StringBuffer result = new StringBuffer();
        if (date != null) {

            // Uses the deprecated Date getters, which read the default time zone, and pads each
            // field to two digits, for example 9:05:07 becomes "09:05:07".
            int hour = date.getHours();
            result.append(hour < 10 ? "0" + hour + ":" : hour + ":");

            int minute = date.getMinutes();
            result.append(minute < 10 ? "0" + minute : "" + minute);

            if (withSeconds) {
                int seconds = date.getSeconds();
                result.append(seconds < 10 ? ":0" + seconds : ":" + seconds);

            }
        }

        return result.toString();
    }

    /**
     * @param stringInput
     * @return true if the input is "y", "1", "true" or "on" ignoring case, false in other case
     */
    public static boolean booleanValue(String stringInput) {

        if ("y".equalsIgnoreCase(stringInput)
                || "1".equalsIgnoreCase(stringInput)
                || "true".equalsIgnoreCase(stringInput)
                || "on".equalsIgnoreCase(stringInput)) {
            return true;
        }
        return false;
    }

    public static String parseDuration(String input) {
        return parseDuration(input, true);
    }

    /**
     * Parse the given string as a duration given either in milliseconds or seconds
     */
    public static String parseDuration(String input, boolean isInMilliseconds) {
        String duration = "";
        try {
            // Only values that fit an int are accepted; longer strings or decimals give "".
            int parsedInt = Integer.parseInt(input);
            duration = parseDuration(parsedInt, isInMilliseconds);
        } catch (NumberFormatException ignored) {
        }
        return duration;
    }

    /**
     * Parse the given duration in either milliseconds or seconds
     *
     */
    public static String parseDuration(long duration, boolean isInMilliseconds) {
        String ht = "";
        // A negative duration gives "".
        if (duration >= 0) {
            if (!isInMilliseconds) {
                // Seconds are scaled to milliseconds; for example 3725 seconds becomes 3725000 ms
                // and prints "01:02:05".
                duration *= 1000;
            }
            final long hours = TimeUnit.MILLISECONDS.toHours(duration);
            final long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) %
                    TimeUnit.HOURS.toMinutes(1);
            final long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) %
                    TimeUnit.MINUTES.toSeconds(1);
            // Below one hour, the hour field is dropped entirely: 125000 ms prints "02:05". Hours
            // are not wrapped, so 100 hours prints "100:00:00".
            if (TimeUnit.MILLISECONDS.toHours(duration) > 0) {
                ht = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                ht = String.format("%02d:%02d", minutes, seconds);
            }
        }
        return ht;
    }

    /**
     * Which char 1st 2nd 3rd.... --> last 3rd 2nd 1st...
     */
    public static String swapCharOrder(String stringInput) {
        StringBuffer result = new StringBuffer("");
        char[] charsArray = stringInput.toCharArray();

        int length = charsArray.length;
        // Walks from the last char to the first, so a surrogate pair ends up with its halves
        // swapped. A null input throws.
        for (int i = 1; i <= length; i++) {
            result.append(charsArray[length - i]);
        }

        return result.toString();
    }

    /**
     * Take a string splitted by splitter and parse to a String Array List
     */
    public static ArrayList<String> parseToArrayList(String input,
                                                     String splitter) {

        ArrayList<String> list = new ArrayList<String>();

        if (!isEmpty(input)) {
            // The splitter is a regex, so "." or "|" must be escaped by the caller. Trailing empty
            // items are dropped by String.split.
            String[] split = input.split(splitter);

            for (String item : split) {

                list.add(item);
            }
        }

        return list;
    }

    /**
     * The separator argument is ignored; items are always joined with ",".
     */
    public static String concatString(ArrayList<String> tvgroups, String separator) {

        String result = "";
        if (tvgroups != null && tvgroups.size() > 0) {

            int index = 0;
            for (String group : tvgroups) {
                if (index > 0) {
                    result += ",";
                }
                index++;
                result += group;
            }
        }
        return result;
    }

    public static boolean isANumber(String stringInput) {

        try {
            // Null, blank, decimals and values outside int range all return false.
            Integer.parseInt(stringInput);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isALongNumber(String stringInput) {

        try {
            Long.parseLong(stringInput);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Transform a String separated by a separator in a String array
     *
     * @param values    String to be parsed
     * @param separator Separator used
     * @return An array of String if a valid String is found or a empty array if the input values is empty
     */
    public static String[] toArray(String values, String separator) {

        return isEmpty(values) ? new String[]{} : values.split(separator);
    }

    /**
     * Transform a comma separated String in a String array list
     *
     * @param values    String to be parsed
     * @param separator Separator
     * @return An array list of String
     */
    public static ArrayList<String> toArrayList(String values, String separator) {

        // The separator argument is ignored; the string is always split on ",".
        return isEmpty(values) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values.split(",")));
    }

    /**
     * Transform a String array list in a String separated by a separator
     *
     * @param array     String array list to be parsed
     * @param separator Separator used
     * @return An String
     */
    public static String fromArrayList(ArrayList<String> array, String separator) {

        String result = "";

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {

                if (i > 0) {
                    result += separator;
                }
                result += array.get(i);
            }
        }

        return result;
    }

    public static String fromList(List<String> array, String separator) {

        String result = "";

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {

                if (i > 0) {
                    result += separator;
                }
                result += array.get(i);
            }
        }

        return result;
    }

    /**
     * Transform a String array in a String separated by a separator
     *
     * @param array     String array to parse
     * @param separator Separator used
     * @return An String
     */
    public static String fromArray(String[] array, String separator) {

        String result = "";

        if (array != null) {
            for (int i = 0; i < array.length; i++) {

                if (i > 0) {
                    result += separator;
                }
                result += array[i];
            }
        }

        return result;
    }

    /**
     * Get a String representing the input capitalized
     *
     * @param input Input to parse
     * @return A String capitalized
     */
    public static String capitalyzeFirstLetter(String input) {
        try {

            input = input.toLowerCase();
            // The rest of the word is lowercased too: "hELLO" becomes "Hello". Null or "" throws
            // and is caught, giving "".
            input = input.substring(0, 1).toUpperCase() + input.substring(1);

        } catch (RuntimeException e) {
            input = "";
        }
        return input;
    }

    /**
     * Parses the query and fragment parameters of a URL after replacing its scheme with http
     *
     * @param url The URL to perform the parse
     * @param defaultUrlScheme The scheme to replace
     */
    public static Bundle parseUrl(final String url, final String defaultUrlScheme) {
        try {
            // Every occurrence of defaultUrlScheme is replaced, not just the leading scheme, so
            // the text must not appear elsewhere in the URL.
            String httpUrl = url.replace(defaultUrlScheme, "http");

            URL u = new URL(httpUrl);
            Bundle b = decodeUrl(u.getQuery());
            // Fragment parameters are put after the query ones and so overwrite a query parameter
            // with the same name.
            b.putAll(decodeUrl(u.getRef()));

            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                // Values are not URL-decoded. A pair with no '=' or with an empty value is
                // skipped, and anything after a second '=' is dropped.
                String v[] = parameter.split("=");
                if (v != null && v.length > 1)
                    params.putString(v[0], v[1]);
            }
        }
        return params;
    }

    public static int getShortYearFormat(int fullYear) {
        // Keeps the last two digits as a number, for example 2024 gives 24 and 2005 gives 5.
        return fullYear - (fullYear / 100) * 100;
    }

    public static String getRelationalDateString(Date date) {
        Locale locale;
        // Any language code containing "es" is narrowed to plain Spanish, dropping the country
        // part.
        if (!isEmpty(CustomApplication.getApplicationLocale().getLanguage())
                && CustomApplication.getApplicationLocale().getLanguage().contains("es"))
            locale = new Locale("es");
        else
            locale = CustomApplication.getApplicationLocale();
        return new PrettyTime(locale).format(date);
    }

    public static String parseTimeOfDay(Date endDate) {
        // Neither field is padded, so 9:05 prints "9:5".
        String startTimeOfDayString = endDate.getHours()
                + ":" + endDate.getMinutes();
        return startTimeOfDayString;
    }

    /**
     * The argument order is text, replacement, target: the third parameter is what gets replaced.
     */
    public static String replaceExpression(String stringToReplace, String replacement, String expressionToReplace) {
        return stringToReplace.replace(expressionToReplace, replacement);
    }

    public static boolean isMp4Url(String accessioniMg) {
        return !isEmpty(accessioniMg) && (accessioniMg.endsWith(".mp4") || accessioniMg.endsWith(".MP4") || accessioniMg.contains(".mp4?") || accessioniMg.contains(".MP4?"));
    }

    public static boolean isM3u8Url(String accessioniMg) {
        return !isEmpty(accessioniMg) && (accessioniMg.endsWith(".m3u8") || accessioniMg.endsWith(".m3u8") || accessioniMg.contains(".m3u8?") || accessioniMg.contains(".m3u8?"));
    }

    public static boolean isRTSPUrl(String url) {
        return !isEmpty(url) && url.startsWith("rtsp://");
    }

    public static class UrlParseResult {

        public HashMap<String, String> params;
        public String url;

        public UrlParseResult(String url, HashMap<String, String> params) {
            this.params = params;
            this.url = url;
        }
    }

    public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String item : subset) {
            if (!superset.contains(item))
                return false;
        }
        return true;
    }

    public static String getTextFromKeyWithFallback(String key) {

        try {

            String text = getRemoteTextForKey(key);
            if (text != null)
                return text;

        } catch (Exception e) {

            // Only an exception takes the string-resource fallback; a missing key (null text)
            // returns the key itself.
            Log.e("Localization Loading", "failed to fetch key: " + key + " string from Json");
            Log.e("Localization Loading", "fetching string from string.xml file");
            return CustomApplication.getAppContext().getString(OSUtil.
                    getStringResourceIdentifier(key));

        }
        return key;
    }

    public static String getTextFromKey(String key) {

        String text = "";

        // Legacy apps use the fallback path. Otherwise a failed lookup returns "" and a missing
        // key returns the key.
        if (AppData.isLegacyApp()) {

            return getTextFromKeyWithFallback(key);

        }

        try {

            text = getRemoteTextForKey(key);

            if (text == null) {

                text = key;

            }

        } catch (Exception e) {

            Log.e("Localization Loading", "failed to fetch key: " + key + " string from Json");

        }

        return text;

    }

    public static boolean hasTextForKey(String key) {

        String text = null;

        // Legacy apps never report remote text, even when it exists.
        if (AppData.isLegacyApp()) {

            return false;

        }

        try {

            text = getRemoteTextForKey(key);

        } catch (Exception e) {

            Log.e("Localization Loading", "failed to fetch key: " + key + " string from Json");

        }

        return text != null;
    }

    public static UrlParseResult parseUrlParams(String url) {
        HashMap<String, String> params = null;
        if (url != null && url.contains("?")) {
            // Everything after the first '?' is rejoined, so a '?' inside the query survives in
            // the last value.
            String[] urlArray = url.split("\\?");
            url = urlArray[0];
            params = new HashMap<>();
            String extraParams = "";
            for (int i = 1; i < urlArray.length; i++) {
                if (i > 1) extraParams += "?";
                extraParams += urlArray[i];
            }

            String[] queryArray = extraParams.split("&");
            for (String param : queryArray) {
                // Limit 2 keeps any '=' inside a value. A parameter without '=' maps to an
                // empty value. URLs with no '?' return null params.
                String[] keyValue = param.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }

        UrlParseResult scheme = new UrlParseResult(url, params);
        return scheme;
    }

    public static String pascalCaseToUnderscore(String string) {

        // A run of capitals after a lowercase letter stays together: "myURLValue" becomes
        // "my_urlvalue".
        return string.replaceAll("([a-z])([A-Z]+)", "$1_$2").toLowerCase();
    }

    public static boolean equals(String string, String anotherStr) {
        // Two nulls compare unequal.
        return null != string && string.equals(anotherStr);
    }

    private static String getRemoteTextForKey(String key) throws Exception {

        return AppData.getLocalizationStrings().get(key);

    }

    // check if given string is alphanumeric characters
    public static boolean isAlphanumeric(String string) {

        if (isEmpty(string))
            return false;

        return string.matches("[a-zA-Z0-9]+");
    }

}
