/*
 * Chooses a video player implementation from app properties and runtime availability, and parses
 * HLS master playlists. getVideoViewImplementation prefers Akamai, then LVPlayer, and otherwise
 * EXO; addPlayerParam records that choice in a request parameter map. StreamParserListener takes
 * downloaded playlist text and resolves each variant line against the stream URL's directory. It
 * then picks a preferred variant by connection speed, logs it, and hands every variant with its
 * bandwidth to onUrlParsed.
 */
package com.calletro.stream;

import android.util.Log;

import com.calletro.player.wrappers.AkamaiPlayerWrapper;
import com.calletro.player.wrappers.LVMediaPlayerWrapper;
import com.calletro.player.wrappers.VitamioPlayerWrapper;
import com.calletro.util.APConnectivity;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class StreamUtil {

    /**
     * Load the video view implementation by priority
     */
    public static APVideoViewWrapper.VideoViewTypes getVideoViewImplementation() {

        // EXO applies when neither property-enabled player is usable. For example, useAkamai
        // "true" with Akamai unavailable, plus useLVPlayer "true" with LVPlayer available, gives
        // LVPLAYER.
        APVideoViewWrapper.VideoViewTypes selected = APVideoViewWrapper.VideoViewTypes.EXO;

        if (isAkamiPlayer()) {
            selected = APVideoViewWrapper.VideoViewTypes.AKAMAI;

        } else {
            // Boolean.parseBoolean is false for null or any text other than a case-insensitive
            // "true", so a missing property turns the player off.
            if(Boolean.parseBoolean(AppData.getProperty("useLVPlayer")) && checkLVPlayerAvailable()) {
                selected = APVideoViewWrapper.VideoViewTypes.LVPLAYER;
            }
        }

        return selected;

    }

    /**
     * Check if AkamiPlayer is enabled and available
     */
    public static boolean isAkamiPlayer() {
        return Boolean.parseBoolean(AppData.getProperty("useAkamai")) && AkamaiPlayerWrapper.checkAkamaiAvailable();
    }

    public static void addPlayerParam(Map<String, String> params) {
        // Puts into the caller's map, replacing any earlier value under this key.
        params.put("api[player]", getVideoViewImplementation().toString());
    }

    /**
     * Check if Vitamio is available
     */
    public static boolean checkVitamioAvailable() {
        // Catching Throwable rather than Exception means errors such as a missing class also give
        // false instead of propagating.
        boolean available = false;
        try {
            VitamioPlayerWrapper.checkAvailable();
            available = true;
        } catch (Throwable e) {
        }
        return available;
    }

    /**
     * Check if LVPlayer is available
     */
    public static boolean checkLVPlayerAvailable() {
        boolean available = false;
        try {
            LVMediaPlayerWrapper.checkAvailable();
            available = true;
        } catch (Throwable e) {
        }
        return available;
    }


    /**
     * Check if Akamai is available
     * If Akamai is not available return false
     */
    public static boolean isHLSSupported() {
        // This depends only on Akamai being present and ignores the useAkamai property.
        return AkamaiPlayerWrapper.checkAkamaiAvailable();
    }

    /**
     * Running result of one parse: url is the chosen variant, bandwidth is the best accepted so
     * far (starting at 0), and streamUrls holds every variant in playlist order.
     */
    private static class ParseState {
        String url;
        int bandwidth = 0;

        LinkedHashMap<String, String> streamUrls = new LinkedHashMap<String, String>();
    }

    public static abstract class StreamParserListener implements AsyncTaskListener<String> {

        protected Exception exception = null;
        String streamUrl;

        public StreamParserListener(String streamUrl) {

            this.streamUrl = streamUrl;
        }


        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(String m3u8Content) {
            // use the given url as default
            ParseState parseState = new ParseState();
            parseState.url = streamUrl;

            // Only NumberFormatException is caught here. On a bad bandwidth value, parsing stops
            // and the variants collected so far are still delivered.
            try {
                // check for a master m3u8 file
                if (m3u8Content.contains("#EXTM3U")) {
                    String[] lines = m3u8Content.split("\n");

                    boolean isFast = APConnectivity.isConnectedFast();

                    for (int i = 0; i < lines.length; i++) {
                        String line = lines[i];
                        if (line.contains("#EXT-X-STREAM-INF:")) {
                            // check if no next url line
                            if (i >= lines.length - 1) {
                                continue;
                            }
                            // extract the bandwidth
                            line = line.replace("#EXT-X-STREAM-INF:", "");
                            String[] props = line.split(",");

                            for (String prop : props) {
                                // validate bandwidth property
                                if (prop.contains("BANDWIDTH")) {
                                    prop = prop.trim();
                                    // For example, "BANDWIDTH=1280000" splits into "BANDWIDTH" and
                                    // "1280000".
                                    String[] bandwidth = prop.split("=");
                                    int b = Integer.parseInt(bandwidth[1]);

                                    // keep all urls with their bandwidth in case we want to choose the url for ourselves
                                    parseState.streamUrls.put(streamUrl.substring(0, streamUrl.lastIndexOf("/")) + "/" + lines[i + 1], bandwidth[1]);

                                    // On a fast connection the highest bandwidth wins; otherwise
                                    // the highest at or below 400000 wins. With 300000, 800000 and
                                    // 200000, fast picks 800000 and slow picks 300000. If every
                                    // variant exceeds 400000 on a slow link, url stays as the
                                    // original stream URL.
                                    boolean useCurrentUrl = false;

                                    // validate
                                    if (isFast) {
                                        // the current bandwidth is larger than the "parsed" bandwidth
                                        if (parseState.bandwidth < b) {
                                            useCurrentUrl = true;
                                        }
                                    } else {
                                        // the current bandwidth is larger than the "parsed" bandwidth but does not exceed 400,000
                                        if (parseState.bandwidth < b && b <= 400000) {
                                            useCurrentUrl = true;
                                        }

                                    }

                                    if (useCurrentUrl) {
                                        parseState.bandwidth = b;
                                        // Relative resolution: stream a/b/master.m3u8 with next
                                        // line v1.m3u8 gives a/b/v1.m3u8.
                                        int lastPathIndex = streamUrl.lastIndexOf("/");
                                        parseState.url = streamUrl.substring(0, lastPathIndex) + "/" + lines[i + 1];
                                    }
                                    // Only the first property containing BANDWIDTH in each tag is
                                    // used.
                                    break;
                                }
                            }
                        }
                    }
                }

            } catch (NumberFormatException e) {
                Log.e(StreamUtil.class.getSimpleName(), "Failed to parse stream url " + streamUrl);
            }

            APLogger.debug(StreamUtil.class.getSimpleName(), "Final Url " + parseState.url);

            // The map is empty when the content lacks #EXTM3U or holds no variants, and the chosen
            // url itself is not passed on.
            onUrlParsed(parseState.streamUrls);
        }


        @Override
        public abstract void handleException(Exception e);

        public abstract void onUrlParsed(LinkedHashMap<String, String> streamUrls);
    }
}
