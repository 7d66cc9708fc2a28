/*
 * Wraps a LifeVibes LVMediaPlayer in the PlayerViewWrapper API, with an LVSurfaceView as the
 * on-screen view. setVideoURI only registers a surface callback holding the path; the data source
 * is set and preparation starts in surfaceCreated. The wrapper keeps every listener in a field so
 * that a player rebuilt after a surface loss can be given them again. Control methods call the
 * superclass first and then the player, and do nothing while the player is null.
 * captureCurrentPosition saves a position that getCurrentPosition can return once the player is
 * gone.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;
import com.lifevibes.LVSurfaceView;
import com.lifevibes.lvmediaplayer.LVMediaPlayer;

/**
 * Adapts an LVMediaPlayer drawing into an LVSurfaceView; loading is deferred until the surface
 * exists, the player is released when the surface is destroyed and built again when it is
 * created.
 */
public class LVMediaPlayerWrapper extends PlayerViewWrapper {

	private static final String TAG = LVMediaPlayerWrapper.class.getSimpleName();

	/**
	 * Null from surfaceDestroyed until the next surfaceCreated rebuilds it through init.
	 */
	public LVMediaPlayer player;

	LVSurfaceView playerView;

	Context mContext;
	/**
	 * Replaced on each setVideoURI, so that only the newest path is loaded when the surface is
	 * created.
	 */
	SurfaceHolder.Callback holderCallback = null;
	long mCurrentPosition = 0;
	private APVideoViewWrapper.OnPlaybackCompletionListener onPlaybackCompletionListener = null;
	private APVideoViewWrapper.OnPreparedListener onPreparedListener = null;
	private APVideoViewWrapper.OnErrorListener onErrorListener = null;
	@SuppressWarnings("unused")
	private boolean holderCallbackAttached = false;
	/**
	 * Fallback for getCurrentPosition, set only by captureCurrentPosition.
	 */
	int lastCurrentPosition = 0;

	public LVMediaPlayerWrapper(Context context) {
		super(context);
	}

	@Override
	public void init(Context context) {

		// Kept so that surfaceCreated can call init again with the same context.
		mContext = context;
		super.init(context);

		// The player is created here, but surfaceDestroyed releases it and sets it to null, so
		// the player calls below check for null first.
		player = new LVMediaPlayer(context);
		player.setLooping(false);
		//set Verimatrix parameters (if such parameters were added to the configuration)
		String bootAddress = AppData.getProperty("vcasBootAddress");
		if (!StringUtil.isEmpty(bootAddress)) {
			player.setVerimatrixBootAddress(bootAddress);
		}
		String companyName = AppData.getProperty("vcasCompanyName");
		if (!StringUtil.isEmpty(companyName)) {
			player.setVerimatrixCompanyName(companyName);
		}
		// The view is created once and reused when init runs again, because its holder carries the
		// registered HolderCallback; a new view would lose that callback.
		if (playerView == null) {
			playerView = new LVSurfaceView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			playerView.setLayoutParams(params);
		}

		// Seek completion from the player is passed on through the superclass's onSeekEnd.
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				onSeekEnd();

			}
		});

	}

	@Override
	public void start() {
		// When the player is null, the superclass state is left unchanged too.
		if (player != null) {
			super.start();
			player.start();
		}
	}

	@Override
	public void pause() {
		if (player != null) {
			super.pause();
			player.pause();
		}
	}

	@Override
	public void stopPlayback() {

		if (player != null) {
			super.stopPlayback();
			player.stop();
		}
	}

	@Override
	public void seekTo(int seconds) {
		if (player != null) {
			super.seekTo(seconds);
			player.seekTo(seconds);
		}
	}

	@Override
	public boolean isPlaying() {
		// A released player counts as not playing.
		return player != null && player.isPlaying();
	}

	@Override
	public void setOnInfoListener(final APVideoViewWrapper.OnInfoListener onInfoListener) {
		// Stored before the null check so that surfaceCreated can hand it to a rebuilt player.
		this.onInfoListener = onInfoListener;
		if (player == null) {
			return;
		}
		player.setOnInfoListener(new LVMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				LVMediaPlayerWrapper.this.onInfoListener.onInfo(mp, what, extra);
				// Always reports the event as handled.
				return true;
			}
		});
	}

	@Override
	public void setMediaController(Object mediaController) {
	}

	@SuppressWarnings("boxing")
	@Override
	public int getCurrentPosition() {
		int position;
		// A null player throws here, and any Throwable is answered with the captured position; for
		// example, capture 42000, let the surface be destroyed, and this returns 42000.
		try {
			position = player.getCurrentPosition();
		} catch (Throwable t) {
			position = lastCurrentPosition;
		}

		return position;

	}

	/**
	 * Call while the player still exists, such as before the surface goes away, so the fallback is
	 * current.
	 */
	public void captureCurrentPosition() {
		lastCurrentPosition = getCurrentPosition();
	}

	public int getLastCurrentPosition() {
		return lastCurrentPosition;
	}

	@Override
	public void toggleMediaControllerState() {
	}

	private class HolderCallback implements SurfaceHolder.Callback {

		/**
		 * The URI string given to setVideoURI, loaded each time the surface is created.
		 */
		String path;

		public HolderCallback(String path) {
			this.path = path;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@SuppressWarnings("boxing")
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// A player released by surfaceDestroyed is built again, with the listeners set so far.
				if (player == null) {
					init(mContext);
					if (onPreparedListener != null) setOnPreparedListener(onPreparedListener);
					if (onErrorListener != null) setOnErrorListener(onErrorListener);
					if (onInfoListener != null) setOnInfoListener(onInfoListener);
					if (onPlaybackCompletionListener != null) setOnPlaybackCompletionListener(onPlaybackCompletionListener);
				}
				// The view must be attached before the source is set and asynchronous preparation
				// starts; the prepared listener fires later.
				player.setVideoView(playerView);
				player.setDataSource(path);
				player.prepareAsync();

			} catch (Exception e) {
				// The failure is logged and reported to the error listener with what and extra
				// both 0.
				Log.e(TAG, "Failed to set path " + path + " - " + e.getClass() + " :: " + e.getMessage());
				onErrorListener.onError(player, 0, 0);
			}
		}

		@SuppressWarnings("boxing")
		public void surfaceDestroyed(SurfaceHolder holder) {
			APLogger.debug(TAG, "surfaceDestroyed");
			if (player != null) {
				// The view is detached before release, and the field is cleared so that every null
				// check skips the released player.
				player.setVideoView(null);
				APLogger.debug(TAG, "release");
				player.release();
				player = null;
			}
		}

	}

	@Override
	public void setVideoURI(Uri url) {
		super.setVideoURI(url);
		String path = url.toString();

		// The old callback is removed so that a surface creation loads only this path.
		playerView.getHolder().removeCallback(holderCallback);
		holderCallback = new HolderCallback(path);
		playerView.getHolder().addCallback(holderCallback);
		APLogger.debug(TAG, "setVideoURI :: " + path);

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		playerView.setLayoutParams(layoutParams);

	}

	@Override
	public View getPlayerView() {
		return playerView;
	}

	@Override
	public int getDuration() {
		// Returns 0 while no player exists.
		if (player != null) {
			return player.getDuration();
		}
		return 0;
	}

	@Override
	public boolean handleReload() {
		// Reload handling is left to the caller.
		return false;
	}

	@Override
	public void setOnPreparedListener(APVideoViewWrapper.OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;

		// Registered on the current player only; the next surfaceCreated gives them to the player it
		// builds in place of one that surfaceDestroyed released.
		if (player == null) {
			return;
		}
		player.setOnPreparedListener(new LVMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				APLogger.debug(TAG, "onPrepared");
				LVMediaPlayerWrapper.this.onPreparedListener.onPrepared(mp);

			}
		});

	}

	@Override
	public void setOnErrorListener(APVideoViewWrapper.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;

		if (player == null) {
			return;
		}
		player.setOnErrorListener(new LVMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				APLogger.debug(TAG, "onError");
				// When a completion listener is set, errors are reported as completion and the
				// error listener is not called; it is called only when no completion listener
				// exists.
				if (onPlaybackCompletionListener != null) {
					onPlaybackCompletionListener.onPlayabackCompletion(mp);
				} else {
					LVMediaPlayerWrapper.this.onErrorListener.onError(mp, what, extra);
				}
				return true;
			}
		});
	}

	@Override
	public void setOnPlaybackCompletionListener(APVideoViewWrapper.OnPlaybackCompletionListener onPlayabackCompletionListener) {
		this.onPlaybackCompletionListener = onPlayabackCompletionListener;

		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new LVMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onPlayabackCompletion");
				LVMediaPlayerWrapper.this.onPlaybackCompletionListener.onPlayabackCompletion(mp);
			}
		});

	}

	@Override
	public boolean isPaused() {
		// Paused state is not tracked, so this is always false.
		return false;
	}

}
