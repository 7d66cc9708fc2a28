package com.calletro.util.push;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * This is a utility class which defines some common methods for the different push plugins providers for Android.
 */
public class PushUtil extends PushUtilCommon
{
	/**
	 * This method is used to check availability of Google Play on the device.
	 * @param context The context used for the check.
	 * @return Returns an enum indicating whether Google Play is available and what required action should be taken.
	 */
	public static eGooglePlayStatus getDeviceGooglePlayVersion(Context context)
	{
		// Raw availability code from the Play services library, mapped below onto
		// eGooglePlayStatus.
		int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        eGooglePlayStatus gotVersion = null;

        // Google Play services connection result codes
        switch (status)
        {
            case ConnectionResult.SUCCESS:
                gotVersion = eGooglePlayStatus.valid;
                break;
            case ConnectionResult.SERVICE_MISSING:
                gotVersion = eGooglePlayStatus.missing;
                break;
            case ConnectionResult.SERVICE_DISABLED:
                gotVersion = eGooglePlayStatus.disabled;
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                gotVersion = eGooglePlayStatus.outOfDate;
                break;
            case ConnectionResult.SERVICE_INVALID:
                gotVersion = eGooglePlayStatus.invalid;
                break;
            // Any code not listed, including ones added later, reports otherError.
            default:
                gotVersion = eGooglePlayStatus.otherError;
        }

        return gotVersion;
	}
}
