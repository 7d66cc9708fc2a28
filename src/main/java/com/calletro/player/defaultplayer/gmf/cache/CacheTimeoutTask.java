package com.calletro.player.defaultplayer.gmf.cache;

import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.service.StreamService;

/**
 * This Runnable is used to specify the behavior desired when a Cache of a VideoInfo timeout occurs
 */
public class CacheTimeoutTask implements Runnable {
    private VideoInfo mVideoInfo;

    public CacheTimeoutTask(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    @Override
    public void run() {
        StreamService.getInstance().closeStream(mVideoInfo);
    }
}
