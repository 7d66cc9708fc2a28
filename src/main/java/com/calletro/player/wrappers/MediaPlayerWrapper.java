/*
 * Wraps a platform android.media.MediaPlayer in the PlayerViewWrapper API without a view of its
 * own: getPlayerView returns null and setLayoutParams does nothing. Every method except init uses
 * player without a null check, so init must have run first. setVideoURI resets the player, sets
 * the new source and starts asynchronous preparation. The listener setters wrap the wrapper's
 * callbacks in MediaPlayer callbacks.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.calletro.util.ui.APVideoViewWrapper;

public class MediaPlayerWrapper extends PlayerViewWrapper {
	
	Context mContext;
	
	MediaPlayer player;
	
	MediaController mediaController;

	public MediaPlayerWrapper(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context) {
		
		this.mContext = context;
		super.init(context);
		
		// The player is created without a display surface and no looping is set.
		player = new MediaPlayer();
		
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// Reports the end of a seek through the superclass's onSeekEnd.
				onSeekEnd();
			
			}
		});
	}
	
	@Override
	public void	start() {
		super.start();
		player.start();
	}
	
	@Override
	public void 	pause() {
		super.pause();
		player.pause();
	}
	@Override
	public void 	stopPlayback() {
		super.stopPlayback();
		player.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is released, so no other method may be used after this.
		player.release();
	}
	
	@Override
	public void seekTo(int seconds) {
		super.seekTo(seconds);
		// The value is passed to the player unchanged.
		player.seekTo(seconds);
	}
	
	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}
	
	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}
	
	@Override
	public void toggleMediaControllerState() {
		// setMediaController must have been called with a MediaController first.
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}
	
	@Override
	public void setMediaController(Object mediaController) {
		// Any object that is not a MediaController fails this cast.
		this.mediaController = (MediaController) mediaController;
	}
	
	@Override
	public void setVideoURI(Uri Url) {
	    try {
            String path = Url.toString();
            // The reset lets a player that already has a source take a new one.
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
            // Runs only when the source was set and preparation started; on any exception the
            // trace is printed and the superclass never hears of the URI.
            super.setVideoURI(Url);
 
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
		
	}
	
	@Override
	public void setOnPreparedListener(final APVideoViewWrapper.OnPreparedListener l) {
		// The listener is not kept in a field, so only the current player has it.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				l.onPrepared(mp);				
			}
		});
	}
	
	@Override
	public void setOnInfoListener(final APVideoViewWrapper.OnInfoListener onInfoListener) {
		this.onInfoListener  = onInfoListener;
		// The listener is stored in the superclass field and read again on each event.
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				MediaPlayerWrapper.this.onInfoListener.onInfo(mp, what, extra);
				return true;
			}
		});
	}
	
	@Override
	public void setOnErrorListener(final APVideoViewWrapper.OnErrorListener l) {
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The listener's return value decides whether the platform counts the error as
				// handled.
				return l.onError(mp, what, extra);
			}
		});
	}
	
	@Override
	public void setOnPlaybackCompletionListener(final APVideoViewWrapper.OnPlaybackCompletionListener l) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onPlayabackCompletion(mp);
			}
		});
	}
	
	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public View getPlayerView() {
		return null;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		
	}

	@Override
	public boolean handleReload() {
		// Reports that this wrapper handles reloads itself.
		return true;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	

}
