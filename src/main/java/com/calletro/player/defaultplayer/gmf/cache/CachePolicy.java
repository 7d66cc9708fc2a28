/*
 * Sets how long a cached video stream may sit unused and schedules a delayed close for each video.
 * The builder creates a CachePolicyImpl, whose constructor starts a background HandlerThread;
 * timeout and capacity are stored through the builder before build hands back that instance.
 * startTimeout posts a CacheTimeoutTask delayed by mTimeout, cancelTimeout removes the posted
 * task, and kill stops the worker thread. If no timeout is set, mTimeout stays 0 and each started
 * task is posted with no delay.
 */
package com.calletro.player.defaultplayer.gmf.cache;

import android.os.Handler;
import android.os.HandlerThread;

import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.util.APLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Provides the Cache Policy context for video streams.  Create a policy like so
 * {@code CachePolicy policy = CachePolicy.builder().timeout(5, TimeUnit.MINUTES).build();}.
 * To retrieve the current {@code Playable} for a video stream from the cache call
 * {@code VideoUrlCache.getPlayableForStreamId(String id)}.
 */
public abstract class CachePolicy {
    private static final String TAG = "CachePolicy";
    /**
     * Delay in milliseconds used by startTimeout; the builder converts every unit to milliseconds
     * before storing it.
     */
    protected long mTimeout;
    protected int mCapacity;

    public CachePolicy() {}

    public static Builder builder() {
        return new Builder();
    }

    abstract void setTimeout(long timeout);
    abstract void setCapacity(int capacity);
    public abstract void startTimeout(VideoInfo videoInfo);
    public abstract void cancelTimeout(VideoInfo videoInfo);
    public abstract void kill();


    public static class Builder {
        private CachePolicy mCachePolicy;

        Builder() {
            mCachePolicy = new CachePolicyImpl();
        }

        /**
         * A bare duration is read as minutes, so timeout(5) equals timeout(5, TimeUnit.MINUTES).
         */
        public Builder timeout(long duration) {
            return timeout(duration, TimeUnit.MINUTES);
        }

        public Builder capacity(int capacity) {
            mCachePolicy.setCapacity(capacity);
            return this;
        }

        public Builder timeout(long duration, TimeUnit unit) {
            // TimeUnit.convert truncates toward zero and saturates at Long.MAX_VALUE on overflow;
            // for example 5 minutes gives 300000 and 1500 microseconds gives 1.
            final long timeoutInMilli = TimeUnit.MILLISECONDS.convert(duration, unit);
            mCachePolicy.setTimeout(timeoutInMilli);

            return this;
        }

        /**
         * The policy is created in the builder's constructor and returned as is, so calling build
         * twice yields the same object.
         */
        public CachePolicy build() {
            return mCachePolicy;
        }
    }

    private class WorkerHandlerThread extends HandlerThread {
        private Handler mHandler = new Handler();

        public WorkerHandlerThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            // Swaps in a handler bound to this thread's looper, so tasks posted afterwards run on
            // the worker thread instead of the thread that built the handler in the field
            // initializer.
            mHandler = new Handler(getLooper());
        }

        public void queueTask(Runnable task, long timeDelay) {
            if(mHandler != null) {
                mHandler.postDelayed(task, timeDelay);
            }
        }

        public void dequeTask(Runnable task) {
            if(mHandler != null) {
                mHandler.removeCallbacks(task);
            }
        }
    }

    public static class CachePolicyImpl extends CachePolicy {
        private WorkerHandlerThread mWorkerThread;
        /**
         * Keyed by content id, so one id has at most one registered task; starting again replaces
         * the entry and removes the task queued earlier.
         */
        private Map<String, Runnable> taskRegistry = new HashMap<String, Runnable>();

        CachePolicyImpl() {
            super();
            mWorkerThread = new WorkerHandlerThread("CachePolicyThread");
            mWorkerThread.start();
        }

        @Override
        public void setTimeout(long timeout) {
            mTimeout = timeout;
        }

        @Override
        public void setCapacity(int capacity) {
            mCapacity = capacity;
        }

        @Override
        public void startTimeout(VideoInfo videoInfo) {
            Runnable r = new CacheTimeoutTask(videoInfo);
            // put returns the runnable held for the same content id; dequeuing it means only the
            // latest call's task can fire, for example two starts for one id leave one close timed
            // from the second call.
            Runnable previous = taskRegistry.put(videoInfo.getContentId(), r);
            if(previous != null) {
                mWorkerThread.dequeTask(previous);
            }
            mWorkerThread.queueTask(r, mTimeout);
            APLogger.debug(TAG, "Starting TimeoutTask for video: " + videoInfo.getContentId());
        }

        @Override
        public void cancelTimeout(VideoInfo videoInfo) {
            // The registry entry is left in place, so a later startTimeout for this id finds it as
            // the previous task and dequeues it again.
            Runnable task = taskRegistry.get(videoInfo.getContentId());
            if(task != null) {
                mWorkerThread.dequeTask(task);
                APLogger.debug(TAG, "Removing TimeoutTask for video: " + videoInfo.getContentId());
            }
        }

        @Override
        public void kill() {
            APLogger.debug(TAG, "Killing CachePolicy Handler");
            // Quitting the looper drops messages still queued, so pending timeouts never run after
            // this.
            mWorkerThread.quit();
        }
    }
}
