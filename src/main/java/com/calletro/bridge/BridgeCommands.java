/*
 * Dispatches string commands with JSON options, received through a NativeToExternalBridge, to
 * native actions such as push tag management, login, sharing, analytics, video playback, Facebook
 * tokens and screen control. handleCommand is the single entry point: it matches the command name
 * and calls one handler, and each handler reads its own keys from options. Results go back by two
 * routes: invokeExternalCallback sends a string (JSON, single-quoted pseudo-JSON or a bare
 * "true"/"false") to the external side, and invokeInternalHandler passes a JSInterface action code
 * and message to native UI code. Many handlers answer later through listener objects, and the push
 * handlers can answer more than once per request. The class is a lazily created singleton whose
 * only state is the injected analytics storage.
 */
package com.calletro.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.calletro.activities.UGCActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.model.APURLPlayable;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.push_plugin.PushManager;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;
import com.calletro.plugin_manager.ultimate_question.UQPluginManager;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.permissions.APFBPermissions;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.permissions.PlayerFBPermissions;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.push.PushCallbackArgument;
import com.calletro.util.push.PushWithTagManager;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.share.ShareUtils;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.takeover.json.TakeoverEvent;
import com.calletro.util.ui.Toaster;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from analyticsStorage, so one shared instance serves every bridge; each call
 * carries its own bridge, options and context.
 */
public class BridgeCommands {

    /**
     * Public so other code can send this command name; handleCommand compares it
     * case-insensitively.
     */
    public static final String HANDLE_INTERNAL_SCHEME = "handleInternalScheme";
    /**
     * Filled by the injection in the constructor and read by updateAnalyticsUser; it stays null if
     * the component does not provide it.
     */
    AnalyticsStorage analyticsStorage;
    private static BridgeCommands instance;
    private static final String TAG = BridgeCommands.class.getSimpleName();

    /**
     * Requires the application context to be a CustomApplication, because the cast is made before
     * the injection runs.
     */
    private BridgeCommands() {
        ((CustomApplication) CustomApplication.getAppContext()).getAnalyticsStorageComponent().inject(this);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static BridgeCommands getInstance() {
        if (instance == null) {
            synchronized (BridgeCommands.class) {
                if (instance == null) {
                    instance = new BridgeCommands();
                }
            }
        }
        return instance;
    }

    /**
     * Names are matched in order, some exactly and some with equalsIgnoreCase, and an unknown name
     * is ignored with no callback. JSONException and IllegalAccessException thrown by any handler
     * are logged and forwarded to the external error handler; other exceptions are not caught here
     * and reach the caller. When context is an Activity, several handlers finish it or move work
     * onto its UI thread.
     */
    public void handleCommand(String cmd, NativeToExternalBridge nativeToExternalBridge, JSONObject options, Context context) {

        Log.d(TAG, "cmd:" + cmd + "\noptions: " + options);
        try {
            // The sub-command is the text after the prefix: for "push.registerTags" firstDot is 5
            // and the substring is "registerTags". A bare "push." has nothing after the prefix and
            // is dropped without a callback.
            if (cmd != null && cmd.startsWith("push.")) {
                int firstDot = "push.".length();
                if (cmd.length() > firstDot) {
                    handlePushCommand(cmd.substring(firstDot), options, nativeToExternalBridge);
                }

            } else if ("tellAfriend".equals(cmd)) {
                sendEmail(options, context);

            } else if ("post_notification".equals(cmd)) {
                handleNotification(options, nativeToExternalBridge, context);

            } else if ("stop".equals(cmd)) {
                // With an Activity the stop command finishes it directly; any other context asks
                // the native side to close the parent activity through
                // CLOSE_REACT_PARENT_ACTIVITY.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else {
                    nativeToExternalBridge.invokeInternalHandler(JSInterface.CLOSE_REACT_PARENT_ACTIVITY, null);
                }

            } else if ("reload".equals(cmd)) {
                CustomApplication.reload();

            } else if ("dismiss_timed_webvc".equals(cmd)) {
                nativeToExternalBridge.invokeInternalHandler(JSInterface.DISMISS_WEBVIEW, null);

            } else if ("set_analytics_enabled".equals(cmd)) {
                setAnalyticsEnabled2(options, context);

            } else if ("is_analytics_enabled".equals(cmd)) {
                reportAnalyticsEnabled(nativeToExternalBridge);

            } else if ("reloadVideo".equals(cmd)) {
                //ignore

            } else if ("setEPGFrame".equals(cmd)) {
                setEpgFrame(options, nativeToExternalBridge);

            } else if ("alert".equals(cmd)) {
                showAlert(options, context);

            } else if ("GetViewportSize".equals(cmd)) {
                sendViewportSize(nativeToExternalBridge, context);

            } else if ("androidClickThrough".equals(cmd)) {
                handleClickThrough(nativeToExternalBridge);

            } else if ("APFacebookAskForToken".equalsIgnoreCase(cmd)) {
                requestFacebookToken(options, nativeToExternalBridge, context);

            } else if ("apfacebookissessionvalid".equalsIgnoreCase(cmd)) {
                checkFacebookTokenValid(nativeToExternalBridge, context);

            } else if ("tweet".equalsIgnoreCase(cmd)) {
                sendTweet(options, nativeToExternalBridge);

            } else if ("start_take_over_activity".equals(cmd)) {
                startTakeoverActivity(options, context);

            } else if ("collect_and_mail_ugc".equals(cmd)) {
                startUgcActivity(options, context);

            } else if ("keep_screen_on".equals(cmd)) {
                setKeepScreenOn(options, nativeToExternalBridge);

            } else if ("MorpheusEvent".equalsIgnoreCase(cmd)) {
                logAnalyticsEvent(options);

            } else if ("MorpheusUser".equalsIgnoreCase(cmd)) {
                updateAnalyticsUser(options);

            } else if ("play_video_native".equalsIgnoreCase(cmd)) {
                playThinVideo(options, context);

            } else if ("native_share".equalsIgnoreCase(cmd)) {
                shareNative(options, context);

            } else if ("APGetUUID".equalsIgnoreCase(cmd)) {
                sendUuid(nativeToExternalBridge);

            } else if ("APIsQuestionAnswered".equalsIgnoreCase(cmd)) {
                checkUltimateQuestionAnswered(options, nativeToExternalBridge, context);

            } else if ("APAnswerQuestion".equalsIgnoreCase(cmd)) {
                answerUltimateQuestion(options, nativeToExternalBridge, context);

            } else if ("login_set_token".equalsIgnoreCase(cmd)) {
                setLoginToken(context, options, nativeToExternalBridge);

            } else if ("handleLoginPlugin".equalsIgnoreCase(cmd)){
                handleLoginCommand(context, options, nativeToExternalBridge);
            } else if (HANDLE_INTERNAL_SCHEME.equalsIgnoreCase(cmd)) {
                handleInternalScheme(options, context);
            }
        } catch (JSONException | IllegalAccessException e) {
            Log.e(TAG, "Failed to execute command: " + cmd + "; options: " + options +
                    "; reason: " + e.getMessage());
            // The exception object itself is passed on, so the external side learns which command
            // failed and why.
            nativeToExternalBridge.invokeExternalErrorHandler(e);
        }
    }

    /**
     * Branches on options.actionName and answers each known action through createLoginResultJson.
     * Nothing is reported when options is null, no login plugin is registered or the action is
     * unknown; a missing actionName throws JSONException, which handleCommand reports.
     */
    private void handleLoginCommand(Context context, JSONObject options, NativeToExternalBridge nativeToExternalBridge) throws JSONException {
        if (options != null) {
            LoginContract loginPlugin = LoginManager.getLoginPlugin();
            if (loginPlugin != null){
                String command = options.getString("actionName");
                if ("login".equals(command)) {
                    // After the attempt the plugin's current token is sent together with the
                    // success flag as "true" or "false".
                    loginPlugin.login(context, null, success -> {
                        nativeToExternalBridge.invokeExternalCallback(createLoginResultJson(loginPlugin.getToken(), String.valueOf(success), command));
                    });
                } else if ("logout".equals(command)) {
                    loginPlugin.logout(context, null, success -> {
                        nativeToExternalBridge.invokeExternalCallback(createLoginResultJson("", String.valueOf(success), command));
                    });
                } else if ("getToken".equals(command)) {
                    // For getToken the reported success comes from whether the token is non-empty,
                    // not from the callback flag, so a failed lookup sends an empty token.
                    loginPlugin.getToken( context, success -> {
                        String token = "";
                        if (success) {
                            token = loginPlugin.getToken();
                        }
                        nativeToExternalBridge.invokeExternalCallback(createLoginResultJson(token, String.valueOf(StringUtil.isNotEmpty(token)), command));
                    });
                } else if ("setToken".equals(command)){
                    // setToken finishes at once: the token is stored and the reply is sent in the
                    // same call, and an empty token reports "false".
                    String token = options.getString("token");
                    loginPlugin.setToken(token);
                    nativeToExternalBridge.invokeExternalCallback(createLoginResultJson(token, String.valueOf(StringUtil.isNotEmpty(token)), command));
                }
            }
        }
    }

    /**
     * The keys depend on the action: login gives actionName, token and isSuccesful; getToken gives
     * actionName and token; logout and setToken give actionName and isSuccesful. For example a
     * successful logout yields {"actionName":"logout","isSuccesful":"true"}. The key spelling
     * isSuccesful is what the external side receives, so changing it changes the message.
     */
    private String createLoginResultJson(String token, String isSuccesful, String command){
        JSONObject object = new JSONObject();
        try {
            object.put("actionName", command);
            if ("login".equals(command) || "getToken".equals(command)){
                object.put("token", token);
            }
            if (!"getToken".equals(command)) {
                object.put("isSuccesful", isSuccesful);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * providers and tags are comma-separated strings split into lists before branching, even
     * though getDeviceTagsList uses only providers. An unknown sub-command returns a
     * PushCallbackArgument with "unknown command", while getAppTagsList returns nothing.
     */
    private void handlePushCommand(String pushCmd, JSONObject options,
                                   final NativeToExternalBridge nativeToExternalBridge) {
        ArrayList<String> providers = StringUtil.parseToArrayList(
                options.optString("providers"), ",");
        ArrayList<String> tagList = StringUtil.parseToArrayList(
                options.optString("tags"), ",");

        if ("registerTags".equalsIgnoreCase(pushCmd)) {
            registerPushTags(tagList, providers, nativeToExternalBridge);
        } else if ("unregisterTags".equalsIgnoreCase(pushCmd)) {
            unregisterPushTags(tagList, providers, nativeToExternalBridge);
        } else if ("getAppTagsList".equalsIgnoreCase(pushCmd)) {
            //empty implementation
        } else if ("getDeviceTagsList".equalsIgnoreCase(pushCmd)) {
            fetchDevicePushTags(providers, nativeToExternalBridge);
        } else {
            PushCallbackArgument argument = new PushCallbackArgument();
            argument.setErrorMessage("unknown command");
            nativeToExternalBridge.invokeExternalCallback(argument.toJson());
        }

    }

    /**
     * The event may arrive as a nested JSON object or as a string holding JSON; optJSONObject
     * gives null for the string form, which is then parsed. An event without a key is not logged.
     */
    private void logAnalyticsEvent(JSONObject options) throws JSONException {
        if (options.has("event")) {
            JSONObject eventJson = options.optJSONObject("event");
            if (eventJson == null) {
                String eventString = options.getString("event");
                eventJson = new JSONObject(eventString);
            }

            if (eventJson.has("key")) {
                String name = eventJson.getString("key");
                Map<String, String> params = null;
                if (eventJson.has("properties")) {
                    // Rebuilding the object from its text gives a separate copy, so the flattening
                    // below does not change options.
                    JSONObject jsonParams = new JSONObject(eventJson.get("properties").toString());
                    moveSocialIdsToProperties(jsonParams);
                    // For example properties {"SocialIDs":{"site":{"ID":"7"}},"plan":"free"} reach
                    // the agent as {"site ID":"7","plan":"free"}.
                    params = toMap(jsonParams);
                }
                AnalyticsAgentUtil.logEvent(name, params);
            }
        }
    }

    /**
     * user.properties and user.ip are handled independently, so either or both may be stored. user
     * must be a JSON object, because getJSONObject throws JSONException otherwise.
     */
    private void updateAnalyticsUser(JSONObject options) throws JSONException, IllegalAccessException {
        if (options.has("user") && options.getJSONObject("user").has("properties")) {
            JSONObject jsonParams = new JSONObject(new JSONObject(options.get("user").toString()).get("properties").toString());
            moveSocialIdsToProperties(jsonParams);
            // getInstance returns this same singleton, so this reaches the injected storage field.
            getInstance().analyticsStorage.setUserProperties(jsonParams);
        }

        if (options.has("user") && options.getJSONObject("user").has("ip")) {
            String ip = options.getJSONObject("user").get("ip").toString();
            JSONObject jsonObject = new JSONObject();
            // The IP is stored under the standard property name "IP Address".
            jsonObject.put("IP Address", ip);
            getInstance().analyticsStorage.setStandardProperties(jsonObject);
        }
    }

    /**
     * Flattens each SocialIDs entry into a top-level "<name> ID" key, for example
     * {"SocialIDs":{"site":{"ID":"7"}}} becomes {"site ID":"7"}. Entries that are not objects or
     * have no ID are dropped, and SocialIDs is always removed once present.
     */
    private void moveSocialIdsToProperties(JSONObject jsonParams) throws JSONException {
        if (jsonParams.has("SocialIDs")) {
            JSONObject socialIds = jsonParams.getJSONObject("SocialIDs");
            for (Iterator<String> it = socialIds.keys(); it.hasNext();) {
                String key = it.next();

                if (socialIds.get(key) instanceof JSONObject) {
                    JSONObject idObject = (JSONObject) socialIds.get(key);
                    if (idObject.has("ID")) {
                        jsonParams.put(key + " ID", idObject.get("ID"));
                    }
                }
            }

            jsonParams.remove("SocialIDs");
        }
    }

    /**
     * For each provider two registrations start: PushManager.addTagToPlugins and
     * PushWithTagManager.register, each with its own listener that calls back. The external side
     * can therefore receive two callbacks per provider, and none at all when providers is empty. A
     * callback whose argument has no error message means success.
     */
    private void registerPushTags(ArrayList<String> tagList, List<String> providers,
                                  final NativeToExternalBridge bridge) {
        // Reassigned on each loop pass; each listener captures only bridge, not other loop state.
        AsyncTaskListener asyncTaskListener;
        for (final String pluginName : providers) {

            PushManager.addTagToPlugins(CustomApplication.getAppContext(),
                    PushPluginsType.getType(pluginName), tagList, new PushTagRegistrationI() {
                        @Override
                        public void pushRregistrationTagComplete(PushPluginsType plugintype,
                                                                 boolean status) {
                            Log.e(TAG, "tag registration PushPluginsType = "
                                    + plugintype.toString() + ", registered =  " + status);
                            PushCallbackArgument argument = new PushCallbackArgument();
                            if (!status) {
                                argument.setErrorMessage(plugintype + " - failed to register");
                            }
                            bridge.invokeExternalCallback(argument.toJson());
                        }

                        @Override
                        public void pushUnregistrationTagComplete(PushPluginsType plugintype,
                                                                  boolean status) {
                        }
                    });

            asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                    Log.e(TAG, "tag registarion started");

                }

                @Override
                public void onTaskComplete(Object param) {
                    // The task result must be a Boolean; false turns into an error message, true
                    // into an empty argument.
                    Boolean retVal = (Boolean) param;
                    handleResult(retVal);
                }

                @Override
                public void handleException(Exception e) {
                    PushCallbackArgument argument = new PushCallbackArgument();
                    Log.e(TAG, "tag registration error - " + e.toString());
                    argument.setErrorMessage(e.getMessage());
                    bridge.invokeExternalCallback(argument.toJson());

                }

                public void handleResult(Boolean result) {
                    PushCallbackArgument argument = new PushCallbackArgument();
                    if (!result) {
                        argument.setErrorMessage("Appoxee - failed to register");
                    }
                    bridge.invokeExternalCallback(argument.toJson());
                }
            };
            PushWithTagManager.register(tagList, asyncTaskListener,
                    PushPluginsType.getType(pluginName));
        }
    }

    /**
     * Mirrors registerPushTags with removal calls, so it can also answer twice per provider.
     */
    private void unregisterPushTags(ArrayList<String> tagList, List<String> providers,
                                    final NativeToExternalBridge bridge) {
        AsyncTaskListener asyncTaskListener;

        for (final String pluginName : providers) {

            PushManager.removeTagToPlugins(CustomApplication.getAppContext(),
                    PushPluginsType.getType(pluginName), tagList, new PushTagRegistrationI() {
                        // Left empty; only the unregistration outcome is reported from this
                        // listener.
                        @Override
                        public void pushRregistrationTagComplete(PushPluginsType plugintype,
                                                                 boolean status) {

                        }

                        @Override
                        public void pushUnregistrationTagComplete(PushPluginsType plugintype,
                                                                  boolean status) {
                            Log.e(TAG, "tag unregistration PushPluginsType = "
                                    + plugintype.toString() + ", unregistered =  " + status);
                            PushCallbackArgument argument = new PushCallbackArgument();
                            if (!status) {
                                argument.setErrorMessage(plugintype + " - failed to unregister");
                            }
                            bridge.invokeExternalCallback(argument.toJson());
                        }
                    });

            asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                    Log.e(TAG, "tag unRegistarion started");
                }

                @Override
                public void onTaskComplete(Object param) {
                    Boolean retVal = (Boolean) param;
                    handleResult(retVal);
                }

                @Override
                public void handleException(Exception e) {
                    PushCallbackArgument argument = new PushCallbackArgument();
                    Log.e(TAG, "tag unRegistration error - " + e.toString());
                    argument.setErrorMessage(e.getMessage());
                    bridge.invokeExternalCallback(argument.toJson());
                }

                public void handleResult(Boolean result) {
                    PushCallbackArgument argument = new PushCallbackArgument();
                    if (!result) {
                        argument.setErrorMessage("Appoxee - failed to unregister");
                    }
                    bridge.invokeExternalCallback(argument.toJson());
                }
            };
            PushWithTagManager.unRegister(tagList, asyncTaskListener,
                    PushPluginsType.getType(pluginName));
        }
    }

    /**
     * Each provider is queried through both the plugin tag listener and PushWithTagManager, and
     * each path reports its own tag list. On failure the device path sends the bare exception
     * message instead of a PushCallbackArgument.
     */
    private void fetchDevicePushTags(List<String> providers, final NativeToExternalBridge bridge) {
        for (String pluginName : providers) {
            PushManager.getPluginTagList(CustomApplication.getAppContext(),
                    PushPluginsType.getType(pluginName), new PushTagLoadedI() {
                        @Override
                        public void tagLoaded(PushPluginsType plugintype,
                                              ArrayList<String> tagList) {
                            Log.e(TAG, "tag onProvidedTagsLoaded PushPluginsType = "
                                    + plugintype.toString() + ", tag list =  " + tagList.toString());
                            PushCallbackArgument argument = new PushCallbackArgument();
                            argument.addTags(tagList);
                            bridge.invokeExternalCallback(argument.toJson());
                        }
                    });

            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object param) {
                    // The task result must be an ArrayList of strings; the unchecked cast is not
                    // verified until elements are used.
                    ArrayList<String> ret = (ArrayList<String>) param;
                    handleTags(ret);
                }

                public void handleTags(ArrayList<String> tags) {
                    PushCallbackArgument argument = new PushCallbackArgument();
                    argument.addTags(tags);
                    bridge.invokeExternalCallback(argument.toJson());
                }

                @Override
                public void handleException(Exception e) {
                    bridge.invokeExternalCallback(e.getMessage());
                }
            };
            PushWithTagManager.getDeviceTagList(PushPluginsType.getType(pluginName),
                    asyncTaskListener);
        }
    }

    /**
     * subject and body are both required. The body is treated as HTML and converted to styled
     * text. startActivity throws ActivityNotFoundException when no app handles ACTION_SEND, and
     * that exception is not among those handleCommand catches. The analytics event is logged only
     * after startActivity returns.
     */
    private void sendEmail(JSONObject options, Context context) throws JSONException {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, options.getString("subject"));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                Html.fromHtml(options.getString("body")));
        context.startActivity(emailIntent);
        AnalyticsAgentUtil.logEvent("Overlay Email Opened");
    }

    /**
     * Branches on notification_name; unknown names are ignored, and each branch reads its own
     * required keys.
     */
    private void handleNotification(JSONObject options, NativeToExternalBridge nativeToExternalBridge,
                                    Context context) throws JSONException {
        String notificationName = options.getString("notification_name");
        // The browser opens only for a non-empty URL, but the "External URL Opened" event is
        // logged in every case with that URL.
        if ("APEPGViewOpenExternalURLNotification".equals(notificationName)) {
            String url = options.getString("APEPGURLPathKey");
            if (!StringUtil.isEmpty(url)) {
                OSUtil.launchBrowswer(context, url);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("URL Path", url);
            AnalyticsAgentUtil.logEvent("External URL Opened", params);
        } else if ("APEPGViewOpenWebViewNotification".equals(notificationName)) {
            String url = options.getString("APEPGURLPathKey");
            // Internal scheme URLs are handled natively. Other URLs go to the native web view and
            // need APEPGViewOpenWebViewPortraitKey, which getBoolean accepts as a boolean or as
            // "true"/"false" text.
            if (UrlSchemeUtil.isUrlScheme(url)) {
                UrlSchemeUtil.handleInternalUrlScheme(context, url);
            } else {
                JSInterface.JSIntefaceOpenWebViewObject object = new JSInterface.JSIntefaceOpenWebViewObject();
                object.isPortrait = options.getBoolean("APEPGViewOpenWebViewPortraitKey");
                object.url = url;
                nativeToExternalBridge.invokeInternalHandler(JSInterface.LAUNCH_WEBVIEW, object);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("URL", url);
                AnalyticsAgentUtil.logEvent("Overlay Ad Pressed");
            }

        } else if ("APFacebookOpenFeedNotification".equals(notificationName)) {
            // All five keys are required; any missing one throws JSONException before the message
            // is sent.
            JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
            jsIntefaceMessage.name = options.getString("name");
            jsIntefaceMessage.description = options.getString("description");
            jsIntefaceMessage.caption = options.getString("caption");
            jsIntefaceMessage.link = options.getString("link");
            jsIntefaceMessage.picture = options.getString("picture");
            nativeToExternalBridge.invokeInternalHandler(JSInterface.OPEN_FACEBOOK, jsIntefaceMessage);

        } else if ("APFavoriteDidAddNotification".equals(notificationName)) {
            // Add and remove share TOGGLE_FAVORITES, and isAdded tells them apart.
            JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
            jsIntefaceMessage.isAdded = true;
            nativeToExternalBridge.invokeInternalHandler(JSInterface.TOGGLE_FAVORITES, jsIntefaceMessage);

        } else if ("APFavoriteDidRemoveNotification".equals(notificationName)) {
            JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
            jsIntefaceMessage.isAdded = false;
            nativeToExternalBridge.invokeInternalHandler(JSInterface.TOGGLE_FAVORITES, jsIntefaceMessage);
        } else if ("APEPGViewSwitchChannelNotification".equals(notificationName)
                || "APEPGViewShowViewNotification".equals(notificationName)) {
            //ignore

        } else if ("APShowMessageComposerNotification".equals(notificationName)) {
            handleSMS(options, context);

        } else if ("APToggleFacebookCommentsNotification".equals(notificationName)) {
            toggleFacebookComments(options, nativeToExternalBridge);

        } else if ("APToggleFacebookChatNotification".equals(notificationName)) {
            toggleFacebookChat(options, nativeToExternalBridge);
        } else if("APHandleInternalScheme".equals(notificationName)){
            // Here a missing url throws, unlike the handleInternalScheme command, which ignores a
            // missing url.
            UrlSchemeUtil.handleInternalUrlScheme(context, options.getString("url"));
        }
    }

    /**
     * chat_domain_key is optional; without it objectId keeps its default and the toggle is still
     * sent.
     */
    private void toggleFacebookChat(JSONObject options, NativeToExternalBridge nativeToExternalBridge)
            throws JSONException {
        JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
        if (options != null && options.has("chat_domain_key")) {
            jsIntefaceMessage.objectId = options.getString("chat_domain_key");
        }
        nativeToExternalBridge.invokeInternalHandler(JSInterface.TOGGLE_FB_CHAT, jsIntefaceMessage);
    }

    /**
     * facebook_object_id is required, so a missing key throws before any message is sent.
     */
    private void toggleFacebookComments(JSONObject options,
                                        NativeToExternalBridge nativeToExternalBridge)
            throws JSONException {
        JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
        jsIntefaceMessage.objectId = options.getString("facebook_object_id");
        nativeToExternalBridge.invokeInternalHandler(JSInterface.TOGGLE_FB_POSTS, jsIntefaceMessage);
    }

    /**
     * The whole options object is deserialized into a TakeoverEvent. A non-Activity context passes
     * null as the activity to TakeoverManager.
     */
    private void startTakeoverActivity(JSONObject options, Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        TakeoverEvent takeoverEvent = SerializationUtils.fromJson(
                options.toString(), TakeoverEvent.class);
        // only events that start in the future are skipped
        if (takeoverEvent.getStartsAt() != null
                && !takeoverEvent.getStartsAt().before(new Date())) {
            Log.w(TAG, "Future Takeover event not launched");
        } else {
            TakeoverManager.handleTakeoverEvent(activity, takeoverEvent);
        }
    }


    private void startUgcActivity(JSONObject options, Context context) throws JSONException {
        // The options are passed on unchanged as their JSON text.
        UGCActivity.startUGCActivity(context, options.toString());
    }

    /**
     * Sends CLICK_THROUGH with an empty default message; no option values are needed.
     */
    public void handleClickThrough(NativeToExternalBridge nativeToExternalBridge) {
        nativeToExternalBridge.invokeInternalHandler(JSInterface.CLICK_THROUGH,
                new JSInterface.JSIntefaceMessage());
    }

    /**
     * recipients and body are required. Commas become semicolons, so "111,222" becomes "111;222".
     * A failure to start the activity is only logged, with no callback, and the "Overlay SMS
     * Opened" event is logged only when the start succeeds.
     */
    public void handleSMS(JSONObject options, Context context) throws JSONException {
        String recipients = options.getString("recipients");
        if ((!StringUtil.isEmpty(recipients))) {
            recipients = recipients.replaceAll(",", ";");
        }
        Intent smsIntent = createSmsIntent(recipients, options.getString("body"));

        try {
            context.startActivity(smsIntent);
            AnalyticsAgentUtil.logEvent("Overlay SMS Opened");
        } catch (Throwable t) {
            Log.e(TAG, "Failed to open SMS options: " + options);
        }
    }

    /**
     * On API 19 and later (SDK_INT > 18) the recipients go into an smsto URI, even when empty, and
     * the body is put in the sms_body extra. On older versions an ACTION_VIEW intent with the
     * mms-sms type carries address and sms_body extras only when they are non-empty.
     */
    private Intent createSmsIntent(String recipients, String body) {
        Intent smsIntent;
        if (Build.VERSION.SDK_INT > 18) {
            Uri smsUri = Uri.parse("smsto:" + recipients);
            smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            smsIntent.putExtra("sms_body", body);
        } else {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            if (!StringUtil.isEmpty(recipients)) {
                smsIntent.putExtra("address", recipients);
            }
            if (!StringUtil.isEmpty(body)) {
                smsIntent.putExtra("sms_body", body);
            }
            smsIntent.setType("vnd.android-dir/mms-sms");
        }
        return smsIntent;
    }

    private void requestFacebookToken(JSONObject options,
                                      final NativeToExternalBridge nativeToExternalBridge, Context context)
            throws JSONException {
        String appId = FacebookUtil.getCurrentFBAppId();
        // Boolean.valueOf gives true only for "true" in any letter case; a missing forced key
        // throws JSONException.
        Boolean force = Boolean.valueOf(options.getString("forced"));
        APFBPermissions permissions = PlayerFBPermissions.getInstance();
        handleFBTokenRequest(appId, nativeToExternalBridge, force, permissions, context);
    }

    /**
     * The result is sent as the text "true" or "false". With an Activity the check and callback
     * run through runOnUiThread, so they may happen after this method returns.
     */
    private void checkFacebookTokenValid(final NativeToExternalBridge bridge, Context context)
            throws JSONException {

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean result = FacebookUtil.isTokenValid(PlayerFBPermissions.getInstance());
                    bridge.invokeExternalCallback("" + result);
                }
            });

        } else {
            boolean result = FacebookUtil.isTokenValid(PlayerFBPermissions.getInstance());
            bridge.invokeExternalCallback("" + result);
        }

    }

    /**
     * body and url are both required keys, but the url is appended only when non-empty: body "Hi"
     * with url "u" gives "Hi u", and with an empty url just "Hi".
     */
    private void sendTweet(JSONObject options, NativeToExternalBridge nativeToExternalBridge)
            throws JSONException {
        String body = options.getString("body");
        String url = options.getString("url");
        String originalTweet = body;
        if ((!StringUtil.isEmpty(url))) {
            originalTweet = originalTweet + " " + url;
        }

        JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
        jsIntefaceMessage.originalTweet = originalTweet;
        nativeToExternalBridge.invokeInternalHandler(JSInterface.TWEET, jsIntefaceMessage);
    }

    private void setKeepScreenOn(JSONObject options, NativeToExternalBridge nativeToExternalBridge)
            throws JSONException {
        // parseBoolean gives true only for "true" in any case, so "1" or "yes" select SCREEN_OFF.
        boolean keepScreenOn = Boolean.parseBoolean(options.getString("keep"));

        int action = keepScreenOn
                ? JSInterface.SCREEN_ON
                : JSInterface.SCREEN_OFF;
        nativeToExternalBridge.invokeInternalHandler(action,
                new JSInterface.JSIntefaceMessage());
    }

    /**
     * Success sends the current token; cancel and error send the same placeholder reply. A context
     * that is not an Activity makes onError run at once, so the placeholder callback is sent
     * before this method returns.
     */
    public void handleFBTokenRequest(String appId,
                                     final NativeToExternalBridge nativeToExternalBridge,
                                     boolean forced, APFBPermissions permission,
                                     final Context context) {

        // The permission list is joined once here as "a,b,c" and reused in the success reply.
        String permissionStr = StringUtil.fromList(permission.getAllPermissions(), ",");

        FBAuthoriziationListener authoriziationListener = new FBAuthoriziationListener() {

            @Override
            public void onSuccess() {

                sendFbTokenCallback(permissionStr, nativeToExternalBridge, appId);

            }

            @Override
            public void onCancel() {
                String callbackParams;
                // The literal text "null" and an empty status mark failure; a success reply
                // carries status "1".
                callbackParams = createParamsForFBTokenCallback("null", "null", "",
                        "null", appId);

                nativeToExternalBridge.invokeExternalCallback(callbackParams);

            }

            @Override
            public void onError(Exception error) {
                String callbackParams;
                callbackParams = createParamsForFBTokenCallback("null", "null", "", "null", appId);

                nativeToExternalBridge.invokeExternalCallback(callbackParams);

            }
        };

        if (context instanceof Activity) {
            FacebookUtil.updateTokenIfNeeded((Activity) context, APPermissionsType.Player,
                    authoriziationListener);
        } else {
            authoriziationListener.onError(new IllegalArgumentException("Activity context required"));
        }
    }

    private void sendFbTokenCallback(String permissionStr,
                                     NativeToExternalBridge nativeToExternalBridge, String appId) {

        // Reads the SDK's current access token, which updateTokenIfNeeded is expected to have set
        // before onSuccess runs.
        AccessToken token = AccessToken.getCurrentAccessToken();
        String callbackParams;

        // The expiration is sent as the Date's toString text, not as a number.
        callbackParams = createParamsForFBTokenCallback(token.getToken(), token.getExpires()
                .toString(), "1", permissionStr, appId);

        nativeToExternalBridge.invokeExternalCallback(callbackParams);

    }

    /**
     * Builds single-quoted pseudo-JSON by concatenation with values inserted as they are. For
     * example token "t", expiration "e", status "1", permissions "a,b" and appId "9" give
     * {'token':'t','expiration':'e','status':'1','permissions':'a,b','appId':'9'}.
     */
    public String createParamsForFBTokenCallback(String token, String expiration, String status,
                                                 String permissions, String appId) {

        return "{'token':'" + token + "'," + "'expiration':'" + expiration + "'," + "'status':'" +
                status + "'," + "'permissions':'" + permissions + "'," + "'appId':'" + appId + "'}";
    }

    private void reportAnalyticsEnabled(final NativeToExternalBridge nativeToExternalBridge)
            throws JSONException {
        boolean analyticsEnabled = AnalyticsAgentUtil.getInstance().getAnalyticsEnabled();
        // Sends the current setting as the text "true" or "false".
        nativeToExternalBridge.invokeExternalCallback(String.valueOf(analyticsEnabled));
    }

    /**
     * Only video_url is required; without it nothing plays and no callback is sent. The optional
     * fields are read in order inside one try, so an error on one leaves that field and all later
     * ones as "".
     */
    private void playThinVideo(JSONObject options, Context context) throws JSONException {
        if (options.has("video_url")) {
            String videoUrl = options.getString("video_url");
            String adUnitId = "", textTitle = "", textDescription = "", textAnalytics = "";

            try {
                adUnitId = options.has("ad_unit_id") ? options.getString("ad_unit_id") : "";
                textTitle = options.has("title") ? options.getString("title") : "";
                textDescription = options.has("description") ? options.getString("description") : "";
                textAnalytics = options.has("analytics_params") ? options.getString(
                        "analytics_params") : "";
            } catch (Exception ex) {
                Log.e(TAG, "playThinVideo - can't extract url params. error = " + ex);
            }

            // An empty or invalid analytics_params string gives an empty map. "VOD Type" is always
            // added and overrides any value the caller sent under that key.
            Map<String, String> params = extractAnalyticsParams(textAnalytics);
            params.put("VOD Type", "Embedded in Webview");

            APURLPlayable playable = new APURLPlayable(videoUrl, textTitle, textDescription, params);
            // With no ad unit from the caller, the preroll extension is chosen from whether the
            // playable is live.
            if (StringUtil.isEmpty(adUnitId)) {
                adUnitId = VideoAdsUtil.getPrerollExtension(playable.isLive(), false);
            }
            AdsConfiguration adsConfiguration = new AdsConfiguration();
            adsConfiguration.setExtensionName(adUnitId);
            AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered",
                    playable.getAnalyticsParams());
            VideoAdsUtil.playAdVideo(context, playable, PlayerContract.NO_REQUEST_CODE,
                    adsConfiguration);
        }
    }

    /**
     * Numbers and booleans become text through getString. If the string cannot be parsed at all
     * the map is empty; an error partway keeps the pairs already read.
     */
    private Map<String, String> extractAnalyticsParams(String jsonString) {
        Map<String, String> analyticsParams = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            for (Iterator keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                String value = jsonObject.getString(key);

                analyticsParams.put(key, value);
            }
        } catch (Exception ex) {
            Log.e(TAG, "extractAnalyicsParams - can't extract analytics params. error = " + ex);
        }
        return analyticsParams;
    }

    /**
     * Runs only when link_url is present, and then title is also required. The subject and body
     * templates are formatted with the app name, title and URL in that order, so "%1$s: %2$s %3$s"
     * gives "App: Title url"; an empty template is passed on unformatted.
     */
    public void shareNative(JSONObject options, Context context) throws JSONException {
        if (options.has("link_url")) {
            String linkUrl = options.getString("link_url");
            String linkTitle = options.getString("title");
            String dialogTitle = StringUtil.getTextFromKey("native_share_dialog_title");
            String subjectLink = StringUtil.getTextFromKey("native_share_subject_link");
            String bodyLink = StringUtil.getTextFromKey("native_share_body_link");
            Context appContext = CustomApplication.getAppContext();
            int stringId = OSUtil.getStringResourceIdentifier("app_name");
            String appName = appContext.getString(stringId);
            if (!StringUtil.isEmpty(subjectLink)) {
                subjectLink = String.format(subjectLink, appName, linkTitle, linkUrl);
            }
            if (!StringUtil.isEmpty(bodyLink)) {
                if (StringUtil.isEmpty(linkUrl)) {
                    linkUrl = "";
                }
                if (StringUtil.isEmpty(linkTitle)) {
                    linkTitle = "";
                }
                bodyLink = String.format(bodyLink, appName, linkTitle, linkUrl);
            }

            ShareUtils.share(context, dialogTitle, subjectLink, bodyLink, null);
        }
    }

    /**
     * Stores the token only when a login plugin exists, but always answers with a null callback
     * once options is non-null; a missing token key throws JSONException.
     */
    @Deprecated
    private void setLoginToken(final Context context, JSONObject options, final NativeToExternalBridge nativeToExternalBridge)
        throws JSONException {

        if(options!=null) {
            String token = options.getString("token");
            LoginContract loginPlugin = LoginManager.getLoginPlugin();
            if (loginPlugin != null) {
                loginPlugin.setToken(token);
            }
            nativeToExternalBridge.invokeExternalCallback(null);
        }
    }

    private void sendUuid(final NativeToExternalBridge nativeToExternalBridge) throws
            JSONException {
        String uuid = AISUtil.getUUID();
        // The UUID is wrapped in single-quoted pseudo-JSON, for example {'uuid':'abc'}.
        String jsonString = "{'uuid':'" + uuid + "'}";
        nativeToExternalBridge.invokeExternalCallback(jsonString);
    }

    /**
     * The plugin receives the device UUID and the raw options; its string result is forwarded
     * unchanged and failures go to the external error handler.
     */
    private void checkUltimateQuestionAnswered(JSONObject options,
                                               final NativeToExternalBridge nativeToExternalBridge,
                                               Context context) throws JSONException {

        UQPluginManager.getUltimateQuestionsDbPlugin(context)
                .isQuestionAnswered(AISUtil.getUUID(), options,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        String json = (String) result;
                        handleAnswer(json);
                    }

                    @Override
                    public void handleException(Exception e) {
                        nativeToExternalBridge.invokeExternalErrorHandler(e);
                    }

                    public void handleAnswer(String response) {
                        nativeToExternalBridge.invokeExternalCallback(response);
                    }
                });
    }

    /**
     * Same flow as checkUltimateQuestionAnswered, but records an answer; the plugin's string reply
     * is forwarded unchanged.
     */
    private void answerUltimateQuestion(JSONObject options,
                                        final NativeToExternalBridge nativeToExternalBridge,
                                        Context context) throws JSONException {

        UQPluginManager.getUltimateQuestionsDbPlugin(context)
                .answerQuestion(AISUtil.getUUID(), options,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        String json = (String) result;
                        handleAnswer(json);
                    }

                    @Override
                    public void handleException(Exception e) {
                        nativeToExternalBridge.invokeExternalErrorHandler(e);
                    }

                    public void handleAnswer(String response) {
                        nativeToExternalBridge.invokeExternalCallback(response);
                    }
                });
    }

    private void setAnalyticsEnabled2(final JSONObject options, Context context)
            throws JSONException {
        // Boolean.valueOf gives true only for "true" in any case; a missing analyticsEnabled key
        // throws JSONException.
        final boolean analyticsEnabled2 = Boolean.valueOf(options.getString("analyticsEnabled"));

        // With an Activity the change is posted to its UI thread, so it may be applied after this
        // method returns.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyAnalyticsEnabled(analyticsEnabled2, context);
                }
            });
        } else {
            applyAnalyticsEnabled(analyticsEnabled2, context);
        }
    }

    private void applyAnalyticsEnabled(boolean analyticsEnabled, Context context) {
        AnalyticsAgentUtil analyticsAgentUtil = AnalyticsAgentUtil.getInstance();
        analyticsAgentUtil.setAnalyticsEnabled(analyticsEnabled, context);
    }

    /**
     * left and top must be integers. duration is read as text and parsed, so 300 or "300" work,
     * while "0.5" throws NumberFormatException, which handleCommand does not catch. callback is
     * passed to the native side unchanged.
     */
    private void setEpgFrame(JSONObject options, NativeToExternalBridge bridge) throws JSONException {
        JSInterface.JSIntefaceMessage jsIntefaceMessage = new JSInterface.JSIntefaceMessage();
        jsIntefaceMessage.left = options.getInt("left");
        jsIntefaceMessage.top = options.getInt("top");
        // animate is true only when animated is the string "1"; a numeric 1 is an Integer and
        // compares false.
        jsIntefaceMessage.animate = "1".equals(options.get("animated"));
        jsIntefaceMessage.duration = Integer.parseInt(options.getString("duration"));
        jsIntefaceMessage.callback = options.getString("callback");
        bridge.invokeInternalHandler(JSInterface.SET_EPG_FRAME, jsIntefaceMessage);
    }


    /**
     * msg is required; with an Activity the toast is posted to its UI thread.
     */
    private void showAlert(JSONObject options, Context context) throws JSONException {

        final String msg = options.getString("msg");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toaster.toast(context, msg);
                }
            });

        } else {
            Toaster.toast(context, msg);
        }

    }

    /**
     * Replies with the screen details built by getScreenParamsDictionary.
     */
    private void sendViewportSize(final NativeToExternalBridge bridge, Context context)
            throws JSONException {

        bridge.invokeExternalCallback(getScreenParamsDictionary(context));
    }

    /**
     * An Activity reports its display height, while other contexts report the screen height. For
     * example density 2.0, width 1080 and height 1920 give
     * {'density':2.0,'width':1080,'height':1920,'physicalSize':...}, where physicalSize is the
     * ScreenSizes value's toString text.
     */
    public String getScreenParamsDictionary(Context context) {
        OSUtil.ScreenSizes screenSize = OSUtil.getScreenSize(context);
        float density = OSUtil.getScreenDensity(context);
        int height = (context instanceof Activity)
                ? OSUtil.getActivityDisplayHeight((Activity) context)
                : OSUtil.getScreenHeight(context);

        return "{'density':" + density + ",'width':" + OSUtil.getScreenWidth(context) +
                ",'height':" + height + ",'physicalSize':" + screenSize + "}";
    }

    /**
     * Nested objects are converted recursively and then flattened by the map's toString, so
     * {"a":{"b":1}} maps "a" to "{b=1}". Arrays keep their JSON text and JSONObject.NULL becomes
     * "null".
     */
    public Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();

        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value.toString());
        }
        return map;
    }

    /**
     * A missing url is logged by printStackTrace and leaves url null, so nothing happens; an empty
     * url is also ignored.
     */
    private void handleInternalScheme(JSONObject options, Context context){
        if(options != null){
            String url = null;
            try {
                url = options.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(StringUtil.isNotEmpty(url)) {
                UrlSchemeUtil.handleInternalUrlScheme(context, url);
            }
        }
    }
}
