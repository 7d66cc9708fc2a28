/*
 * Reads locale and country strings from a broadcaster's extensions and turns strings such as
 * "en-US" into Locale objects. It compares two locales by language and country only, ignoring
 * case.
 */
package com.calletro.util;

import com.calletro.model.APBroadcaster;

import java.util.Locale;

/**
 * Some simple helper method that helps manipulate strings according to Broadcasters cms params
 */
public class BroadcastersUtil {
    public static final String BROADCASTER_LOCALIZATION = "localization";
    public static final String BROADCASTER_COUNTRY_CODE = "country";

    public static String  localeStringForBroadcaster(APBroadcaster broadcaster){
        // Null for a null broadcaster; the extension value is cast to String.
        return  broadcaster != null ? (String) broadcaster.getExtension(BROADCASTER_LOCALIZATION):null;
    }

    public static String  countryCodeStringForBroadcaster(APBroadcaster broadcaster){
        return  broadcaster != null ? (String) broadcaster.getExtension(BROADCASTER_COUNTRY_CODE):null;
    }

    public static Locale getLocaleFromString(String note){
        Locale ret = null;

        if(StringUtil.isEmpty(note)){
            return null;
        }

        note = note.trim();
        // A hyphen takes precedence over an underscore: "en-US" and "pt_BR" give ("en","US") and
        // ("pt","BR"), "en" gives ("en",""), and "en-" gives an empty country because nothing
        // follows the separator.
        int split = note.indexOf('-');
        if(split < 0) {
            split = note.indexOf('_');
        }

        String lang;
        String country = "";
        if(split<0){
            lang = note;
        } else {
            lang = note.substring(0, split);
            if(split<note.length()) {
                country = note.substring(split + 1);
            }
        }
        ret = new Locale(lang, country);

        return ret;
    }

    /**
     * Both null compares equal, one null does not. Language and country are each compared ignoring
     * case, and empty matches only empty, so "en" against "en-US" is false while "EN-us" against
     * "en_US" is true.
     */
    public static boolean localLangAndCountyAreEqual(Locale locale1, Locale locale2){
        if(locale1 != null && locale2 != null) {

            boolean result = false;
            if(StringUtil.isEmpty(locale1.getLanguage())  && StringUtil.isEmpty(locale2.getLanguage())){
                result =  true;
            } else if(!StringUtil.isEmpty(locale1.getLanguage())) {
                result =  locale1.getLanguage().equalsIgnoreCase(locale2.getLanguage());
            } else {
                result =  locale2.getLanguage().equalsIgnoreCase(locale1.getLanguage());
            }

            if(result){
                if(StringUtil.isEmpty(locale1.getCountry())  && StringUtil.isEmpty(locale2.getCountry())){
                    return true;
                } else if(!StringUtil.isEmpty(locale1.getCountry())) {
                    return (locale1.getCountry().equalsIgnoreCase(locale2.getCountry()));
                } else {
                    return (locale2.getCountry().equalsIgnoreCase(locale1.getCountry()));
                }
            } else {
                return result;
            }

        }else{
            return (locale1 == locale2);
        }
    }

    public static boolean localLangAndCountyAreEqual(String loc1, Locale locale2){
        return localLangAndCountyAreEqual(getLocaleFromString(loc1), locale2);
    }

    /**
     * Parses both strings, so two null or empty strings compare equal.
     */
    public static boolean localLangAndCountyAreEqual(String loc1, String loc2){
        return localLangAndCountyAreEqual(loc1, getLocaleFromString(loc2));
    }
}
