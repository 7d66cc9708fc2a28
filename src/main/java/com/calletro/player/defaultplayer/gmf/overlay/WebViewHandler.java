/*
 * Sets up a WebView as a transparent overlay that runs JavaScript and exposes a JSInterface
 * bridge, then turns messages from page scripts into calls on a Listener. setupWebOverlay wires up
 * the WebView client, the settings, the bridge and the chrome client. The bridge reports script
 * requests as Handler messages. PlayerJSHandlerCallback stores each message's payload on the
 * Listener and then calls the Listener method that matches the message code. Callers subclass
 * Listener and override only the events they need.
 */
package com.calletro.player.defaultplayer.gmf.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsUtils;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewHandler {
	protected Activity mActivity;
	protected JSInterface mJSInterface;
	protected WebView mWebView;
	protected Listener mListener;

	private WebViewHandler(Activity activity, WebView webView,
			Listener listener) {

		this.mActivity = activity;
		this.mWebView = webView;
		this.mListener = listener;
	}

	// Only builds the object; nothing on the WebView changes until setupWebOverlay is called.
	public static WebViewHandler createInstance(Activity activity,
			WebView webView, Listener listener) {
		return new WebViewHandler(activity, webView, listener);
	}

	private void setupWidgetWebView() {
		removeWidgetWebView();

		mWebView.setBackgroundColor(Color.TRANSPARENT); // set transparent
														// background

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String special_url) {
				boolean isHandledSpecialUrl = false;
				if (OrientedWebView.isKnownScheme(special_url)) {
					isHandledSpecialUrl = true;
					OrientedWebView.handleSpecialUrl(mActivity, special_url);
				}
				return isHandledSpecialUrl;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.setBackgroundColor(Color.TRANSPARENT); // overcome white
															// flash and white
															// after last loaded
															// stuff on webview
															// pages..
				view.setVisibility(View.VISIBLE);
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled(true);

		Handler.Callback jsHandlerCallback = new WidgetJSHandlerCallback();
		mJSInterface = JSInterface
				.getInstance(mActivity, mWebView, jsHandlerCallback);
		mWebView.addJavascriptInterface(mJSInterface, "ClientInterface");

		mWebView.setWebChromeClient(new JavaScriptChromeClient(mActivity));

	}

	// Must run before the overlay page is loaded, because a JavaScript interface added to a
	// WebView is only seen by pages loaded after it was added.
	public void setupWebOverlay() {
		mWebView.setBackgroundColor(Color.TRANSPARENT); // set transparent
														// background

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The background is cleared again and the view is made visible only once a page
				// finishes, so no white frame shows first; analytics then records each finished
				// URL.
				mWebView.setBackgroundColor(Color.TRANSPARENT); // overcome
																// white flash
																// and white
																// after last
																// loaded stuff
																// on webview
																// pages..

				view.setVisibility(View.VISIBLE);

				AnalyticsUtils.sendOpenWebViewAnalytics(url);
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled(true);

		// Page scripts reach the bridge under the name ClientInterface, so the page code and this
		// string must match.
		Handler.Callback jsHandlerCallback = new PlayerJSHandlerCallback();
		mJSInterface = JSInterface
				.getInstance(mActivity, mWebView, jsHandlerCallback);
		mWebView.addJavascriptInterface(mJSInterface, "ClientInterface");

		mWebView.setWebChromeClient(new JavaScriptChromeClient(mActivity));
	}

	private void removeWidgetWebView() {
		if (null != mWebView) {
			mWebView.setVisibility(View.GONE);
		}
	}

	private boolean isWidgetWebViewVisible() {
		return (null != mWebView && mWebView.getVisibility() == View.VISIBLE);
	}

	// Base class whose handlers do nothing by default, so subclasses override only the events they
	// need and any event they leave out is ignored.
	public static class Listener {
		private Object mJsMessage;

		private void setMessageObject(Object jsMessage) {
			this.mJsMessage = jsMessage;
		}

		/**
		 * Holds the obj of the message being dispatched, so a handler reads the payload of its own
		 * event. It is replaced on every message, including messages with unknown codes.
		 */
		protected Object getMessageObject() {
			return mJsMessage;
		}

		public void onToggleFavorites() {
		};

		public void onTweet() {
		};

		/** WebView * */
		public void onLaunchWebView() {
		};

		public void onDismissWebView() {
		};

		/** FACEBOOK * */
		public void onGetFaceBookToken() {
		};

		public void onToggleFaceBookPost() {
		};

		public void onToggleFaceBookChat() {
		};

		public void onOpenFaceBook() {
		};
		
		public void onClickThrough() {
		};

	}

	private class WidgetJSHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			Object jsMessage = msg.obj;
			int message = msg.what;
			boolean isCallbackHandled = false;

			// DISMISS_WEBVIEW is consumed without further action
			switch (message) {
			case JSInterface.DISMISS_WEBVIEW:
				isCallbackHandled = true;
				break;
			}

			return isCallbackHandled;
		}
	}

	private class PlayerJSHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			Object jsMessage = msg.obj;
			int message = msg.what;
			// Starts as true and is reset only by the default branch, so the Handler treats the
			// listed codes as consumed and passes any other code on to its own handleMessage.
			boolean isCallbackHandled = true;
			// The payload is stored before the switch so that the Listener method can read it
			// through getMessageObject.
			mListener.setMessageObject(jsMessage);

			switch (message) {
			case JSInterface.TOGGLE_FAVORITES:
				mListener.onToggleFavorites();
				break;

			case JSInterface.TWEET:
				mListener.onTweet();
				break;

			/** FACEBOOK * */
			case JSInterface.TOGGLE_FB_POSTS:
				mListener.onToggleFaceBookPost();
				break;

			case JSInterface.OPEN_FACEBOOK:
				mListener.onOpenFaceBook();
				break;

			case JSInterface.GET_FB_TOKEN:
				mListener.onGetFaceBookToken();
				break;

			/** WebView * */
			case JSInterface.LAUNCH_WEBVIEW:
				mListener.onLaunchWebView();
				break;

			case JSInterface.CLICK_THROUGH:
				mListener.onClickThrough();
				break;

			default:
				isCallbackHandled = false;
			}
			return isCallbackHandled;
		}
	}
}
