/*
 * Defines the fixed requirements that APManifestChecker enforces: nine activity class names with
 * launch modes and config-change flags, four permissions and a minimum target SDK. It also
 * supplies the map from config-change values to the names printed in error messages. Each getter
 * builds a new array, list or map on every call.
 */
package com.calletro.util.manifest;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class APManifestCheckerUtil {

	static final String SCREENSIZE = "screenSize";
	static final String SmallestScreenSize = "smallestScreenSize";

	/**
	 * Gives numeric flag values for the two config-change names it lists, so they can be combined
	 * with ActivityInfo constants in the needed masks and in the name map.
	 */
	static public enum ExtendActivityInfo  {
		screenSize(0x0400), smallestScreenSize(0x0800);

		private int	numVal;

		ExtendActivityInfo(int numVal) {
		    this.numVal = numVal;
		}

		public int getNumVal() {
		    return numVal;
		}
	}
	
	/**
	 * Minimum accepted value: check() passes this part when the app's targetSdkVersion is greater
	 * than or equal to it.
	 */
	static int TARGET_SDK = 11;

	static String PLAYER_ACTIVITY			= "com.calletro.player.Player"; 
	static String ORIENTED_WEB_VIEW_ACTIVITY  = "com.calletro.activities.OrientedWebView"; 
	static String FACEBOOK_AUTH				= "com.calletro.activities.APFacebookAuthoriziation"; 
	static String STORE_FRONT				= "com.calletro.billing.APStorefront"; 
	static String REDEEM					= "com.calletro.billing.APRedeem"; 
	static String FRIENDS_INVITE			= "com.calletro.activities.FriendInviteActivity"; 
	static String SYNC_BUTTON				= "com.calletro.activities.SyncButtonActivity"; 
	static String TAKE_OVER					= "com.calletro.activities.TakeoverEventActivity";
	static String URL_LAUNCHER			= "com.calletro.activities.URLLauncherActivity";

	public static APManifestActivity[] getNeededActivities() {

		// Player and facebookAuth both need orientation and screenSize, so their declared masks
		// must contain exactly those two flags.
		APManifestActivity Player = new APManifestActivity(PLAYER_ACTIVITY, ActivityInfo.LAUNCH_MULTIPLE,
				new int[]{ActivityInfo.CONFIG_ORIENTATION, ExtendActivityInfo.screenSize.getNumVal() });

		APManifestActivity orientedWeb = new APManifestActivity( ORIENTED_WEB_VIEW_ACTIVITY,ActivityInfo.LAUNCH_MULTIPLE,		
				new int[]{ActivityInfo.CONFIG_ORIENTATION});

		APManifestActivity facebookAuth = new APManifestActivity(  FACEBOOK_AUTH,ActivityInfo.LAUNCH_MULTIPLE, 
				new int[]{ActivityInfo.CONFIG_ORIENTATION, ExtendActivityInfo.screenSize.getNumVal() });

		APManifestActivity storeFront = new APManifestActivity( STORE_FRONT,  ActivityInfo.LAUNCH_SINGLE_TASK, 
				new int[]{ActivityInfo.CONFIG_ORIENTATION});

		// Built without config changes, so only its single-task launch mode is compared.
		APManifestActivity redeem = new APManifestActivity( REDEEM , ActivityInfo.LAUNCH_SINGLE_TASK );

		// Only the name is given, so this activity must exist with the default standard launch
		// mode, and its config changes are not checked.
		APManifestActivity friendInvite = new APManifestActivity( FRIENDS_INVITE  );

		APManifestActivity syncButton = new APManifestActivity( SYNC_BUTTON ,ActivityInfo.LAUNCH_MULTIPLE, 
				new int[]{ActivityInfo.CONFIG_ORIENTATION});

		APManifestActivity takeOver = new APManifestActivity( TAKE_OVER ,ActivityInfo.LAUNCH_MULTIPLE, 
				new int[]{ActivityInfo.CONFIG_ORIENTATION});

		APManifestActivity urlLauncher = new APManifestActivity( URL_LAUNCHER ,ActivityInfo.LAUNCH_MULTIPLE, 
				new int[]{ActivityInfo.CONFIG_ORIENTATION});

		return new APManifestActivity[]{Player, orientedWeb, facebookAuth, storeFront, redeem, friendInvite, syncButton, takeOver, urlLauncher};
	}


	/**
	 * Compared by exact string against the manifest's requested permissions.
	 */
	public static ArrayList<String> getNeededPermissions() {

		ArrayList<String> permission = new ArrayList<String>();

		permission.add("android.permission.INTERNET");
		permission.add("android.permission.ACCESS_NETWORK_STATE");
		permission.add("android.permission.WAKE_LOCK");
		permission.add("android.permission.READ_PHONE_STATE");

		return permission;
	}


	/**
	 * Used only to name flags in checkActivity's error message. A value missing from this map
	 * prints as null there.
	 */
	public static HashMap<Integer, String> initConfigChange()
	{
		HashMap<Integer, String> res = new HashMap<Integer, String>();
		res.put(ActivityInfo.CONFIG_ORIENTATION, "orientation");
		res.put(ActivityInfo.CONFIG_KEYBOARD, "keyboard");
		res.put(ActivityInfo.CONFIG_KEYBOARD_HIDDEN, "keyboardHidden");
		res.put(ActivityInfo.CONFIG_SCREEN_LAYOUT, "screenLayout");
		res.put(ExtendActivityInfo.screenSize.getNumVal(), SCREENSIZE);
		res.put(ExtendActivityInfo.smallestScreenSize.getNumVal(), SmallestScreenSize);

		return res;
	}

    public static int getNeededTargetSdk() {
        return TARGET_SDK;
    }
}
