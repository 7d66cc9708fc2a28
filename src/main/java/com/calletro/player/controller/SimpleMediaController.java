/*
 * This is an overlay of video playback controls that drives an APVideoViewWrapper with a
 * play/pause toggle, a seek bar with elapsed and total time labels, and backward and forward skip
 * listeners. setPlayer and initView must both run before show, the toggle or any listener is used,
 * because each of them reads the player and the views looked up during init. show loads the seek
 * bar from the player, slides the bar in, and starts two java.util.Timer jobs: a position refresh
 * every 200 ms, posted to the UI thread, and a one-shot hide task. The seekingActionInProgress
 * flag is shared by the seek bar listener and both timers, so a drag is not overwritten and the
 * bar does not hide while the user is seeking.
 */
package com.calletro.player.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleMediaController extends RelativeLayout implements APMediaControllerI  {

	/**
	 * Delay in milliseconds before the bar auto-hides after show, four seconds.
	 */
	private static final int CUSTOM_HIDE_TIME = 4000;
	protected Activity mContext;

	protected ImageView playPauseBtn, backwardBtn, forwardBtn;
	protected SeekBar seekbar;
	protected View seekbarContainer;
	protected TextView elapsedTime, totalTime;
	protected boolean seekingActionInProgress = false;
	protected Timer currentPositionTimer, postWatchActionTimer;
	protected APVideoViewWrapper player;
	protected Timer hideTimer;
	protected MidrollView midrollImageView;

	public SimpleMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the context is an Activity, which the timers
		// later need for runOnUiThread.
		this.mContext = (Activity) context;
	}

	public SimpleMediaController(Context context) {
		super(context);
		this.mContext = (Activity) context;
	}

	@Override
	public void initView() {
		inflateLayout();
		initPlayPauseBtn();
		initSeekBar();
	}

	protected void inflateLayout() {
		// Attaching to this view makes the inflated widgets its children, so the later
		// findViewById calls find them here.
		LayoutInflater.from(mContext).inflate(OSUtil.getLayoutResourceIdentifier("simple_media_controller"), this, true);
	}

	protected void initPlayPauseBtn() {
		playPauseBtn = (ImageView) findViewById(OSUtil.getResourceId("play_pause_btn"));
		playPauseBtn.setOnClickListener(togglePlay);
	}

	protected OnClickListener togglePlay = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The icon shows what the next tap will do, so after pausing it switches to the play
			// image.
			if (player.isPlaying()) {
				player.pause();
				AnalyticsAgentUtil.logPauseButtonPressed();
				playPauseBtn.setImageDrawable(mContext.getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("simple_video_player_play_btn")));
			} else {
				player.start();
				AnalyticsAgentUtil.logResumeButtonPressed();
				playPauseBtn.setImageDrawable(mContext.getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("simple_video_player_pause_btn")));
			}
		}
	};

	protected OnClickListener handleBackward = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Steps back 5000 ms but never below zero: at 3200 the player seeks to 0, and the
			// pending hide is replaced by one 2 s away.
			int newPos = Math.max(player.getCurrentPosition()-5000,0);
			player.seekTo(newPos);
			startHideTask(2000);
		}
	};
	protected OnClickListener handleForward = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Steps forward 15000 ms capped at the duration: at 50000 of 60000 it seeks to 60000.
			int newPos = Math.min(player.getCurrentPosition()+15000,player.getDuration());
			player.seekTo(newPos);
			startHideTask(2000);
		}
	};

	protected void initSeekBar() {
		seekbarContainer = findViewById(OSUtil.getResourceId("seekbarContainer"));
		elapsedTime = (TextView) findViewById(OSUtil.getResourceId("time_elapsed"));
		totalTime = (TextView) findViewById(OSUtil.getResourceId("total_time"));
		midrollImageView = (MidrollView) findViewById(OSUtil.getResourceId("midroll_image"));
		seekbar = (SeekBar) findViewById(OSUtil.getResourceId("seekbar"));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The player only seeks when the thumb is released, and the refresh timer restarts
				// afterwards so it cannot pull the thumb back during a drag.
				player.seekTo(seekBar.getProgress());
				seekingActionInProgress = false;
				startCurrentPositionTimer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stopping the refresh timer while the user holds the thumb keeps periodic
				// setProgress calls from fighting the drag.
				seekingActionInProgress = true;
				player.seekStart(seekBar.getProgress());
				stopCurrentPositionTimer();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags update the label here, because the refresh timer already writes it
				// and its setProgress calls arrive with fromUser false.
				if (fromUser) {
					String elapsedTimeStr=StringUtil.parseDuration(""+progress);
					elapsedTime.setText(elapsedTimeStr);
				}
			}
		});
	}

	/**
	 * Cancelling first leaves at most one pending hide, and each call starts a new Timer thread.
	 */
	protected void startHideTask(int delay) {
		stopHideTask();
		hideTimer  = new Timer();
		hideTimer.schedule(new HideTask(), delay);
	}

	public void stopHideTask() {
		if (hideTimer != null) {
			hideTimer.cancel();
		}
	}

	@Override
	public void toggleMediaControllerState() {
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	@Override
	public void show() {

		int currentPosInt = player.getCurrentPosition();
		int totalDurationInt = player.getDuration();

		seekbar.setVisibility(View.VISIBLE);

		// Max and progress use the same units the player reports, so the thumb's position matches
		// the playback position directly.
		seekbar.setMax(totalDurationInt);
		seekbar.setProgress(currentPosInt);
		String elapsedTimeStr=StringUtil.parseDuration(""+currentPosInt);
		elapsedTime.setText(elapsedTimeStr);
		String totalDurationStr=StringUtil.parseDuration(""+totalDurationInt);
		totalTime.setText(totalDurationStr);

		// Pull the seekbar up by half of its thumb offset
		RelativeLayout.LayoutParams lp = (LayoutParams) seekbar.getLayoutParams();
		// A negative margin of half the thumb offset, for example -10 for an offset of 20, lifts
		// the bar so the thumb straddles the top edge.
		lp.topMargin = seekbar.getThumbOffset() * -1 / 2;

		startCurrentPositionTimer();
		setVisibility(View.VISIBLE);

		// Slides the bar down from 100 px above its place over 300 ms.
		Animation animation = new TranslateAnimation(0, 0, -100, 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {

			}
			@Override
			public void onAnimationRepeat(Animation a) {

			}
			@Override
			public void onAnimationEnd(Animation a) {
				setVisibility(View.VISIBLE);
				clearAnimation();
			}
		});
		animation.setFillAfter(true);
		startAnimation(animation);

		// The auto-hide runs unless a skip or a drag postpones it.
		startHideTask(CUSTOM_HIDE_TIME);
	}

	@Override
	public void hide() {

		Animation animation = new TranslateAnimation(0, 0, 0, -100);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {

			}
			@Override
			public void onAnimationRepeat(Animation a) {

			}
			@Override
			public void onAnimationEnd(Animation a) {
				// The bar is set GONE only once the slide-out ends, so it stays visible while it
				// animates away.
				setVisibility(View.GONE);
				clearAnimation();
			}
		});
		animation.setFillAfter(true);
		// Start animating the layout
		setVisibility(View.VISIBLE);
		startAnimation(animation);

		if (hideTimer != null) {
			try {
				hideTimer.cancel();
			} catch (Throwable e) {
			}
		}
		stopCurrentPositionTimer();
	}

	public void startCurrentPositionTimer() {

		currentPositionTimer = new Timer();

		// The first tick comes after 200 ms and then every 200 ms; each tick posts to the UI
		// thread because views can only be changed there.
		currentPositionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int currentPos = player.getCurrentPosition();
						String elapsedTimeStr=StringUtil.parseDuration(""+currentPos);
						elapsedTime.setText(elapsedTimeStr);
						// The thumb is left alone while the user is dragging it.
						if (seekingActionInProgress == false) {
							seekbar.setProgress(currentPos);
						}

					}
				});
			}
		},200,200);
	}

	public void stopCurrentPositionTimer() {
		if (currentPositionTimer != null) {
			try {
				currentPositionTimer.cancel();
			} catch (Throwable e) {

			}
		}
	}

	@Override
	public void setPlayer(APVideoViewWrapper player) {
		this.player = player;
	}

	protected class HideTask extends TimerTask {

		@Override
		public void run() {
			// This runs on the timer thread, and an active drag pushes the hide back by 2 s
			// instead of hiding.
			if (seekingActionInProgress) {
				startHideTask(2000);
				return;
			}
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						hide();
					} catch (Throwable e) {

					}
				}
			});
		}
	}

	/**
	 * This controller has no default visibility, subtitles, social bar, cast or live handling, so
	 * these interface methods do nothing.
	 */
	@Override
	public void setDefaultVisibility() {
		
	}

	@Override
	public MidrollView getMidrollImageView() {
		return this.midrollImageView;
	}

	@Override
	public void initSubtitlesBtn() {
	}
	@Override
	public void setFBData(APSocialBarData data){
	}

	@Override
	public void initCastButton() {
		
	}

	@Override
	public void setIsLive(boolean isLive) {}

	@Override
	public void setPlayableItem(Playable playable) {}
}
