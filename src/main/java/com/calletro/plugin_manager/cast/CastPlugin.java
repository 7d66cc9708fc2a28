/*
 * Declares what a cast plugin must provide: configuration from a string map, initialisation with a
 * context, lifecycle and credentials, wiring of a media route button, starting a cast from a
 * property map, the receiver app id, and cast state reported through RxJava observers.
 */
package com.calletro.plugin_manager.cast;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import io.reactivex.Observer;

import java.util.Map;

public interface CastPlugin {

    /**
     * States delivered to observers registered through addCastStateObserver.
     */
    enum StateType {
        UNDEFINED,
        CONNECTING,
        CONNECTED,
        ENDING,
        ENDED,
        FAILED;

    }

    String CONTENT_VIDEO_URL = "ContentVideoURL";

    String TITLE = "title";

    String DESCRIPTION = "description";

    String CAST_CMS_IMAGE_KEY = "chromecast_poster";

    String CURRENT_POSITION = "currentPosition";

    String VIDEO_DURATION = "videoDuration";

    String IS_LIVE = "isLive";

    String IS_PLAYER = "isPlayer";

    String CHROMECAST_APP_ID = "chromecast_app_id";

    void setPluginConfig(Map<String, String> configurationMap);

    /**
     * These defaults ignore the observer and report position zero, so a plugin that does not track
     * cast state need not override them.
     */
    default void addCastStateObserver(Observer<StateType> observer) {
    }

    default long getCurrentPosition() {
        return 0;
    }

    void startCasting(Map<String, Object> properties);

    boolean shouldPlayWithCast();

    void initCastButton(MediaRouteButton castediablebuttonview, Integer resId);

    void init(Context context, Lifecycle lifecycle, Map<String, Object> credentials);

    String getReceiverAppId();
}
