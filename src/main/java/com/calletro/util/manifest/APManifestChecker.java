/*
 * Checks the app's own package against the requirements from APManifestCheckerUtil: needed
 * permissions, needed activities with their launch modes and config-change flags, and a minimum
 * targetSdkVersion. The constructor loads the requirement lists and fills a static name map.
 * check() then reads package info through PackageManager, indexes the activities by class name and
 * combines the partial results, logging each failure.
 */
package com.calletro.util.manifest;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calletro.util.APDebugUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class APManifestChecker {

	APManifestActivity [] neededActivites = null;
	ArrayList<String>	  neededPermissions = new ArrayList<String>();
	
	Context context = null;
	
	HashMap<String, ActivityInfo>	  activityName2info = null;
	
	/**
	 * Static and refilled by each constructor call, so getConfigChangeName works only after a
	 * checker has been built.
	 */
	static HashMap<Integer, String> const2NameConfigChange = null;
	private int targetSdk;
	
	public APManifestChecker( Context c )
	{
		super();
		context = c;
		neededActivites = APManifestCheckerUtil.getNeededActivities();
		neededPermissions = APManifestCheckerUtil.getNeededPermissions();
		const2NameConfigChange = APManifestCheckerUtil.initConfigChange();
        targetSdk = APManifestCheckerUtil.getNeededTargetSdk();
	}
	
	/**
	 * Each part is evaluated on its own before the results are combined, so all missing
	 * permissions, activity mismatches and a too-low SDK level are logged in one run.
	 * getPackageInfo can throw if the package name is not found.
	 */
	public boolean check() throws Exception
	{
        Log.w("ManifestChecker", "Start check Manifest");

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(),  PackageManager.GET_ACTIVITIES);

        // Keyed by fully qualified activity name, which is the form the needed names use.
        activityName2info = new HashMap<String, ActivityInfo>(pi.activities.length);
		for( ActivityInfo acti : pi.activities)
		{
			activityName2info.put(acti.name, acti);
		}
		
		PackageInfo piPermissions = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		boolean permissions = checkPermissions(piPermissions );
		
		boolean activities = checkActivities();
        boolean targetSdkVer = (pm.getApplicationInfo(context.getPackageName(),
                0).targetSdkVersion>=targetSdk);
        if(!targetSdkVer){
            Log.e("ManifestChecker", "targetSDKVersion must be at least: "
                    + targetSdk);
        }
		
		Log.w("ManifestChecker", "Manifest checker result is " + (activities && permissions));
		
		return ( activities && permissions && targetSdkVer);
	}
	
	
	private boolean checkPermissions( PackageInfo pi )
	{
		ArrayList<String> permission = new ArrayList<String>();
		for ( String perm : pi.requestedPermissions  )
		{
			permission.add(perm);
		}
		boolean res = true;
		// Matches by exact string, so a needed permission counts as missing unless
		// requestedPermissions lists that same name.
		for ( String neededPerm : neededPermissions  )
		{
			if ( !permission.contains(neededPerm) )
			{
				Log.e("ManifestChecker", "Permission not found in manifest, must declare permission : " + neededPerm);
				res = false;
			}
		}
		return res;
	}
	
	private boolean checkActivities( )
	{
		boolean res = true;
		for ( APManifestActivity manifestActi : neededActivites )
		{
			// An activity missing from the manifest fails without any comparison of its flags.
			if ( activityName2info.containsKey(manifestActi.getName()) )
			{
				
				if ( !manifestActi.checkActivity( activityName2info.get(manifestActi.getName())  )  )
				{
					res = false;
				}
			}else{
				Log.e("ManifestChecker", "Activity not found in manifest, must declare activity : " + manifestActi.getName());
				res = false;
			}
			
		}
		
		return res;
	}
	
	
	static public String getConfigChangeName( int num )
	{
		return const2NameConfigChange.get(num);
	}
	
	public static void checkManifest( Context c )
	{
		APDebugUtil.getIsInDebugMode();
	}
	
	
}
