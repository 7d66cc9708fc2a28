/*
 * Static lifecycle hooks that activities call from their own lifecycle callbacks; each hook checks
 * which capability interfaces the activity implements and runs only the matching work. It installs
 * a process-wide cookie manager and saves a timestamp so a restored activity can learn how long it
 * was in the background. It forwards results to the Facebook callback manager and the parent-lock
 * flow, and registers or unregisters an EPG reminder receiver. A static stack of listener URLs,
 * paired with a weak set of the activities that pushed them, counts started activities: onStart
 * pushes, onStop pops, and when the stack empties the takeover listener is removed and a
 * moved-to-background notification is fired.
 */
package com.calletro.activities.base.behaviours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.calletro.activities.base.interfaces.APBaseActivityCommonI;
import com.calletro.activities.base.interfaces.APBaseActivityEPGI;
import com.calletro.activities.base.interfaces.APBaseActivityFacebookI;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.VideoAdsUtil;
import com.calletro.storefront.calledviewhandlers.StoreFrontDefaultHandler;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.ui.APUIUtils;
import com.facebook.CallbackManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

public class APBaseActivityBehaviour {

    /**
     * Shared by every activity; the static block limits it to cookies from the server that set
     * them, and onCreate installs it as the JVM-wide default handler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    public static final String TAG = "APBaseActivityI";
    /**
     * Holds one entry per started activity that pushed a URL; the entries are only pushed, popped
     * and counted, so their size alone decides when the app is treated as backgrounded.
     */
    private static Stack<String> activityUrlStack;
    /**
     * Records which activities pushed an entry so onStop pops only for them; weak keys let a
     * discarded activity drop out without being kept in memory.
     */
    private static final Set<Activity> pushedActivities =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        activityUrlStack = new Stack<>();
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // The reference check means the default is set once rather than on every creation; a
        // different handler installed elsewhere would be replaced here.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault( cookieManager );
        }
        // A non-null bundle means the activity is being recreated from saved state, so it is
        // flagged as restored.
        if (AppData.getInstance() != null && savedInstanceState != null && activity instanceof APBaseActivityCommonI) {
            APBaseActivityCommonI activityCommon = (APBaseActivityCommonI)activity;
            activityCommon.setIsActivityRestored(true);

            long timestamp = savedInstanceState.getLong(APBaseActivityI.SAVED_TIMESTAMP, 0);
            // A missing timestamp reads as 0 and passes through, so 0 means unknown; e.g. saved at
            // 10,000 ms and recreated at 25,000 ms gives 15,000 ms, logged as 15 by integer
            // division.
            long duration = timestamp > 0 ? System.currentTimeMillis() - timestamp : timestamp;
            activityCommon.setBackgroundDuration(duration);
            APLogger.debug(TAG, activityCommon.getClass().getSimpleName() + "::" + "BackFromBackground" + "::" + (duration / 1000));
        }
        // Each creation gives a storefront activity a fresh default handler bound to that
        // activity.
        if (activity instanceof APBaseActivityStoreFrontI) {
            ((APBaseActivityStoreFrontI)activity).onUpdateStoreFrontViewHandler(new StoreFrontDefaultHandler(activity));
        }
        AnalyticsAgentUtil.createTracking(activity);
        APUIUtils.hidingStatusBar(activity);
    }

    private static CallbackManager getCallbackManager(APBaseActivityFacebookI activity){
        return activity.getFBCallBackManager();
    }

    public static void onRestart(Activity activity) {
        // The custom listener is optional; when none is configured, restart needs no work here.
        if (activity instanceof APBaseActivityI && APDynamicConfiguration.getCustomActivityLifeCycleListener() != null) {
            APDynamicConfiguration.getCustomActivityLifeCycleListener().onActivityRestarted((APBaseActivityI)activity);
        }
    }

    public static void onStart(Activity activity) {
        AnalyticsAgentUtil.startActivityTrackingSessions(activity);
        if (activity instanceof APBaseActivityI && APDynamicConfiguration.getCustomActivityLifeCycleListener() != null) {
            APDynamicConfiguration.getCustomActivityLifeCycleListener().onActivityStarted((APBaseActivityI) activity);
        }
        if(activity instanceof APBaseActivityEPGI){
            APBaseActivityEPGI epgActivity = (APBaseActivityEPGI) activity;
            // onStop unregisters whatever getInAppEPGReceiver returns, so the activity must hand
            // back the same instance it created here.
            if(AppData.getBooleanProperty("isEPGHandlerEnabled")){
                BroadcastReceiver epgReceiver = epgActivity.initInAppEPGRemiderReceiver();
                registerEpgReceiver(activity,epgReceiver);
            }
        }
        //we add the url to the stack and initiate modal takeover.
        if (AppData.getInstance() != null && AppData.getAPAccount() != null){
            // Both steps need AppData and an account; otherwise nothing is pushed and this
            // activity's onStop will not pop.
            activityUrlStack.push(AppData.getAPAccount().getActivities_listener_url());
            pushedActivities.add(activity);
            // The listener is launched on every start, not just the first, with the same URL that
            // was pushed.
            TakeoverManager.launchTakeoverListener(activity,
                    AppData.getAPAccount().getActivities_listener_url());
        }
    }

    public static void onResume(Activity activity) {
        AnalyticsAgentUtil.resumeTracking(activity);
    }

    public static void onPause(Activity activity) {
        // App data is persisted before analytics tracking is paused.
        AppData.persistAppData(activity);
        AnalyticsAgentUtil.pauseTracking(activity);
    }

    public static  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity instanceof APBaseActivityFacebookI) {
            // Every result is forwarded to the Facebook callback manager, whatever its request
            // code.
            getCallbackManager((APBaseActivityFacebookI)activity).onActivityResult(requestCode, resultCode, data);
        }
        if (activity instanceof APBaseActivityStoreFrontI) {
            // Request code of the parent lock screen; results with other codes leave the lock flag
            // untouched.
            final int LOCK_ACTIVITY = 3002;
            if (LOCK_ACTIVITY == requestCode) {
                // Any result other than OK, including a cancel, clears the flag, so an earlier
                // pass is never left standing after a failed unlock.
                if (resultCode == Activity.RESULT_OK) {
                    ((APBaseActivityStoreFrontI)activity).setParentLockPassed(true);
                    // The unlock event is logged only when extras exist; its Trigger value is null
                    // if that extra is absent.
                    if (data != null && data.getExtras() != null) {
                        Map<String, String> eventProps = new HashMap<>();
                        eventProps.put("Trigger", data.getExtras().getString("Trigger"));
                        AnalyticsAgentUtil.logEvent("Unlock Parent Lock", eventProps);
                    }
                } else {
                    ((APBaseActivityStoreFrontI) activity).setParentLockPassed(false);
                }
            }
        }
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        // onCreate reads this back to work out how long the activity spent in the background.
        long timestamp = System.currentTimeMillis();
        outState.putLong(APBaseActivityI.SAVED_TIMESTAMP, timestamp);
        APLogger.debug(TAG, activity.getClass().getSimpleName() + "::" + "onSaveInstanceState" + "::" + timestamp);
    }

    public static void onStop(Activity activity) {
        AnalyticsAgentUtil.flushEvents(activity);
        if (activity instanceof APBaseActivityI && APDynamicConfiguration.getCustomActivityLifeCycleListener() != null) {
            APDynamicConfiguration.getCustomActivityLifeCycleListener().onActivityStopped((APBaseActivityI) activity);
        }
        // remove returns false for an activity that never pushed, so its stop cannot pop another
        // activity's entry; the isEmpty check keeps pop from throwing EmptyStackException.
        if (pushedActivities.remove(activity) && !activityUrlStack.isEmpty()) {
            activityUrlStack.pop();
            Log.v("APBaseActivity", String.valueOf(activityUrlStack.size()));
        }
        // Reached when the last pushed activity stops, and also on any stop when nothing was ever
        // pushed, e.g. with no account loaded.
        if(activityUrlStack.isEmpty()) {
            //no activity left on the stack: remove the takeover listener.
            TakeoverManager.removeTakeOverListener(activity);
            // Listeners registered with the broker for this type are told the app left the
            // foreground.
            APMessageBroker.getInstance().fireNotificationsByType(
                    APBrokerNotificationTypes.ACTIVITY_MOVED_TO_BACKGROUND, null);
        }
        if (activity instanceof APBaseActivityEPGI) {
            unregisterFromInAppReceiver(activity, ((APBaseActivityEPGI)activity).getInAppEPGReceiver());
        }
    }

    /**
     * Returns a receiver that turns a reminder broadcast into a dialog; the program arrives as
     * JSON in the alarmManegerProgramJson extra and is parsed into an ImageHolder carrying the
     * title, channel id and the play flag.
     */
    public static BroadcastReceiver getInAppEPGReminderReciever(final Context activityContext){
        return new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
                APLogger.debug("EPGReminder Receiver","onReceive" );
				ImageLoader.ImageHolder imageHandler = SerializationUtils.
						fromJson(intent.getExtras().getString("alarmManegerProgramJson"), ImageLoader.ImageHolder.class);
				String programName = imageHandler.getTitle();
                final String channelId = imageHandler.getExtension("program_item_channel_id");
                // parseBoolean gives false for a missing or non-true value, so the watch button
                // appears only when the extension reads true in any letter case.
                final boolean shouldPlay = Boolean.parseBoolean(imageHandler
                        .getExtension("program_item_should_play"));
				// The program name is placed directly before the localized text, with no separator
				// added here.
				String reminderTip = programName + StringUtil
						.getTextFromKey("epg_reminder_dialog_content_text");
				String title = StringUtil.getTextFromKey("epg_reminder_dialog_title_text");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setNegativeButton(
					StringUtil.getTextFromKey("epg_reminder_dialog_close_text"),new DialogInterface.OnClickListener() {
				       @Override
						public void onClick(DialogInterface dialog, int which) {
				           dialog.cancel();
				        }
				});
                if(shouldPlay){
                    builder.setPositiveButton(StringUtil.getTextFromKey("epg_reminder_dialog_watch_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The channel is looked up only when the button is tapped, using the
                            // id captured when the broadcast arrived.
                            APChannel channel = AppData.getAPAccount().getChannel(channelId);
                            VideoAdsUtil.launchPlayerActivity(context,channel);
                        }
                    });
                }
				builder.setTitle(title);
				builder.setMessage(reminderTip);
				builder.show();
				abortBroadcast(); //blocks other receivers from receiving
			}
	    };
    }

    public static void unregisterFromInAppReceiver(Context context,BroadcastReceiver inAppReminderReceiver){
        // A null receiver is skipped, so activities that never created one can still call this.
        if(inAppReminderReceiver != null){
        	APLogger.debug("Receiver", "unregistered from receiver: "+inAppReminderReceiver);
            context.unregisterReceiver(inAppReminderReceiver);
        }
    }

    private static void registerEpgReceiver(Context context,BroadcastReceiver inAppReminderReceiver) {
        APLogger.debug("EPGReminder Receiver", "registered to reciever");
        IntentFilter intf = new IntentFilter();
        // The filter accepts the EPG reminder action and lists the app package name as its only
        // category.
        intf.addCategory(OSUtil.getPackageName());
        intf.addAction("com.calletro.intent.EPG_REMAINDER");
        //set the priority so the in app announcement is prioritized to system
        // announcement.
        intf.setPriority(5);
        //register to receive in app announcement receiver

        context.registerReceiver(inAppReminderReceiver,intf);

    }
}
