/*
 * Derives the Dailymotion video id for a Playable once, at construction, and keeps it for reading.
 * The playable's own id is preferred, and only when that is null is the id cut from the content
 * video URL. When both are null, or the playable itself is null, the id stays null.
 */
package com.calletro.player.plugins.zapppluginplayerdailymotion_android;

import com.calletro.plugin_manager.playersmanager.Playable;

public class DailyMotionPlayableWrapper {

    private Playable playable;
    private String dailyMotionVideoId;

    public DailyMotionPlayableWrapper(Playable playable) {
        this.playable = playable;
        populateDailyMotionVideoId();
    }

    public String getDailyMotionVideoId() {
        return dailyMotionVideoId;
    }

    private void populateDailyMotionVideoId() {

        if (playable != null) {

            if (playable.getPlayableId() != null) {
                dailyMotionVideoId = playable.getPlayableId();
            } else if (playable.getContentVideoURL() != null) {
                dailyMotionVideoId = parseDailyMotionVideoIdFromUrl();
            }
        }
    }

    private String parseDailyMotionVideoIdFromUrl() {
        // The id is the last path segment, without any query string
        if (playable.getContentVideoURL() != null) {

            if (!playable.getContentVideoURL().contains("/")) {
                return playable.getContentVideoURL();
            } else {
                // Example: .../video/x7abc?autoplay=1 gives a last segment of x7abc?autoplay=1,
                // and the query split then keeps x7abc. A trailing slash changes nothing, since
                // split drops trailing empty strings.
                String[] dailyMotionVideoIdParts = playable.getContentVideoURL().split("/");
                return dailyMotionVideoIdParts[dailyMotionVideoIdParts.length - 1].split("\\?")[0];
            }
        }
        return null;
    }
}
