/*
 * Bridge object exposed to page JavaScript. handleCommand parses the JSON options, wraps the
 * optional callback_name in a NativeToExternalBridge and passes the command to BridgeCommands.
 * Results come back in two ways: as JavaScript callbacks, run by loading a javascript: URL into
 * the WebView on the UI thread, or as Message codes sent to a Handler. That Handler opens or
 * dismisses a web view by default and leaves other codes to the caller's callback. getInstance
 * sets the WebView, density, size sentinels and handler that the other methods depend on.
 */
package com.calletro.util.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calletro.activities.OrientedWebView;
import com.calletro.app.CustomApplication;
import com.calletro.bridge.BridgeCommands;
import com.calletro.bridge.NativeToExternalBridge;
import com.calletro.util.APLogger;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.facebook.permissions.APFBPermissions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript interface for communicate between the WebView and JS and the native code
 * 
 */
public class JSInterface {

	/**
	 * Message.what codes for the internal handler. The default handler acts only on LAUNCH_WEBVIEW
	 * and DISMISS_WEBVIEW; other codes are left to the Handler.Callback passed to getInstance.
	 */
	public static final int TELL_A_FRIEND = 0;

	public static final int SET_EPG_FRAME = 1;

	public static final int OPEN_FACEBOOK = 2;

	public static final int TOGGLE_FAVORITES = 3;

	public static final int CLICK_THROUGH = 4;

	public static final int GET_FB_TOKEN = 5;

	public static final int IS_FB_TOKEN_VALID = 6;

	public static final int TWEET = 7;

	public static final int TOGGLE_FB_POSTS = 8;

	public static final int TOGGLE_FB_CHAT = 9;

	public static final int SCREEN_ON = 10;

	public static final int SCREEN_OFF = 11;

	public static final int LAUNCH_WEBVIEW = 12;

	public static final int DISMISS_WEBVIEW = 13;

	public static final int CLOSE_REACT_PARENT_ACTIVITY = 14;

	public static final int RELOAD_APP = 15;

	static final String TAG = JSInterface.class.getSimpleName();

	public final static String INTERFACE_NAME = "ClientInterface";
	/**
	 * Callbacks run as this prefix called with the quoted name, plus the result when there is one.
	 * For example, name cb with result {"a":1} loads run_callback("cb",{"a":1}).
	 */
	private final static String CALLBACK_PREFIX = "javascript:jQuery.calletro.core.run_callback";
	private final static String pushPrefix = "push.";

	protected Context context;
	protected WebView webView;
	protected Handler handler;
	protected float density;
	/**
	 * A value of -1 means not yet measured. calculateViewSize fills each side on first use and
	 * keeps it afterwards.
	 */
	public int screenWidth;
	public int screenHeight;
	OSUtil.ScreenSizes physicalSize = null;

	AnalyticsStorage analyticsStorage;

	/**
	 * The application context must be a CustomApplication, whose component injects
	 * analyticsStorage. webView and handler stay null here until getInstance sets them.
	 */
	public JSInterface(Context appContext) {
		this.context = appContext;
		CustomApplication application = (CustomApplication) appContext.getApplicationContext();
		application.getAnalyticsStorageComponent().inject(this);
	}

	/**
	 * Generate a JSInterface using a JSInterface instance
	 * 
	 * @param jsInterface Original JSIntefrace obj
	 */
	public JSInterface(JSInterface jsInterface) {
		// Shares the source's context, WebView and handler, so both instances talk to the same
		// page. Measured sizes carry over, and physicalSize is recomputed on the next
		// getScreenParams.
		this.context = jsInterface.context;
		this.webView = jsInterface.webView;
		this.handler = jsInterface.handler;
		this.density = jsInterface.density;
		this.screenWidth = jsInterface.screenWidth;
		this.screenHeight = jsInterface.screenHeight;
		CustomApplication application = (CustomApplication) context.getApplicationContext();
		application.getAnalyticsStorageComponent().inject(this);
	}

	/**
	 * Generate a new JSInterface
	 * 
	 * @param context Context
	 * @param webView the WebView
	 * @param mHandlerCallback Handler Callback
	 */
	public static JSInterface getInstance(Context context, WebView webView, Handler.Callback mHandlerCallback) {
		JSInterface jsInterface = new JSInterface(context);
		jsInterface.context = context;
		jsInterface.webView = webView;
		jsInterface.density = OSUtil.getScreenDensity(jsInterface.context);
		jsInterface.screenWidth = -1;
		jsInterface.screenHeight = -1;
		Log.d("JsInterface", "jsInterface");
		jsInterface.handler = getDefaultHandler(context, mHandlerCallback, webView);
		return jsInterface;
	}

	/**
	 * Handle command from JS interface
	 * 
	 * @param cmd application command (via WEBVIEW_INTERFACE)
	 * @param options command options (JSON object)
	 */
	@JavascriptInterface
	public void handleCommand(String cmd, String options) {
		Log.d(TAG, "cmd:" + cmd + "\noptions: " + options);

		try {
			// Options must be a JSON object string. Anything else throws here and lands in the
			// catch, so the page gets no callback.
			JSONObject jsonObject = new JSONObject(options);
			// Null when the options have no callback_name. invokeExternalCallback calls into the
			// page only when StringUtil.isNotEmpty accepts the name.
			String callbackName = getCallbackName(jsonObject);
			NativeToExternalBridge callbackContainer = getNativeToExternalBridge(callbackName);
			BridgeCommands.getInstance().handleCommand(cmd, callbackContainer, jsonObject, context);
		} catch (Exception e) {
			APLogger.error(TAG, "Something went wrong. Command:" + cmd + "\n options: " + options + "\n error message: " + e.getMessage());
		}
	}

	/**
	 * External results go to the named page callback, and internal codes go to the handler through
	 * postMessage.
	 */
	private NativeToExternalBridge getNativeToExternalBridge(final String callbackName) {
		return new NativeToExternalBridge() {
			@Override
			public void invokeExternalCallback(String params) {
				if (StringUtil.isNotEmpty(callbackName))
					callJavaScriptCallback(callbackName, params);
			}

			@Override
			public void invokeInternalHandler(int code, Object data) {
				postMessage(code, data);
			}

			@Override
			public void invokeExternalErrorHandler(Throwable e) {

			}
		};
	}

	private String getCallbackName(JSONObject jsonObject) {
		try {
			return jsonObject.getString("callback_name");
		} catch (JSONException e) {
			return null;
		}
	}

	public void handleFBTokenRequest(String action, String callbackName, boolean forceReauthentication, APFBPermissions permissions) {
		BridgeCommands bridgeCommands = BridgeCommands.getInstance();
		NativeToExternalBridge callbackContainer = getNativeToExternalBridge(callbackName);
		bridgeCommands.handleFBTokenRequest(action, callbackContainer, forceReauthentication, permissions, context);
	}

	/**
	 * Dispatch a message with the given code and data to the handler.
	 * 
	 * @param what command
	 * @param obj message to be called with it's data
	 */
	private void postMessage(int what, Object obj) {
		// dispatchMessage runs the handler at once on the current thread instead of queueing, so
		// it runs on whichever thread called invokeInternalHandler.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.dispatchMessage(msg);
	}

	/**
	 * Call the JS callback with the given name.
	 * 
	 * @param callbackName - the name of the JS callback to call
	 * @param result - string represantation of an array and/ or an JSON object.
	 */
	@JavascriptInterface
	public void callJavaScriptCallback(final String callbackName, final String result) {
		Log.d(TAG, "callJavaScriptCallback: " + callbackName);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String quotedCallbackName = quoteCallbackName(callbackName);
				if (result == null) {
					webView.loadUrl(CALLBACK_PREFIX + "(" + quotedCallbackName + ")");
				} else {
					Log.d(TAG, "callJavaScriptCallback: " + result);
					// Only the name is quoted. result is inserted as it is, so it must already be
					// valid JavaScript, such as a JSON array or object.
					webView.loadUrl(CALLBACK_PREFIX + "(" + quotedCallbackName + "," + result + ")");
					System.out.println(CALLBACK_PREFIX + "(" + quotedCallbackName + "," + result + ")");
				}

			}
		});
	}

	/**
	 * Encode the callback name as a JavaScript string literal for use in a javascript: URL.
	 */
	private static String quoteCallbackName(String callbackName) {
		return JSONObject.quote(callbackName).replace("%", "\\u0025");
	}

	/**
	 * Message for using JSInterface from JavaScript
	 */
	public static class JSIntefaceMessage {
		public boolean isAdded;
		public int top;
		public int left;
		public boolean animate;
		public int duration;
		public String objectId;
		public String name;
		public String caption;
		public String link;
		public String description;
		public String picture;
		public String callback;
		public boolean forced;
		public String subject;
		public String body;
		public String originalTweet;
	}

	/**
	 * Returns query parameters to append to a URL, each starting with &. For example, density 2.0
	 * on a 1080x1920 screen gives &density=2.0&screenWidth=1080&screenHeight=1920&physicalSize=
	 * followed by the string form of the ScreenSizes value.
	 */
	public String getScreenParams() {
		// Update screen size params
		calculateViewSize();
		return "&density=" + density + "&screenWidth=" + screenWidth + "&screenHeight=" + screenHeight + "&physicalSize=" + physicalSize;
	}

	/**
	 * The supplied callback sees each message first. handleMessage below runs only if that
	 * callback is null or returns false, so the callback can also take over the two built-in
	 * codes.
	 */
	private static Handler getDefaultHandler(final Context context, final Handler.Callback mHandlerCallback, final WebView webView) {
		return new Handler(mHandlerCallback) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case LAUNCH_WEBVIEW: {
						JSIntefaceOpenWebViewObject objectWebViewObject;
						// msg.obj must be a JSIntefaceOpenWebViewObject, so the instanceof check
						// only screens out a null obj.
						objectWebViewObject = (JSIntefaceOpenWebViewObject) msg.obj;
						if (objectWebViewObject instanceof JSIntefaceOpenWebViewObject) {
							Intent intentWebView = new Intent(context, OrientedWebView.class);
							intentWebView.putExtra("url", objectWebViewObject.url);
							intentWebView.putExtra("orientation", objectWebViewObject.isPortrait);
							context.startActivity(intentWebView);
						}
						break;
					}
					case DISMISS_WEBVIEW: {
						dismissWebView();
						break;
					}

					default:
						// The base Handler.handleMessage does nothing, so other codes stop here.
						super.handleMessage(msg);
				}
			}

			protected void dismissWebView() {
				if (context instanceof Activity)
					((Activity) context).finish();
				else
					webView.setVisibility(View.GONE);
			}

		};
	}

	/**
	 * Height uses the activity's display height inside an Activity and the screen height
	 * otherwise; width always comes from the screen. Each side is measured only while it is
	 * negative, but physicalSize is refreshed on every call.
	 */
	private void calculateViewSize() {
		if (context instanceof Activity) {
			screenHeight = screenHeight < 0 ? OSUtil.getActivityDisplayHeight((Activity) context) : screenHeight;
		} else {
			screenHeight = screenHeight < 0 ? OSUtil.getScreenHeight(context) : screenHeight;
		}
		screenWidth = screenWidth < 0 ? OSUtil.getScreenWidth(context) : screenWidth;
		physicalSize = OSUtil.getScreenSize(context);

	}

	public static class JSIntefaceOpenWebViewObject {
		public String url;
		public boolean isPortrait;
	}
}
