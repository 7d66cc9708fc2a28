/*
 * An overlay that hides its stop and restart buttons behind a hold gesture on the player icon. A
 * long click followed by one more second of holding fades the buttons in for 4.5 seconds. A short
 * tap, or a release before the reveal, fades in an unlock failure message for 3 seconds instead.
 * The listeners coordinate through showTimer, which a release cancels, and through the
 * isDisplayUnlockMessage flag, which suppresses the message while the buttons are up. Timer tasks
 * post their view changes back through the Player activity.
 */
package com.calletro.player.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.player.Player;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class APLightMediaController extends RelativeLayout implements APMediaControllerI {

    protected static final String TAG = "APLightMediaController";

    /**
     * The hosting activity; the constructor casts its Context to Player, so the view must be
     * inflated by one.
     */
    Player mPlayer;
    View controlBox;
    ImageView stopBtn;
    ImageView restartBtn;

    ImageView controllerIcon;

    TextView unlockErrorMsg;

    /**
     * Cleared when the buttons appear and set again by HideTimerTask after either the buttons or
     * the message have been hidden.
     */
    boolean isDisplayUnlockMessage = true;

    Timer hideTimer;
    Timer showTimer;

    private View.OnClickListener handleStopClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsAgentUtil.logEvent("Vod Item Stopped");
            mPlayer.finish();
        }
    };

    private View.OnClickListener handleRestartClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the buttons right after restarting instead of waiting for the pending hide
            // timer.
            mPlayer.restart();
            controlBox.setVisibility(View.GONE);
            AnalyticsAgentUtil.logEvent("Vod Item Restarted");
        }
    };

    private View.OnLongClickListener handlePlayerIconClicked = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            // Clears any message left from an earlier short tap before the reveal countdown
            // starts.
            unlockErrorMsg.setVisibility(View.GONE);
            showTimer = new Timer();
            // Holding must last one more second past the system long-press timeout; releasing
            // earlier cancels this task in the touch listener.
            showTimer.schedule(new ShowTimerTask(), 1000);
            return true;
        }
    };

    private OnTouchListener handlePlayerIconTouched = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (android.view.MotionEvent.ACTION_UP == event.getAction()) {

                // Cancelling a timer whose task already ran has no effect, so a release after the
                // buttons appeared only reaches the check below.
                if (showTimer != null) {
                    showTimer.cancel();
                }

                // The message shows only while the flag is set and the buttons are GONE. A short
                // tap or a release within the extra second shows it; the release that ends a
                // successful reveal does not.
                if (isDisplayUnlockMessage == true && controlBox.getVisibility() == View.GONE) {
                    Animation textAnimation = AnimationUtils.loadAnimation(mPlayer, android.R.anim.fade_in);
                    textAnimation.setDuration(1500);
                    unlockErrorMsg.setAnimation(textAnimation);
                    unlockErrorMsg.setVisibility(View.VISIBLE);

                    hideTimer = new Timer();
                    hideTimer.schedule(new HideTimerTask(unlockErrorMsg), 3000);
                }

            }

            // Returning false leaves the event to the view's own handling, which still delivers
            // the long click.
            return false;
        }
    };


    public APLightMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPlayer = (Player) context;

        // Inflates into this view (attachToRoot true); the id lookups below rely on that layout.
        LayoutInflater.from(context).inflate(OSUtil.getLayoutResourceIdentifier("media_controller_light"), this, true);

        controlBox = findViewById(OSUtil.getResourceId("center_buttons_box"));

        stopBtn = (ImageView) findViewById(OSUtil.getResourceId("player_stop_btn"));
        stopBtn.setOnClickListener(handleStopClicked);

        restartBtn = (ImageView) findViewById(OSUtil.getResourceId("player_restart_btn"));
        restartBtn.setOnClickListener(handleRestartClicked);

        controllerIcon = (ImageView) findViewById(OSUtil.getResourceId("player_icon_btn"));
        controllerIcon.setOnLongClickListener(handlePlayerIconClicked);
        controllerIcon.setOnTouchListener(handlePlayerIconTouched);

        unlockErrorMsg = (TextView) findViewById(OSUtil.getResourceId("unlock_error_msg"));
        // The message text is fetched by key once here; only its visibility changes later.
        unlockErrorMsg.setText(StringUtil.getTextFromKey("media_player_unlock_failure"));

    }

    private class ShowTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                mPlayer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because TimerTask.run executes on the timer's own
                        // thread; any exception while posting is swallowed.
                        Animation textAnimation = AnimationUtils.loadAnimation(mPlayer, android.R.anim.fade_in);
                        textAnimation.setDuration(1500);
                        controlBox.setAnimation(textAnimation);
                        controlBox.setVisibility(View.VISIBLE);
                        // Suppresses the unlock message until HideTimerTask runs 4.5 s later.
                        isDisplayUnlockMessage = false;

                        hideTimer = new Timer();
                        // Assigning hideTimer does not cancel an earlier hide timer, which still
                        // fires on its own schedule.
                        hideTimer.schedule(new HideTimerTask(controlBox), 4500);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    private class HideTimerTask extends TimerTask {

        /**
         * The view this task hides: the button box or the unlock message.
         */
        private View hiddenView;

        public HideTimerTask(View hiddenView) {
            this.hiddenView = hiddenView;
        }

        @Override
        public void run() {

            try {
                mPlayer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenView.setVisibility(View.GONE);
                        // Re-enables the message after either kind of hide, so the next short tap
                        // can show it.
                        isDisplayUnlockMessage = true;
                    }
                });
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public void setIsLive(boolean isStream) {
        // The interface callbacks below are only logged; this controller drives itself from
        // touches and the Player.
        APLogger.debug(TAG, "call setIsLive with value=" + isStream);
    }

    @Override
    public void setPlayer(APVideoViewWrapper playerImpl) {
        APLogger.debug(TAG, "call setPlayer with value=" + playerImpl.getVideoURI());
    }

    @Override
    public void toggleMediaControllerState() {
        APLogger.debug(TAG, "call toggleMediaControllerState");
    }

    @Override
    public void show() {
        APLogger.debug(TAG, "call show");
    }

    @Override
    public void hide() {
        APLogger.debug(TAG, "call hide");
    }

    public void setFBData(String objectUrl, String objectId) {
        APLogger.debug(TAG, "call setFBData objectUrl=" + objectUrl + " objectId=" + objectId);
    }


    @Override
    public void initView() {
        APLogger.debug(TAG, "call initView");
    }

    @Override
    public void setFBData(APSocialBarData socialData) {
        APLogger.debug(TAG, "call setFBData socialData=" + socialData.itemName);
    }

    @Override
    public void setPlayableItem(Playable playableItem) {
        APLogger.debug(TAG, "call setPlayableItem for item named:" + playableItem.getPlayableName());
    }

    @Override
    public void setDefaultVisibility() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public MidrollView getMidrollImageView() {

        // This controller has no midroll markers, so callers get null.
        return null;
    }

    @Override
    public void initSubtitlesBtn() {

    }

    @Override
    public void initCastButton() {

    }
}
