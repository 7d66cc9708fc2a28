/*
 * Extracts the url query parameter from a web address and Base64-decodes it with the platform
 * default charset, returning the input unchanged on any failure.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.Charset;

public class WebUrlDecoder {

    String parseAndDecode(String urlParam) {
        String encoded = urlParam;

        try {
            String extractedUrl = extractUrl(urlParam);
            encoded = decodeUrl(extractedUrl);
        } catch (Exception ignored) {

        }
        // Reached with the input unchanged when parsing or decoding fails, such as on invalid
        // Base64.
        return encoded;
    }

    private String extractUrl(String webUrl) {
        Uri uri = Uri.parse(webUrl);
        return uri.getQueryParameter("url");
    }

    private String decodeUrl(String encodedUrl) {
        byte[] decodedBytes = Base64.decode(encodedUrl, android.util.Base64.DEFAULT);
        return new String(decodedBytes, Charset.defaultCharset());
    }

}
