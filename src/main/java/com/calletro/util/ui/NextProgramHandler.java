package com.calletro.util.ui;

import android.os.Handler;

import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps listeners informed of whether a program is running on a channel, re-checking on a timer
 * driven by a main handler.
 */
public class NextProgramHandler {
	public static final int STATE_NO_PROGRAMS = 1;
	public static final int STATE_NO_PROGRAM_RUNNING = 2;
	public static final int STATE_PROGRAM_RUNNING = 3;
	/**
	 * One day in milliseconds (86,400,000), the longest delay between iterations.
	 */
	private static long  MILLISECONDS_PER_DAY = 24L * 60 * 60 * 1000;
	private static final int LOOP_MESSAGE = 0;
	
	public interface ProgramStateChangeListener{
		/**
		 * Handle program state change.
		 * @param newState the program state change
		 * @param nextPrograms up to N next or current program, 
		 *          where N is determined by how many programs to look 
		 *          ahead when listening for changes, specified in the 
		 *          constructor
		 * @param channelId the channel where the programs are running 
		 * @param isCurrentChannel whether the first program is live
		 */
		public void onProgramStateChanged(int newState, List<APProgram> nextPrograms, String channelId, boolean isCurrentChannel);
	}
	
	public interface OnLoadFinishListener{
		public void onLoadFinish();
		public void onLoadFailed(Exception ex);
	}
	
	/** List of all the classes interested to handle state change */
	private List<ProgramStateChangeListener>_stateChangeListeners = new ArrayList<NextProgramHandler.ProgramStateChangeListener>();
	/** The current state of the programs state const values */
	private int currentState = -1;
	/** The  the channel id of current listening channel */
	private String _channelId;
	/** The current account id, which the data should be fetched for */
	private String _accountId;
	/** 
	 * How many programs should be looked ahead, when
	 * listening for changes 
	 */
	private int _requiredPrograms;
	/** 
	 * Inner cache of all the loaded programs of this channel
	 */
	private List<APProgram>_nextPrograms;
	
	private boolean _wasLoaded;
	
	/**
	 * All state is read and changed on the thread that created this handler, so iterations never
	 * run at the same time.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOOP_MESSAGE){
				iterate();	
			}
		};		
	};
	
	/**
	 * 
	 * @param channelId the channel id that should be listened to
	 * @param programsNum number of next programs that should be 
	 *          looked ahead, when listening for changes
	 */
	public NextProgramHandler(String channelId, int programsNum){
		_accountId = AppData.getAPAccount().getId();
		_channelId = channelId;
		_requiredPrograms = programsNum; 
	}
	
	/**
	 * Initialize the timer and start the loaded cycle
	 */
	public void start(){
		// With one required program the channel's cached next program is used, skipping a guide
		// load unless that program is over.
		if (_requiredPrograms == 1){
			startForOneProgram();
		}else{
			//initialize new empty list
			setNextPrograms(new ArrayList<APProgram>());
			setNotLoaded();
		}
		iterate();
	}
	
	/**
	 * Special case, when required number
	 * of programs is 1. 
	 */
	private void startForOneProgram(){
		APProgram new_current_program = AppData.getAPAccount().getChannel(_channelId).getNext_program();
		// If the program descriptions for the 
		// channel is over, update channel info 
		// from server
		if (DateUtil.isProgramOver(new_current_program)){
			setNextPrograms(new ArrayList<APProgram>());
			setNotLoaded();
		}else{
			APProgram[] new_current_program_list = new APProgram[] { new_current_program };
			List<APProgram> new_current_programs = new ArrayList<APProgram>(Arrays.asList(new_current_program_list));
			setNextPrograms(new_current_programs);
			setLoaded();
		}
	}

	/**
	 * Remove all allocated callbacks and messages, and 
	 * loop the handler to first kill the current timer, and don't
	 * create multiple loop chains.
	 * 1. Get next programs
	 * 2. If cache is sufficient for new required programs: notify and loop, else and if loaded previously: notify and loop, else:
	 * 3. Load next programs with configured number of programs to look ahead and then notify and loop
	 */
	private void iterate(){
		// Remove all allocated callbacks and messages
		handler.removeCallbacksAndMessages(null);
		// Drops ended programs first so the sufficiency check counts only current and upcoming
		// ones.
		updateCache();
		List<APProgram>nextPrograms = getNextPrograms();
		// Clearing the loaded flag lets a later shortfall trigger a fresh load.
		if(isCacheSufficient(nextPrograms)){
			setNotLoaded();
			notifyAndLoop(nextPrograms);
		}else if(isLoaded()){
			notifyAndLoop(nextPrograms);
		}else{
			OnLoadFinishListener listener = new OnLoadFinishListener() {
				@Override
				public void onLoadFinish() {
					setLoaded();
					List<APProgram>nextPrograms = getNextPrograms();
					notifyAndLoop(nextPrograms);
				}
				
				@Override
				public void onLoadFailed(Exception ex) {
					List<APProgram>nextPrograms = getNextPrograms();
					notifyAndLoop(nextPrograms);
				}
			};
			loadNextPrograms(listener);
		}
	}

	/**
	 * Schedule the next iteration
	 * @param delay the delay that should be set
	 */
	private void loop(long delay){
		handler.sendEmptyMessageDelayed(LOOP_MESSAGE, delay);
	}
	
	/**
	 * Notifies the listeners of current state
	 * and loop for next iteration.
	 * @param nextPrograms list of next programs, 
	 *          required for loop
	 */
	private void notifyAndLoop(List<APProgram> nextPrograms){
		// Calculate time for next timer iteration
		long delay = 24L * 60 * 60 * 1000;
		APProgram nextProgram = nextPrograms.isEmpty() ? null : nextPrograms.get(0);
		int newState = -1;
		if(nextProgram == null){
			newState = STATE_NO_PROGRAMS;
			delay = MILLISECONDS_PER_DAY;
		}else if (DateUtil.isProgramCurrentlyRunning(nextProgram)){
			newState = STATE_PROGRAM_RUNNING;
			// The delay is capped at one day, so with a program ending in 90 minutes the next
			// check is in 5,400,000 ms.
			delay = Math.min(DateUtil.getTimeToNextProgramEnd(nextProgram),MILLISECONDS_PER_DAY);
		}else{
			newState = STATE_NO_PROGRAM_RUNNING;
			delay = Math.min(DateUtil.getTimeToNextProgram(nextProgram),MILLISECONDS_PER_DAY);
		}
		//notify and loop
		setCurrentState(newState);
		notifyListeners(nextPrograms);
		loop(delay);
	};
	
	public APProgram getNextProgram(){
		// Throws if called before start, while _nextPrograms is still null.
		for (APProgram program : _nextPrograms) {
			if (!DateUtil.isProgramOver(program)){
				return program;
			}
		}
		return null;
	}
	
	/**
	 * Return sub list of _nextPrograms containing
	 * the current running program and maximum of
	 * _requiredPrograms of the next programs.
	 * If no current program, return the next required
	 * programs.
	 * @return sub list or empty list (never null)
	 */
	private List<APProgram>getNextPrograms(){
		List<APProgram>nextPrograms = new ArrayList<APProgram>();
		int firstProgramIndex = findCurrentOrNextProgramIndex(_nextPrograms);
		// Index 0 and a positive index both take at most _requiredPrograms items, e.g. index 2, 5
		// required, 4 cached gives items 2 to 3.
		if (firstProgramIndex == 0){
			// return N programs
			int endIndex = _requiredPrograms;
			int lastIndex = _nextPrograms.size();
			endIndex = Math.min(endIndex, lastIndex);
			// subList returns a view backed by the cache, not a copy.
			nextPrograms = _nextPrograms.subList(0, endIndex);
		}else if(firstProgramIndex > 0){
			// return current program and (N-1) next programs
			int startIndex = firstProgramIndex;
			int endIndex = _requiredPrograms + startIndex;
			int lastIndex = _nextPrograms.size();
			endIndex = Math.min(endIndex, lastIndex);
			nextPrograms = _nextPrograms.subList(startIndex, endIndex);
		}
		return nextPrograms;
	}
	
	/**
	 * Notify the listeners of a change.
	 * @param nextPrograms that will be send to listener
	 */
	private void notifyListeners(List<APProgram> nextPrograms){
		APProgram nextProgram = nextPrograms.isEmpty() ? null : nextPrograms.get(0);
		for (ProgramStateChangeListener changeListener: _stateChangeListeners) {
			if (nextProgram != null){
				boolean isCurrent = "true".equals(nextProgram.getIs_live()) ? true : false;
				changeListener.onProgramStateChanged(getCurrentState(), nextPrograms, _channelId, isCurrent);
			}else{
				// With no programs listeners receive a null list, not an empty one.
				changeListener.onProgramStateChanged(getCurrentState(), null, _channelId, false);
			}
		}
	}
	
	private void setNextPrograms(List<APProgram> nextPrograms){
		_nextPrograms = new ArrayList<APProgram>();
		if (nextPrograms != null){
			_nextPrograms = nextPrograms;
		}
	}
	
	/**
	 * Returns the index of the first program not yet over, or -1 when the list is empty or every
	 * program is over.
	 */
	private int findCurrentOrNextProgramIndex(List<APProgram> nextPrograms){
		int index = 0;
		// extra check to avoid
		// AIOOBE on empty list
		while(index < nextPrograms.size()){
			if (!DateUtil.isProgramOver(nextPrograms.get(index))){
				break;
			}
			++index;
		}
		// if all programs are over and no next program, return -1
		if(nextPrograms.isEmpty() || index == nextPrograms.size()){
			index = -1;
		}
		return index;
	}
	
	private void updateCache(){
		int firstProgramIndex = findCurrentOrNextProgramIndex(_nextPrograms);
		if (firstProgramIndex > 0){
			// Keeps a view of the remaining programs; the first program not yet over becomes index
			// 0.
			_nextPrograms = _nextPrograms.subList(firstProgramIndex, _nextPrograms.size());
		}
	}
	
	/**
	 * Load guide using program guide loader.
	 * @param listener notified when loading finished or failed
	 */
	private synchronized void loadNextPrograms(final OnLoadFinishListener listener){
		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void onTaskStart() {}
			
			public void onTaskComplete(Object result) {
				onGuideLoaded((APProgramsGuide)result);
			}
			
			public void onGuideLoaded(APProgramsGuide guide){
				setNextPrograms(guide.getPrograms());
				listener.onLoadFinish();
			}
			
			public void handleException(Exception ex) {
				listener.onLoadFailed(ex);
			}
		};
		APProgramsGuideLoader programsGuideLoader = new APProgramsGuideLoader(taskListener ,_channelId,_accountId);
		programsGuideLoader.loadBean();
	}
	
	private boolean isCacheSufficient(List<APProgram> nextPrograms){
		return nextPrograms.size() >= _requiredPrograms;
	}
	
	private boolean isLoaded(){
		return _wasLoaded;
	}
	
	private void setLoaded(){
		_wasLoaded = true;
	}
	
	private void setNotLoaded(){
		_wasLoaded = false;
	}
	
	//==================================
	//    GETTERS AND SETTER
	//==================================
	
	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public void setStateChangeListener(ProgramStateChangeListener listener){
		_stateChangeListeners.add(listener);
	}
	
	public void removeStateChangeListener(ProgramStateChangeListener listener){
		_stateChangeListeners.remove(listener);
	}
}
