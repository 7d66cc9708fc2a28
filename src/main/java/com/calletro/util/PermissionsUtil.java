package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility for runtime permission requests.
 */
public class PermissionsUtil
{
    public static final String INTENT_PERMISSION_ACTION = "intent_permission_action";
    public static final String INTENT_REQUESTED_PERMISSIONS_EXTRA = "intent_requested_permissions";
    public static final String INTENT_GRANTED_PERMISSIONS_EXTRA = "intent_granted_permissions";
    public static final int MOCK_REQUEST_CODE = 1;

    /**
     * Request permissions from the user
     * @param activity // {@link Activity} address to receive the permission status change
     * @param permissions // Application specified permissions
     * @param rational // Rational string key
     * @param permissionRequestListener // What to do when permission is requested
     */

    public static void requestPermission( final Activity activity,
                                          final String[] permissions,
                                          String rational,
                                          final PermissionRequestListener permissionRequestListener )
    {
        // Snapshot of each requested permission's current status; it decides whether any prompt is
        // needed at all.
        HashMap<String, Boolean> permissionStatusMap = getPermissionsStatusMap( activity, permissions );
        boolean areAllPermissionsGranted = areAllPermissionsGranted( permissionStatusMap );
        if ( ! areAllPermissionsGranted )
        {
            // The rationale dialog is shown when at least one denied permission is flagged by the
            // platform as needing an explanation; otherwise the system prompt goes straight up.
            if ( shouldShowRationale( activity, permissionStatusMap ) )
            {
                showPermissionRationale( activity, rational, permissions, permissionRequestListener );
            }
            else
            {
                registerReceiverAndRequestPermission( activity, permissions, permissionRequestListener );
            }
        }
        else
        {
            // Nothing to ask for, so the listener is answered synchronously with the all-true map
            // and no receiver is registered.
            permissionRequestListener.onPermissionResponse( permissionStatusMap );
        }
    }

    /**
     * Broadcast the android permission request result locally to announce the event.
     * @param activity {@link Activity}
     * @param permissions Application specified permissions
     * @param grantResults Permission request result
     */
    public static void handlePermissionResponse( final Activity activity,
                                                 final String[] permissions,
                                                 final int[] grantResults ) {
        // The hosting activity must forward its onRequestPermissionsResult here; without this
        // local broadcast a registered PermissionResultReceiver never fires and never unregisters.
        Intent intent = new Intent( INTENT_PERMISSION_ACTION );
        intent.putExtra( INTENT_REQUESTED_PERMISSIONS_EXTRA, permissions );
        intent.putExtra( INTENT_GRANTED_PERMISSIONS_EXTRA, grantResults );
        LocalBroadcastManager.getInstance( activity ).sendBroadcast( intent );
    }

    /**
     * Check if permission is granted
     * @param context the Android context
     * @param permission the permission to check
     * @return boolean
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Returns false for a null context instead of throwing; unlike checkSelfPermission this
        // asks the PackageManager about this package by name.
        return context != null && context.getPackageManager().checkPermission( permission, context.getPackageName() ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if should show the rationale to the user
     * @param activity {@link Activity}
     * @param permissionsStatusMap {@link Map} of requested permission and status
     * @return boolean
     */
    private static boolean shouldShowRationale( final Activity activity,
                                               HashMap<String, Boolean> permissionsStatusMap )
    {
        for ( Map.Entry<String, Boolean> entry : permissionsStatusMap.entrySet() ) {
            String permission = entry.getKey();
            // Only denied permissions count; a granted one never triggers the rationale even if
            // the platform would report it.
            if ( ! permissionsStatusMap.get( permission ) &&
                    ActivityCompat.shouldShowRequestPermissionRationale( activity, permission ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Show the permission rationale to the user
     * @param activity {@link Activity}
     * @param rational Rationale string key
     * @param permissions requested permissions
     * @param permissionRequestListener What to do when the permission response arrives
     */
    private static void showPermissionRationale( final Activity activity,
                                                 String rational,
                                                 final String[] permissions,
                                                 final PermissionRequestListener permissionRequestListener )
    {
        // The message and both button labels are looked up as localization keys, not used as
        // literal text.
        String displayRational = StringUtil.getTextFromKey( rational );
        String okButton = StringUtil.getTextFromKey( "permission_ok_button" );
        String cancelButton = StringUtil.getTextFromKey( "permission_cancel_button" );
        Dialog dialog = new AlertDialog.Builder( activity )
                .setMessage( displayRational )
                .setPositiveButton( okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Registration happens only on the positive button; cancelling leaves no
                        // receiver behind and the listener is never called.
                        registerReceiverAndRequestPermission( activity, permissions, permissionRequestListener );
                    }
                })
                .setNegativeButton( cancelButton, null )
                .create();
        dialog.show();
    }

    /**
     * Creates a status map for the given list of {@link String} permissions
     * @param activity permissions requester activity
     * @param permissions requested permissions
     * @return {@link HashMap} of requested permission and status
     */
    private static HashMap<String, Boolean> getPermissionsStatusMap( final Activity activity,
                                                                     final String[] permissions )
    {
        // Duplicate permission names collapse into one entry, and an empty array gives an empty
        // map, which counts as all granted.
        HashMap<String, Boolean> permissionsStatusMap = new HashMap<>();
        for ( String permission : permissions ) {
            boolean isPermissionGranted = ContextCompat.checkSelfPermission( activity, permission ) == PackageManager.PERMISSION_GRANTED;
            permissionsStatusMap.put( permission, isPermissionGranted );
        }
        return permissionsStatusMap;
    }

    /**
     * Checks if all requested permission granted
     * @param permissionsStatusMap requested permissions status
     * @return boolean
     */
    private static boolean areAllPermissionsGranted( HashMap<String, Boolean> permissionsStatusMap ) {
        for ( Boolean isGranted : permissionsStatusMap.values() ) {
            // Unboxing; the map is built only with non-null values, so this never throws here.
            if ( ! isGranted ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request for permission
     * @param activity {@link Activity}
     * @param permissions Application specified permissions
     * @param permissionRequestListener What to do when the permission response arrives
     */
    private static void registerReceiverAndRequestPermission( final Activity activity,
                                                              final String[] permissions,
                                                              final PermissionRequestListener permissionRequestListener )
    {
        // A fresh receiver per request; every registered receiver hears every later broadcast on
        // this action, so overlapping requests each get the first result.
        PermissionResultReceiver receiver =
                new PermissionResultReceiver( permissionRequestListener );
        // The receiver must be registered before the request so a fast result is not missed.
        receiver.register( activity );
        // The request code is fixed, so results from separate calls cannot be told apart by code.
        ActivityCompat.requestPermissions( activity, permissions, MOCK_REQUEST_CODE );
    }

    /**
     * Permission request status receiver
     */
    private static class PermissionResultReceiver extends BroadcastReceiver
    {
        private PermissionRequestListener listener;

        public PermissionResultReceiver( PermissionRequestListener listener )
        {
            this.listener = listener;
        }

        /**
         * Builds the permission status map, passes it to the listener and unregisters itself
         * @param context the Android context
         * @param intent requested permissions
         */
        @Override
        public void onReceive( Context context, Intent intent )
        {
            int[] grantedPermissions = intent.getIntArrayExtra( INTENT_GRANTED_PERMISSIONS_EXTRA );
            String[] requestedPermissions = intent.getStringArrayExtra( INTENT_REQUESTED_PERMISSIONS_EXTRA );
            HashMap<String, Boolean> permissionStatusMap = new HashMap<>();
            // Assumes both arrays are present and equal in length, as sent by
            // handlePermissionResponse.
            for ( int i = 0; i < requestedPermissions.length; i++ )
            {
                permissionStatusMap.put( requestedPermissions[ i ], grantedPermissions[ i ] == PackageManager.PERMISSION_GRANTED );
            }
            listener.onPermissionResponse( permissionStatusMap );
            // One-shot: the receiver removes itself after the first result it handles.
            unregister( context );
        }

        protected void register( Context context )
        {
            LocalBroadcastManager.getInstance( context ).registerReceiver( this,
                    new IntentFilter( INTENT_PERMISSION_ACTION )
            );
        }

        protected void unregister( Context context )
        {
            LocalBroadcastManager.getInstance( context ).unregisterReceiver( this );
        }
    }

    /**
     * Listener for events in permission request process
     */
    public interface PermissionRequestListener {
        void onPermissionResponse( Map<String, Boolean> permissionStatus );
    }
}
