package com.calletro.player.defaultplayer.gmf.cache;

import com.calletro.player.defaultplayer.gmf.service.StreamService;
import com.calletro.plugin_manager.playersmanager.Playable;

/*
Manages the lookup of current Playable native players associated with a video stream
 */
public class VideoUrlCache {

    /**
     * Storage is delegated to the StreamService singleton, so all callers share one map keyed by
     * video id.
     */
    public static void cachePlayableForStreamId(String videoId, Playable Playable) {
        StreamService.getInstance().cachePlayableWithId(videoId, Playable);
    }

    /**
     * Reads the same shared StreamService store that cachePlayableForStreamId writes to.
     */
    public static Playable getPlayableForStreamId(String videoId) {
        return StreamService.getInstance().getPlayableWithId(videoId);
    }
}
