// Stand-in for the Dailymotion player SDK (not served here): a web view that keeps the video, position and state and reports the embed's events.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class PlayerWebView extends WebView {
    private EventListener eventListener;
    private String baseUrl = "";
    private Map<String, String> queryParameters = new HashMap<>();
    private String videoId;
    private long positionMillis;
    private boolean fullscreenButton;

    public interface EventListener {
        void onEvent(String event, HashMap<String, String> map);
    }

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void initialize(String baseUrl, Map<String, String> queryParameters, Map<String, String> httpHeaders) {
        this.baseUrl = baseUrl;
        this.queryParameters = new HashMap<>(queryParameters);
    }

    /** Loads the embed page of the video; the stand-in then reports the player API as ready. */
    public void load(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        StringBuilder url = new StringBuilder(baseUrl).append(videoId);
        char separator = '?';
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            url.append(separator).append(parameter.getKey()).append('=').append(parameter.getValue());
            separator = '&';
        }
        loadUrl(url.toString());
        // This event fires at once after loadUrl, before the page has loaded; in the Dailymotion
        // SDK it comes from the embedded player when its script API is ready.
        fire("apiready");
    }

    public void play() {
        if (videoId != null) fire("playing");
    }

    public void pause() {
        if (videoId != null) fire("pause");
    }

    public void seek(double seconds) {
        positionMillis = (long) (seconds * 1000);
        fire("seeked");
    }

    public long getPosition() {
        return positionMillis;
    }

    public void setFullscreenButton(boolean fullscreenButton) {
        this.fullscreenButton = fullscreenButton;
    }

    private void fire(String event) {
        if (eventListener != null) eventListener.onEvent(event, new HashMap<String, String>());
    }
}
