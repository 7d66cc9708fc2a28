/*
 * A player overlay that keeps its control buttons hidden until the user holds the player icon. A
 * press-and-hold starts a cake animation. If the hold outlasts a delay derived from the
 * animation's frame count, the stop, replay, play/pause and favorites buttons appear, and a longer
 * timer hides them again. For VOD items, the constructor first loads the item's category
 * asynchronously and copies its color onto the item, and only then inflates the layout, so no
 * child view exists until that load ends. Touch and long-click listeners share the
 * longClickStarted, controllerVisible, timer and cakeAnim fields. Timer tasks run off the UI
 * thread and post their view changes back through the Player activity.
 */
package com.calletro.player.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.AppResourceIds;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;
import com.calletro.player.Player;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class APLightFavoritesMediaController extends RelativeLayout implements APMediaControllerI {
    protected static final String TAG = "APLightFavoritesMediaController";

    /**
     * The hosting activity, taken from the constructor's Context; the constructor's cast means
     * this view must be inflated by a Player.
     */
    Player mPlayer;

    View controllerView;

    /**
     * Set on ACTION_DOWN while the controls are hidden and cleared on ACTION_UP; the long-click
     * handler only starts the reveal when it is true.
     */
    private boolean longClickStarted = false;
    /**
     * True from the moment ShowTimerTask shows the buttons until handleHideControlls runs; it
     * decides whether a touch-down hides the controls or starts a new hold.
     */
    private boolean controllerVisible = false;

    Playable mPlayable;

    View controlButtonsContainer;
    ImageView stopBtn;
    ImageView replayBtn;
    ImageView playPauseBtn;
    ImageView favoritesBtn;

    ImageView playerButton;
    ImageView cake;

    AnimationDrawable cakeAnim;

    /**
     * Holds whichever timer was created last: either the reveal timer from the long click or the
     * hide timer from ShowTimerTask. ACTION_UP cancels it only while the controls are hidden.
     */
    Timer timer;

    /**
     * Milliseconds per animation frame. The delays are frame count times these values, so with a
     * 30-frame drawable the reveal waits 30 * 17 = 510 ms and the auto-hide waits 30 * 200 = 6000
     * ms.
     */
    private int DELAY_MULTIPLIER_HIDING_CONTROLLER = 200;
    private int DELAY_MULTIPLIER_SHOWING_CONTROLLER = 17;

    private View.OnClickListener handleStopClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsAgentUtil.logEvent("Vod Item Stopped");
            mPlayer.finish();
        }
    };

    private View.OnClickListener handleRestartClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsAgentUtil.logEvent("Vod Item Restarted");
            mPlayer.restart();
        }
    };


    private View.OnClickListener handlePlayPauseClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The icon shows the action the next tap will perform: play after pausing, pause after
            // starting.
            if (mPlayer.getVideoViewWrapper().isPlaying()) {
                mPlayer.getVideoViewWrapper().pause();
                playPauseBtn.setImageResource(AppResourceIds.DrawableIds.player_play_btn);
            } else {
                mPlayer.getVideoViewWrapper().start();
                playPauseBtn.setImageResource(AppResourceIds.DrawableIds.player_pause_btn);
            }
        }
    };

    private View.OnClickListener handleFavoritesClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Favorites are only handled for VOD items; for any other playable the tap does
            // nothing. After the toggle, the icon is re-read from the favorites store rather than
            // flipped locally.
            if (mPlayable instanceof APVodItem) {
                FavoritesClientUtil.toggleFavoriteState(ImageHolderBuilder.createVodImageHolder((APVodItem) mPlayable));
                setCorrectFavoritesImage();
            }

        }
    };

    public APLightFavoritesMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the Context is not a Player, this cast throws ClassCastException.
        mPlayer = (Player) context;
        mPlayable = mPlayer.getPlayable();

        // For VOD items, init runs only after the category load finishes or fails, so until then
        // the layout is empty and the button fields are null.
        if (mPlayable instanceof APVodItem)
            loadVodColorBeforeInit();
        else
            init();
    }

    private void init() {

        // Inflates into this view itself (attachToRoot true), so the findViewById calls below
        // search the inflated tree.
        LayoutInflater.from(mPlayer).inflate(OSUtil.getLayoutResourceIdentifier("media_controller_light_2"), this, true);

        controllerView = findViewById(AppResourceIds.ResourceIds.media_controller);

        playerButton = (ImageView) findViewById(AppResourceIds.ResourceIds.player_button);
        cake = (ImageView) findViewById(AppResourceIds.ResourceIds.cake_animation);
        // The cake stays invisible until a hold begins; its drawable must be an AnimationDrawable
        // or the cast on the next line fails.
        cake.setVisibility(View.INVISIBLE);
        cakeAnim = (AnimationDrawable) cake.getDrawable();


        controlButtonsContainer = findViewById(AppResourceIds.ResourceIds.controls_container);

        replayBtn = (ImageView) controlButtonsContainer.findViewById(AppResourceIds.ResourceIds.replay);
        replayBtn.setOnClickListener(handleRestartClicked);

        stopBtn = (ImageView) controlButtonsContainer.findViewById(AppResourceIds.ResourceIds.stop);
        stopBtn.setOnClickListener(handleStopClicked);

        playPauseBtn = (ImageView) controlButtonsContainer.findViewById(AppResourceIds.ResourceIds.play_pause);
        playPauseBtn.setOnClickListener(handlePlayPauseClicked);

        favoritesBtn = (ImageView) controlButtonsContainer.findViewById(AppResourceIds.ResourceIds.player_favorites);
        // Sets the initial favorites icon before the listener is attached; for non-VOD items this
        // call sets no icon.
        setCorrectFavoritesImage();
        favoritesBtn.setOnClickListener(handleFavoritesClicked);

        playerButton.setLongClickable(true);

        playerButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long click without a preceding touch-down on the hidden controller is ignored.
                // Returning true consumes the long click either way.
                if (longClickStarted) {

                    cakeAnim.start();
                    cake.setVisibility(View.VISIBLE);

                    // The reveal is not immediate: ShowTimerTask runs after frames * 17 ms, and
                    // releasing before then cancels it through the touch listener.
                    timer = new Timer();
                    timer.schedule(new APLightFavoritesMediaController.ShowTimerTask(), (cakeAnim.getNumberOfFrames() * DELAY_MULTIPLIER_SHOWING_CONTROLLER));
                }
                return true;
            }
        });


        playerButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the view's own press handling in place, and that
                // handling is what produces the long click.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    // While the buttons are visible, any touch-down on the icon hides them at
                    // once.
                    if (controllerVisible) {

                        handleHideControlls();


                    } else
                        longClickStarted = true;
                } else if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                    // Releasing during the hold undoes everything the long click started: the
                    // flag, the animation, the visible cake and the pending reveal timer.
                    if (!controllerVisible) {
                        longClickStarted = false;
                        cakeAnim.stop();
                        cake.setVisibility(View.INVISIBLE);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }

                return false;
            }
        });

    }

    /**
     * Restores the forward cake drawable that ShowTimerTask swapped for the reverse one, so the
     * next hold plays forward again. cakeAnim is re-read because setImageResource replaces the
     * drawable.
     */
    private void handleHideControlls() {
        controlButtonsContainer.setVisibility(View.GONE);
        controllerVisible = false;
        cakeAnim.stop();
        cake.setImageResource(AppResourceIds.DrawableIds.cake);
        cakeAnim = (AnimationDrawable) cake.getDrawable();
        cake.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing while favoritesBtn is null or for non-VOD playables; otherwise it picks the
     * active or inactive selector from the stored favorites state for the item id.
     */
    private void setCorrectFavoritesImage() {
        if (null != favoritesBtn) {
            if (mPlayable instanceof APVodItem)
                if (FavoritesClientUtil.isInFavorites(((APVodItem) mPlayable).getId()))
                    favoritesBtn.setImageResource(AppResourceIds.DrawableIds.player_favorite_active_selector);
                else
                    favoritesBtn.setImageResource(AppResourceIds.DrawableIds.player_favorite_not_active_selector);
        }
    }

    /**
     * Both callbacks end in init, so the controller is built whether or not the category loads; on
     * failure the item keeps its existing color.
     */
    private void loadVodColorBeforeInit() {
        AsyncTaskListener taskListener = new AsyncTaskListener<APCategory>() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, e.getMessage());
                init();
            }

            @Override
            public void onTaskComplete(APCategory result) {
                ((APVodItem) mPlayable).setColor(result.getColor());
                init();
            }
        };


        // The category is looked up by the item's show category id together with the current
        // account and broadcaster ids from AppData.
        APCategoryLoader categoryLoader = new APCategoryLoader(taskListener,
                ((APVodItem) mPlayable).getShow_category_id(),
                AppData.getAPAccount().getId(),
                AppData.getBroadcaster().getBroadcaster_id());
        categoryLoader.loadBean();

    }


    /**
     * TimerTask.run executes on the timer's background thread, so the hide is posted to the UI
     * thread.
     */
    private class HideTimerTask extends TimerTask {

        @Override
        public void run() {

            mPlayer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHideControlls();
                }
            });
        }
    }

    private class ShowTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                mPlayer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes the play/pause icon from the current playback state, since
                        // playback may have changed while the buttons were hidden.
                        playPauseBtn.setImageResource(mPlayer.getVideoViewWrapper().isPlaying() ? AppResourceIds.DrawableIds.player_pause_btn : AppResourceIds.DrawableIds.player_play_btn);

                        controlButtonsContainer.setVisibility(View.VISIBLE);
                        controllerVisible = true;
                        cakeAnim.stop();
                        // Swaps in the reverse cake animation. The auto-hide delay uses the new
                        // drawable's frame count, so it must be computed after cakeAnim is
                        // re-read.
                        cake.setImageResource(AppResourceIds.DrawableIds.cake_reverse);
                        cakeAnim = (AnimationDrawable) cake.getDrawable();

                        // Replaces the field's reference to the spent reveal timer with the hide
                        // timer.
                        timer = new Timer();
                        timer.schedule(new HideTimerTask(), (cakeAnim.getNumberOfFrames() * DELAY_MULTIPLIER_HIDING_CONTROLLER));
                        cakeAnim.start();

                    }
                });
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


    @Override
    public void setIsLive(boolean isStream) {
        // The interface's lifecycle and data calls are only logged here; this controller reads its
        // state from the Player directly.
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
        // This controller has no midroll markers, so callers receive null.
        return null;
    }

    @Override
    public void initSubtitlesBtn() {

    }

    @Override
    public void initCastButton() {

    }
}
