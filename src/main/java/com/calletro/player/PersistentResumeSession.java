/*
 * Keeps a resume position for on-demand items in a local database. A single shared instance is
 * rebound to the current video view and playable by getInstance, which also reloads whether a row
 * exists for the item and its saved position. updateLastPosition then inserts or updates that row,
 * and startTracking runs a timer that saves the view's current position periodically. A
 * configuration flag, re-read on each getInstance, turns persistence and tracking off.
 */
package com.calletro.player;

import android.database.Cursor;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.database.APVodItemDBHandler;
import com.calletro.util.ui.APVideoViewWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class PersistentResumeSession {
	private static PersistentResumeSession instance;
	
	private static final String TAG = PersistentResumeSession.class.getSimpleName();
	boolean itemExists= false;
	int lastPosition = 0;
	APVideoViewWrapper mVideoView;
	Playable playable;
	Timer timer;
	boolean disablePersistantResume = false;

	private PersistentResumeSession() {}
	
	/**
	 * Rebinds the shared instance on every call, so the last caller's view and playable are the
	 * ones the timer and database calls use.
	 */
	public static synchronized PersistentResumeSession getInstance(APVideoViewWrapper videoView, Playable playable) {
		if (instance == null) {
			instance = new PersistentResumeSession();
		}
		instance.mVideoView = videoView;
		instance.playable = playable;
		instance.checkVodItemState();
		return instance;
	}
	
	private void checkVodItemState () {
        disablePersistantResume = AppData.getBooleanProperty("disablePlayerResume");

        if (disablePersistantResume) {
            return;
        }

		// Only APVodItem playables are persisted, keyed by their id.
		if (playable instanceof APVodItem) {
			APVodItem apVodItem = ((APVodItem)playable);
			APVodItemDBHandler vodItemDB = null;
			
			try {
				vodItemDB = APVodItemDBHandler.init (CustomApplication.getAppContext());
				Cursor cursor = vodItemDB.get(apVodItem.getId());
				// A found row sets itemExists so later saves update it; no row resets lastPosition
				// to 0.
				if(cursor.moveToFirst()){
					// The third column of the row holds the saved position; it is narrowed from
					// long to int.
					lastPosition = (int) cursor.getLong(2);
					itemExists = true;					
				}else {
					itemExists = false;
					lastPosition = 0;
				}
				cursor.close();
			} catch (Throwable e) {
				Log.d(TAG, "Failed to init session: "+e.getMessage());
			} finally {
				if (vodItemDB != null){
					vodItemDB.close();
				}
			}
		}		
	}
	
	public int getLastPosition() {
		return lastPosition;
	}
	
	public void updateLastPosition (int position) {

        if (disablePersistantResume) {
            return;
        }

		if (playable instanceof APVodItem) {
			APVodItem apVodItem = ((APVodItem)playable);
			APVodItemDBHandler vodItemDB = null;
			
			try {
				vodItemDB = APVodItemDBHandler.init (CustomApplication.getAppContext());
			
				if (itemExists) {
					vodItemDB.update(apVodItem.getId(), position);
				} else {
					// A null duration is stored as 0; a non-numeric one throws, is logged below,
					// and leaves itemExists and lastPosition unchanged. Only a row id of 0 or more
					// marks the item stored, so a -1 result makes the next save try the insert
					// again.
					int row = (int) vodItemDB.insert(apVodItem.getId(),playable.getPlayableName(), apVodItem.getDuration()==null?0:Integer.parseInt(apVodItem.getDuration()), position);
					if (row > -1) itemExists = true;
				}
				lastPosition = position;
			} catch (Throwable e) {
				Log.d(TAG, "Failed to update: "+e.getMessage());
			} finally {
				if (vodItemDB != null){
					vodItemDB.close();
				}
			}
		}		
	}
	
	public void removeEntry () {
        if (disablePersistantResume) {
            return;
        }

		if (playable instanceof APVodItem) {
			APVodItem apVodItem = ((APVodItem)playable);
			APVodItemDBHandler vodItemDB = null;
				
			try {
				vodItemDB = APVodItemDBHandler.init (CustomApplication.getAppContext());
				
				vodItemDB.delete(apVodItem.getId());
				
				vodItemDB.close();
			} catch (Throwable e) {
				Log.d(TAG, "Failed to remove entry: "+e.getMessage());
			} finally {
				if (vodItemDB != null){
					vodItemDB.close();
				}
			}
		}		
	}
	
	public void startTracking () {

        if (disablePersistantResume) {
            return;
        }

		// Cancels any earlier timer so repeated calls keep one running; the first save comes after
		// 10 s, then every 5 s.
		stopTracking();
		timer = new Timer();
		timer.schedule(new PersistTimerTask(), 10000, 5000);
	}
	
	public void stopTracking () {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Clears only the static reference, so the next getInstance builds a fresh session; the timer
	 * is stopped only through stopTracking.
	 */
	public void dispose() {
		instance = null;				
	}

	
	private class PersistTimerTask extends TimerTask {

		@Override
		public void run() {

			try {
				// Runs on the Timer thread; an IllegalStateException from reading the position
				// skips this tick only.
				updateLastPosition(mVideoView.getCurrentPosition());
			}
			catch(IllegalStateException e) {
				
			}
		}
		
	}
}
