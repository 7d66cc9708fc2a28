// Stand-in for the Google IMA SDK v3 (not served here): loads the VAST ad tag and plays its media file on the app's ad player; a tag that fails reports an ad error.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    /** Loads the ad tag off the main thread: its first media file loads an ads manager; a failed load or a tag with no media file reports an ad error. */
    public void requestAds(final AdsRequest request) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String mediaFile = null;
            // Reads the whole tag as one string and keeps only the first MediaFile URL, where IMA
            // parses the full VAST document, wrappers and tracking included.
            try (Scanner vast = new Scanner(new URL(request.getAdTagUrl()).openStream(), "UTF-8").useDelimiter("\\A")) {
                Matcher media = MEDIA_FILE.matcher(vast.hasNext() ? vast.next() : "");
                if (media.find()) mediaFile = media.group(1);
            } catch (Exception e) {
                // reported below as an ad error
            }
            final String ad = mediaFile;
            main.post(() -> {
                if (ad != null) {
                    Manager manager = new Manager(request.adDisplayContainer.player, ad);
                    for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) listener.onAdsManagerLoaded(() -> manager);
                    return;
                }
                // Any failure, whether network, parse or no media, gives this one message with no
                // error type or code, unlike IMA's distinct errors.
                final AdError error = new AdError("No ads available for " + request.getAdTagUrl());
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                    listener.onAdError(new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return error;
                        }

                        @Override
                        public String toString() {
                            return "AdErrorEvent[" + error.getMessage() + "]";
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Does nothing here; in IMA it tells the loader that content ended so post-roll ads can play.
     */
    public void contentComplete() {
    }

    /** Plays the ad's media file on the container's player and reports loaded, started and completed. */
    private static class Manager implements AdsManager, VideoAdPlayer.VideoAdPlayerCallback {
        private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
        private final VideoAdPlayer player;
        private final String mediaFile;

        Manager(VideoAdPlayer player, String mediaFile) {
            this.player = player;
            this.mediaFile = mediaFile;
        }

        /**
         * Ignored here, so playback failures after loading are never reported as ad errors, unlike
         * IMA.
         */
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        }

        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        }

        public void addAdEventListener(AdEvent.AdEventListener listener) {
            eventListeners.add(listener);
        }

        public void removeAdEventListener(AdEvent.AdEventListener listener) {
            eventListeners.remove(listener);
        }

        public void init() {
            fire(AdEvent.AdEventType.LOADED);
        }

        public void start() {
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            player.addCallback(this);
            player.loadAd(mediaFile);
            player.playAd();
        }

        public void resume() {
            player.resumeAd();
        }

        public void destroy() {
            player.stopAd();
        }

        public void onPlay() {
            fire(AdEvent.AdEventType.STARTED);
        }

        /**
         * Pause and resume fire no events here; IMA reports PAUSED and RESUMED.
         */
        public void onPause() {
        }

        public void onResume() {
        }

        public void onEnded() {
            fire(AdEvent.AdEventType.COMPLETED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        }

        private void fire(AdEvent.AdEventType type) {
            for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) listener.onAdEvent(() -> type);
        }
    }
}
