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
                decodedStr = URLDecoder.decode(query, "UTF-8");
                if (decodedStr != null) {
                    String[] pairs = decodedStr.split("&");
                    for (String pair : pairs) {
                        String[] keyAndValue = pair.split("=");
                        if (keyAndValue.length > 1) {
                            query_pairs.put(keyAndValue[0], keyAndValue[1]);
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
            }
        }
        return query_pairs;
    }
}
