/*
 * Keeps a process-wide registry of active stream providers keyed by video content id, plus a cache
 * of Playable objects by id. setStreamPresenter reuses the provider already queued for a video by
 * rebinding it to the caller's surface and listener, or else creates and queues an
 * MPStreamProvider; either way it cancels that video's CachePolicy timeout. pauseStream pauses
 * only when the caller's surface provider owns the stream, then starts the timeout. closeStream
 * closes and removes a provider, and once the queue is empty the singleton is discarded, so the
 * next getInstance builds a fresh one with an empty Playable cache.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Pair;

import com.calletro.app.CustomApplication;
import com.calletro.player.defaultplayer.gmf.cache.CachePolicy;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class StreamService {
    private final static String TAG = "StreamService";
    /**
     * Capacity and a 20-second timeout handed to CachePolicy, which decides what happens on expiry
     * or overflow.
     */
    private static final int DefaultCapacity = 10;
    private static final long DefaultTimeout = 20;
    private static StreamService sInstance;
    private Context mContext;
    /**
     * Lookups scan in order and take the first pair whose id equals the argument.
     * setStreamPresenter adds a pair only when none is found.
     */
    private BlockingQueue<Pair<String, StreamProvider>> mBlockingQueue;
    private CachePolicy mCachePolicy;
    /**
     * Not emptied by clear(); it is lost only with the instance that clear() drops.
     */
    private Map<String, Playable> mUrlCache;

    private StreamService() {
        mContext = CustomApplication.getAppContext();
        mBlockingQueue = new LinkedBlockingDeque<>();
        mUrlCache = new HashMap<>();

        mCachePolicy = CachePolicy.builder()
                .capacity(DefaultCapacity)
                .timeout(DefaultTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns a singleton instance of an {@link StreamService}.
     *
     * @return the service instance
     */
    public static StreamService getInstance() {
        if (sInstance == null) {
            sInstance = new StreamService();
        }
        return sInstance;
    }

    /**
     * Kills the cache policy, closes every queued provider and drops the singleton. Providers are
     * not removed one by one, since the queue goes with the instance.
     */
    static public void clear() {
        if (sInstance != null && sInstance.mCachePolicy != null) {
            sInstance.mCachePolicy.kill();
        }
        if (sInstance != null && sInstance.mBlockingQueue != null) {
            for (Pair<String, StreamProvider> pair : sInstance.mBlockingQueue) {
                pair.second.close();
            }
        }
        sInstance = null;
        System.gc();
    }

    public void setStreamPresenter(VideoInfo videoInfo, SurfaceProvider surfaceProvider, Listener listener) {
        StreamProvider streamProvider = getStreamProviderById(videoInfo.getContentId());
        if (streamProvider != null) {
            streamProvider.setSurfaceProvider(surfaceProvider, listener);
        } else {
            streamProvider = new MPStreamProvider(mContext, videoInfo, surfaceProvider, listener);
            final Pair<String, StreamProvider> pair = new Pair<>(videoInfo.getContentId(), streamProvider);
            mBlockingQueue.offer(pair);
        }
        // Stops any pause timeout that pauseStream started for this video once a view attaches
        // again.
        mCachePolicy.cancelTimeout(videoInfo);
    }

    public void pauseStream(VideoInfo videoInfo, SurfaceProvider surfaceProvider) {
        StreamProvider streamProvider = getStreamProviderById(videoInfo.getContentId());
        // Identity check: a view that has since lost the stream to another surface provider cannot
        // pause it.
        if (streamProvider != null && surfaceProvider == streamProvider.getSurfaceProvider()) {
            streamProvider.pause();
            mCachePolicy.startTimeout(videoInfo);
        }
    }


    public void closeStream(VideoInfo videoInfo) {
        Pair<String, StreamProvider> pair = getPairEntryById(videoInfo.getContentId());
        if (pair != null) {
            StreamProvider streamProvider = pair.second;
            if (streamProvider != null) {
                streamProvider.close();
            }
            mBlockingQueue.remove(pair);
            APLogger.debug(TAG, "Removing video: " + videoInfo.getContentId());
        }
        // Runs even when no pair matched, so closing on an empty queue still resets the singleton.
        checkIfEmptyAndClear();
    }

    public boolean isActiveStreamProviderForId(String id) {
        Iterator<Pair<String, StreamProvider>> iterator = mBlockingQueue.iterator();
        while (iterator.hasNext()) {
            Pair<String, StreamProvider> pair = iterator.next();
            if (pair.first.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private Pair<String, StreamProvider> getPairEntryById(String id) {
        Iterator<Pair<String, StreamProvider>> iterator = mBlockingQueue.iterator();
        while (iterator.hasNext()) {
            Pair<String, StreamProvider> pair = iterator.next();
            if (pair.first.equals(id)) {
                return pair;
            }
        }
        return null;
    }

    private StreamProvider getStreamProviderById(String id) {
        Iterator<Pair<String, StreamProvider>> iterator = mBlockingQueue.iterator();
        while (iterator.hasNext()) {
            Pair<String, StreamProvider> pair = iterator.next();
            if (pair.first.equals(id)) {
                return pair.second;
            }
        }
        return null;
    }

    private void checkIfEmptyAndClear() {
        if (mBlockingQueue.isEmpty()) {
            clear();
        }
    }

    public void cachePlayableWithId(String id, Playable playable) {
        // Ids failing StringUtil.isNotEmpty are skipped, and a repeated id replaces the earlier
        // Playable.
        if (StringUtil.isNotEmpty(id)) {
            mUrlCache.put(id, playable);
        }
    }

    public Playable getPlayableWithId(String id) {
        return mUrlCache.get(id);
    }

    /**
     * Provider callbacks: ready with its prepared MediaPlayer, an error that ended the stream, and
     * playback reaching the end.
     */
    public interface Listener {
        void onStreamReady(StreamProvider streamProvider, MediaPlayer mediaPlayer);
        void onStreamError();
        void onStreamCompleted(StreamProvider streamProvider);
    }
}
