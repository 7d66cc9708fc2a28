/*
 * Shows one Dailymotion video full screen in an activity driven by the extras that
 * DailyMotionPlayerAdapter puts in its intent: the playable, whether portrait is allowed, and a
 * start position in milliseconds. onCreate reads the extras, fixes the orientation and finds the
 * player view. onStart sets up the embed player once, loads the video and installs an event
 * listener. Player events then apply the start position a single time and close the activity when
 * the fullscreen control is pressed.
 */
package com.calletro.player.plugins.zapppluginplayerdailymotion_android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.dailymotion.android.player.sdk.PlayerWebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DailyMotionPlayerActivity extends AppCompatActivity {
    private PlayerWebView playerWebView;
    private Playable playable;
    private boolean allow_portrait = false;
    /**
     * Start position in milliseconds; zero means start from the beginning, and it is reset to zero
     * once the start seek has been requested.
     */
    private Long current_video_position = new Long(0);
    /**
     * Guards initialize so it runs only on the first onStart; later onStart calls, such as after
     * returning from the background, only load the video again.
     */
    private boolean wasPlayerWebViewInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without extras the playable stays null and onStart loads nothing; portrait stays off and
        // the position stays zero.
        if (getIntent().getExtras() != null) {
            playable = (Playable) getIntent().getExtras().getSerializable(DailyMotionPlayerAdapter.KEY_PLAYABLE);
            allow_portrait = getIntent().getBooleanExtra(DailyMotionPlayerAdapter.ALLOW_PORTRAIT, false);
            current_video_position = getIntent().getLongExtra(DailyMotionPlayerAdapter.CURRENT_VIDEO_POSITION, new Long(0));
        }

        if (allow_portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_dailymotion_player);
        playerWebView = findViewById(R.id.player_web_view);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playable != null) {
            DailyMotionPlayableWrapper dailyMotionPlayableWrapper = new DailyMotionPlayableWrapper(playable);

            if (!wasPlayerWebViewInitialized) {
                playerWebView.initialize(
                        "https://www.dailymotion.com/embed/",
                        createPlayerParameters(),
                        new HashMap<String, String>());
                wasPlayerWebViewInitialized = true;
            }

            // Loading and the listener are repeated on every onStart, so the video is loaded again
            // each time the activity becomes visible.
            playerWebView.load(dailyMotionPlayableWrapper.getDailyMotionVideoId());
            playerWebView.setEventListener(new PlayerWebView.EventListener() {
                @Override
                public void onEvent(String name, HashMap<String, String> parameters) {
                    switch (name) {
                        case "apiready":
                            onPlayerApiReady();
                            break;
                        case "playing":
                            onPlayerPlaying();
                            // falls through: the start position is cleared once applied
                        case "seeked":
                            onPlayerSeeked();
                            break;
                        case "fullscreen_toggle_requested":
                            onMinimizeRequest();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private Map createPlayerParameters() {
        Map playerParameters = new HashMap();
        playerParameters.put("sharing-enable", "false");
        playerParameters.put("watchlater-enable", "false");
        playerParameters.put("like-enable", "false");
        playerParameters.put("collections-enable", "false");
        // The fullscreen control is set to trigger an event instead of acting itself; the listener
        // answers fullscreen_toggle_requested by finishing this activity.
        playerParameters.put("fullscreen-action", "trigger_event");
        // Passes the device's language code to the player UI.
        playerParameters.put("locale", Locale.getDefault().getLanguage());
        playerParameters.put("ui-logo", "false");
        playerParameters.put("ui-start-screen-info", "false");
        return playerParameters;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again whenever focus returns, so the system bars stay
        // hidden after dialogs or app switches.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity pause to the player view, but only on Honeycomb or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            playerWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            playerWebView.onResume();
        }
    }

    private void onPlayerApiReady() {
        playerWebView.setFullscreenButton(true);
    }

    private void onPlayerPlaying() {
        // Runs on each playing event while a start position is pending. seek takes whole seconds,
        // and the long division truncates before rounding, so 65400 ms seeks to 65.
        if (current_video_position > 0) {
            playerWebView.seek(Math.round(current_video_position / 1000));
        }
    }

    private void onPlayerSeeked() {
        // Clearing the position makes the start seek a one-time action. Through the fall-through
        // in the listener, this runs right after onPlayerPlaying as well as on seeked events.
        if (current_video_position > 0) {
            current_video_position = new Long(0);
        }
    }

    private void onMinimizeRequest() {
        // Leaving full screen simply ends this activity.
        finish();
    }
}
