/*
 * Parses a raw query string into a map of URL-decoded keys and values. The query is split on "&"
 * and each pair on "=", and the results go into an unordered HashMap.
 */
package com.calletro.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UriParser {
    public Map<String, String> splitQuery(String query) {
        Map<String, String> query_pairs = new HashMap<String, String>();
        if (query != null){
            String decodedStr;
            try {
                decodedStr = query;
                if (decodedStr != null) {
                    String[] pairs = decodedStr.split("&");
                    for (String pair : pairs) {
                        String[] keyAndValue = pair.split("=");
                        // Pairs without a value are dropped. For example, "a=" splits to ["a"], so
                        // it is skipped, while "a=b=c" keeps only "b". A repeated key keeps its
                        // last value.
                        if (keyAndValue.length > 1) {
                            query_pairs.put(URLDecoder.decode(keyAndValue[0], "UTF-8"), URLDecoder.decode(keyAndValue[1], "UTF-8"));
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
            }
        }
        return query_pairs;
    }
}
