/*
 * Loads the program guide for one channel from a given start date and forwards either the programs
 * or the exception to the listener. Each loadPrograms call starts a new request, and the listener
 * receives exactly one callback for it.
 */
package com.calletro.genericapp.loaders;

import android.util.Log;

import com.calletro.genericapp.interfaces.IProgramsLoaderListener;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Date;

public class ProgramsLoader
{
	private final String TAG = ProgramsLoader.class.getSimpleName();
	private final String KEY_PREFIX = "epg_program_";
	
	
	private IProgramsLoaderListener mListener;
	private String mChannelId;
	
	public ProgramsLoader(IProgramsLoaderListener listener, String channelId)
	{
		mListener = listener;
		mChannelId = channelId;
		
	}

	public void loadPrograms(Date startDate)
	{
		loadDataFromCMS(startDate);
	}

	private void loadDataFromCMS(Date startDate)
	{
		new APProgramsGuideLoader(new AsyncTaskListener<APProgramsGuide>()
		{
			@Override
			public void onTaskStart()
			{
				Log.d(TAG, "Loading next program...");

			}

			@Override
			public void onTaskComplete(APProgramsGuide result)
			{
				// A guide whose program list is null is delivered as an empty list, so a
				// successful load never passes null to the listener.
				mListener.onProgramsLoaded((result.getPrograms() != null) ? result.getPrograms(): new ArrayList<>());
			}

			@Override
			public void handleException(Exception e)
			{
				Log.d(TAG, "Next program loading error...");
				mListener.onProgramsLoadException(e);
			}
		}, mChannelId, AppData.getProperty("accountId"), startDate).loadBean();
	}
}
