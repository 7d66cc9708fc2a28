/*
 * Runs takeover events for the app. Hidden WebViews load listener URLs and expose a JavaScript
 * interface named ClientInterface. Events passed to handleTakeoverEvent open either a sync button
 * screen or a full takeover page. Each listener is a 0x0 window view kept in listenerViews, and
 * the newest one is also held in takeOverListener, whose Activity context is later used to replay
 * an event. An event that arrives while the sync button is inactive is parked in delayedEvent and
 * handled once setIsSyncButtonActive(true) is called. removeTakeOverListener tears down the
 * listener views and resets the shared state.
 */
package com.calletro.util.takeover;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.OrientedWebView;
import com.calletro.activities.SyncButtonActivity;
import com.calletro.activities.TakeoverEventActivity;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APLink;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;
import com.calletro.util.takeover.json.APSyncButton;
import com.calletro.util.takeover.json.TakeoverEvent;

import java.util.ArrayList;
import java.util.Date;

public class TakeoverManager {


    public final static String EVENT_JSON_KEY = "eventJson";
    private static final String TAG = "TakeoverManager";
    /**
     * Newest listener view. It is assigned before the view is attached, so it is set even when
     * attaching fails. Earlier listeners remain only in listenerViews.
     */
    public static WebView takeOverListener;
    /**
     * URLs that already have a live listener. A URL is added only after its view was attached and
     * loading began, so a failed launch can be retried with the same URL.
     */
    private static ArrayList<String> listenersUrlList = new ArrayList<String>();
    private static ArrayList<WebView> listenerViews = new ArrayList<WebView>();
    /**
     * Holds a single event, so a second event arriving while the sync button is inactive replaces
     * the first.
     */
    private static TakeoverEvent delayedEvent;
    /**
     * Matched as a substring of event link URLs by isBlockedByFeedTimeline.
     */
    private static String blockedTimelineID;
    Handler handler;

    public static void launchTakeoverListener(final Context context, String url){

        // A listener needs an Activity context for the window and for later event replay. An empty
        // URL, or one that is already listened to, is ignored.
        if(context instanceof Activity && !StringUtil.isEmpty(url) && !listenersUrlList.contains(url)){

            takeOverListener = new WebView(context);
            JSInterface jsInterface = JSInterface.getInstance(context, takeOverListener, null);
            takeOverListener.addJavascriptInterface(jsInterface, "ClientInterface");

            final String listenerHost = Uri.parse(url).getHost();

            WebChromeClient webChromeClient = new JavaScriptChromeClient(context);
            takeOverListener.setWebChromeClient(webChromeClient);

            WebViewClient webViewClient = new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    String host = Uri.parse(url).getHost();
                    // Returning true keeps the WebView from loading the URL, so the listener stays
                    // on its own host. Navigation to any other host, or to a URL without a host,
                    // is swallowed.
                    return host == null || !host.equals(listenerHost);
                }
            };

            takeOverListener.setWebViewClient(webViewClient);

            // A zero size, together with the not-focusable and not-touchable flags, keeps the
            // listener invisible and stops it from taking input meant for the activity.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0,0,
                    WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);

            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

            try {

                // If this throws, nothing below runs: the URL is not recorded and the view is not
                // tracked.
                wm.addView(takeOverListener, params);
                listenerViews.add(takeOverListener);

                WebSettings chromeSettings = takeOverListener.getSettings();
                chromeSettings.setJavaScriptEnabled(true);
                chromeSettings.setPluginState(WebSettings.PluginState.ON);

                takeOverListener.loadUrl(url);

                listenersUrlList.add(url);

            } catch (Throwable e){
                e.printStackTrace();
            }
        }

    }

    public static void handleTakeoverEvent(final Activity activity, final TakeoverEvent event) {

        // An event arriving while another takeover is in process is dropped, not stored.
        if(!AppData.isTakeovereventInProcess()){

            if(AppData.isSyncButtonActive()){

                final APSyncButton syncButton = event.getSyncButton();
                // The event must be allowed to interrupt video, or no player may be running. Its
                // start time must also have passed and its link must not be blocked.
                if((event.isInterruptVideo() || !AppData.isPlayerRunning()) && isEventValid(event)){

                    if(syncButton != null){

                        // With any background image set, the screen opens only after the image
                        // chain in SyncButtonImageListener finishes or fails.
                        if(!StringUtil.isEmpty(syncButton.getLargeBackgroundImage()) || !StringUtil.isEmpty(syncButton.getSmallBackgroundImage())){

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    int width = activity.getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_tip_radius"));
                                    int height = activity.getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_img_height"));

                                    // Scaled to the tip-radius dimension by the image-height
                                    // dimension. The listener then loads the spinner and launches
                                    // the screen.
                                    new ImageLoader(new SyncButtonImageListener(activity, event), new ImageLoader.ImageHolder[]{new ImageLoader.ImageHolder(syncButton.getLargeBackgroundImage())}).loadScaledImages(width, height);
                                }
                            });
                        }
                        else {
                            SyncButtonActivity.launchSyncButtonActivity(activity, event, getEventOrientation(event));
                        }
                    }
                    else {

                        // Without a sync button, the event's link opens a full takeover. A missing
                        // link throws here and is caught below, so such an event is silently
                        // dropped.
                        APLink apLink = event.getLink();
                        try {
                            TakeoverEventActivity.launchTakeover(activity, apLink.getUrl(), apLink.getOrientation(), apLink.getName());
                        } catch (Throwable e){
                            e.printStackTrace();
                        }

                    }
                }
            }
            else{
                //Store takeover event in case of sync button inactive state
                delayedEvent = event;
            }

        }
    }

    private static int getEventOrientation(TakeoverEvent event)
    {
        // Without a link the current orientation is kept, in the same values: 0 portrait, 1 landscape.
        int orientation = CustomApplication.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

        if (event.getLink() != null) {
            OrientedWebView.Orientation syncLinkOrientation    = event.getLink().getOrientation();
            // A link maps LANDSCAPE to 1, PORTRAIT to 0, and any other value, including null, to
            // 2, replacing the current orientation.
            orientation = (syncLinkOrientation == OrientedWebView.Orientation.LANDSCAPE) ? 1 : (OrientedWebView.Orientation.PORTRAIT == syncLinkOrientation) ? 0 : 2;
        }
        return orientation;
    }

    /**
     * listenerViews is left untouched, so attached views must be removed through
     * removeTakeOverListener. Emptying the URL list lets the same URLs be launched again.
     */
    public static void clear(){
        listenersUrlList = new ArrayList<String>();
        takeOverListener = null;
        delayedEvent = null;
        blockedTimelineID = null;
    }

    public static void removeTakeOverListener(Context context){

        // Any failure stops the rest of the teardown without notice, leaving the remaining views
        // attached.
        try {
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

            for (WebView listener : listenerViews) {
                // The current listener is skipped here and torn down below, so it is not removed
                // twice.
                if (listener != takeOverListener) {
                    // Loading a blank page first stops the listener's page before the view is
                    // detached and destroyed.
                    listener.loadUrl("about:blank");
                    wm.removeViewImmediate(listener);
                    listener.destroy();
                }
            }
            listenerViews.clear();

            // Shared state is reset only when a current listener exists.
            if(takeOverListener != null){
                takeOverListener.loadUrl("about:blank");
                wm.removeViewImmediate(takeOverListener);
                takeOverListener.destroy();
                clear();
            }

        } catch (Throwable e) {
            //Do nothing
        }

    }

    public static void setIsSyncButtonActive(boolean isSyncButtonActive) {

        AppData.setIsSyncButtonActive(isSyncButtonActive);

        // Only switching the button on replays a parked event; switching it off leaves any parked
        // event in place.
        if(isSyncButtonActive){
            updateEventQueueIfNeeded();
        }
    }

    private static void updateEventQueueIfNeeded() {

        if(delayedEvent != null){
            // The listener was created with an Activity context, so this cast recovers that
            // Activity. The event passes all checks in handleTakeoverEvent again.
            handleTakeoverEvent((Activity) takeOverListener.getContext(), delayedEvent);
        }

        // Cleared after the replay, so a parked event is handled at most once.
        delayedEvent = null;
    }

    private static boolean isEventValid(TakeoverEvent e) {

        // For example, an event whose start time lies an hour ahead is invalid now and is not
        // queued for later.
        boolean isValid = (e.getStartsAt() == null || e.getStartsAt().before(new Date())) && !isBlockedByFeedTimeline(e);

        Log.w(TAG, "Takeover event is valid = " + isValid);

        return isValid;
    }

    private static boolean isBlockedByFeedTimeline(TakeoverEvent e) {

        APLink apLink = e.getLink();

        // For example, a blocked ID of "tl-4" blocks a link URL ending in "tl-42", because the
        // check is a plain substring match.
        return !StringUtil.isEmpty(blockedTimelineID) && apLink != null && !StringUtil.isEmpty(apLink.getUrl()) && apLink.getUrl().contains(blockedTimelineID);
    }

    public static void updateBlockedTimeline(String timelineID) {
        blockedTimelineID = timelineID;
    }

    public static void removeBlockedTimeline() {

        blockedTimelineID = null;
    }

    /**
     * Chains two image loads, the button background and then the spinner, before opening the sync
     * button screen. A failure at either step opens the screen with whatever images were already
     * set.
     */
    private static class SyncButtonImageListener implements ImageLoader.APImageListener{

        Context context;
        TakeoverEvent takeoverEvent;

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

        }

        @Override
        public void onTaskComplete(ImageLoader.ImageHolder[] imageHolders) {

            handleSyncButtonImage(imageHolders);

        }

        @Override
        public void handleException(Exception e) {

            // A failed background load still opens the screen, without the stored image.
            SyncButtonActivity.launchSyncButtonActivity(context, takeoverEvent, getEventOrientation(takeoverEvent));
        }

        public SyncButtonImageListener(Context context, TakeoverEvent event){
            this.context = context;
            this.takeoverEvent = event;
        }

        public void handleSyncButtonImage(ImageLoader.ImageHolder[] imageHolders) {

            // Only the first holder is read, matching the single holder queued in
            // handleTakeoverEvent.
            SyncButtonActivity.setSyncButtonImage(imageHolders[0].getDrawable());


            // The spinner is loaded square, using this one dimension for both width and height.
            int width = context.getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_spinner_radius"));

            ImageLoader.ImageHolder apImageHolder = new ImageLoader.ImageHolder(takeoverEvent.getSyncButton().getSyncButtonImage());

            new ImageLoader(apImageHolder, new ImageLoader.APImageListener() {
                @Override
                public void onTaskStart() {

                }

                @Override
                public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

                }

                @Override
                public void onTaskComplete(ImageLoader.ImageHolder[] imageHolders) {

                    onSpinnerImageLoaded(imageHolders);

                }

                @Override
                public void handleException(Exception e) {
                    // A failed spinner load still opens the screen, with the background image
                    // already stored.
                    SyncButtonActivity.launchSyncButtonActivity(context, takeoverEvent, getEventOrientation(takeoverEvent));
                }

                public void onSpinnerImageLoaded(ImageLoader.ImageHolder[] imageHolders) {

                    SyncButtonActivity.setSyncButtonSpinner(imageHolders[0].getDrawable());

                    // The launch happens last, so the screen is opened with both images stored.
                    SyncButtonActivity.launchSyncButtonActivity(context, takeoverEvent, getEventOrientation(takeoverEvent));
                }
            }).loadScaledImages(width, width);
        }
    }

}
