/*
 * Wraps a platform VideoView, which is both the view and the player, in the PlayerViewWrapper API.
 * The MediaPlayer that the prepared callback receives is kept in mp. The info listener and
 * subtitle work go through that MediaPlayer, so they do nothing until preparation has been
 * reported. The working order is setOnPreparedListener, then setVideoURI, then waiting for
 * onPrepared, and only then setOnInfoListener or the subtitle calls. Most other calls go to the
 * VideoView and also to the superclass.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calletro.util.ui.APVideoViewWrapper;

public class NativePlayerWrapper extends PlayerViewWrapper {

	VideoView player;

	MediaController mediaController;

	/**
	 * Null until the first onPrepared, then the MediaPlayer behind the VideoView.
	 */
	MediaPlayer mp;

	private APVideoViewWrapper.OnPlaybackCompletionListener onCompletionADListener = null;

	public NativePlayerWrapper(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {

		super.init(context);
		player = new VideoView(context);
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void pause() {
		super.pause();
		player.pause();
	}

	@Override
	public void seekTo(int seconds) {
		super.seekTo(seconds);
		player.seekTo(seconds);
	}
	
	@Override
	public void setMediaController(Object mediaController) {
		this.mediaController = (MediaController) mediaController;
		// The controller is also attached to the VideoView, which then manages it.
		player.setMediaController(this.mediaController);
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
	public void setOnErrorListener(final APVideoViewWrapper.OnErrorListener l) {
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return l.onError(mp, what, extra);
			}
		});
	}

	@Override
	public void setOnPreparedListener(final APVideoViewWrapper.OnPreparedListener l) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Saved before the caller is told, so that a caller which reacts to onPrepared can
				// already use the info and subtitle methods.
				NativePlayerWrapper.this.mp = mp;
				l.onPrepared(mp);
			}
		});
	}

	@Override
	public void setOnInfoListener(final APVideoViewWrapper.OnInfoListener onInfoListener) {
		// When no MediaPlayer is known yet, the listener is neither stored nor registered, so the
		// caller must call this again after onPrepared.
		if(mp != null){
			this.onInfoListener = onInfoListener;
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					NativePlayerWrapper.this.onInfoListener.onInfo(mp, what, extra);
					return true;
				}
			});
		}
		
	}

	@Override
	public void addSubtitles() {
		toggleSubsState(true);
	}

	@Override
	public void removeSubtitles() {
		toggleSubsState(false);
	}

	@Override
	public boolean isSubtitlesEnabled() {
		// Returns true when any track is a subtitle track, whether or not it is selected; false
		// before preparation.
		if(mp != null){
			MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
	        for (int i = 0; i < trackInfo.length; i++) {
	            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
	                return true;
	            }
	        }
		}
		return false;
	}
	
	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		// The superclass is told first, and then the VideoView loads the URI.
		player.setVideoURI(uri);
	}
	
	@Override
	public void start() {
		super.start();
		player.start();
	}	
	@Override
	public void stopPlayback() {
		super.stopPlayback();
		player.stopPlayback();
	}
	
	@Override
	public void toggleMediaControllerState() {
        // Toggling is skipped when no controller was set.
        if (mediaController == null) {
            return;
        }
                
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	@Override
	public View getPlayerView() {
		return player;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		player.setLayoutParams(layoutParams);
	}
	
	@Override
	public int getDuration() {
		return player.getDuration();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		//hide and show the view again so its video surface is refreshed
		player.setVisibility(View.GONE);
		
		player.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void playStream(Uri Url) {
		super.playStream(Url);
		// Streams go to the same VideoView as setVideoURI.
		player.setVideoURI(Url);
	}

  public boolean handleReload() {
		return true;
	}

  public boolean isPaused() {
		return false;
	}

  /**
   * Every subtitle track is selected or deselected; for example, with tracks video, audio,
   * subtitle, subtitle, enabling selects index 2 and then index 3.
   */
  private void toggleSubsState(boolean enable) {
      if(mp != null){
          MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
          for (int i = 0; i < trackInfo.length; i++) {
              if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                  if (enable) {
                      mp.selectTrack(i);
                  } else {
                      mp.deselectTrack(i);
                  }
              }
          }
      }
  }
}
