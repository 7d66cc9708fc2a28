/*
 * A panel that shows one sequenced event: its title, its description and either a preview image or
 * a web page, plus optional share and close buttons. Child views are looked up by resource name
 * after inflation, and any of them may be missing, so most uses check for null. setEvent hides
 * every part, shows the parts this event needs, then loads a preview or the page. clear undoes all
 * of this. A JavaScript bridge named ClientInterface stays attached only while the web view is on
 * the same host as the event's link.
 */
package com.calletro.util.eventsuquence.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APSequencedEvent;
import com.calletro.model.APSequencedEvent.EventTypes;
import com.calletro.model.APVodItem;
import com.calletro.player.VideoAdsUtil;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.listeners.FBActionListener;
import com.calletro.util.facebook.model.FBModel;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.share.model.FBShare;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;

public class SequencedEventDisplay extends RelativeLayout {

	/**
	 * Each child reference is null when the layout has no view with that resource name.
	 */
	TextView eventTitle;
	TextView eventDescription;
	View eventPreviewContainer;
	ImageView preview;
	View closeButton;
	View facebookBtn;
	View twitterBtn;
	View playerBtn;
	protected WebView webview;
	protected JSInterface jsInterface;
	ImageLoader imageLoader;
	EventSequenceView eventsView;
	/**
	 * True from the end of setEvent until clear runs; isDisplayingEvent reports it.
	 */
	boolean hasEventDisplay = false;
	/**
	 * Host of the current web event's link. It stays null until a web event loads, and while null
	 * the bridge is removed on every navigation.
	 */
	private String eventHost;

	public SequencedEventDisplay(Context context) {
		this(context, null);	
	}

	public SequencedEventDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The panel stays hidden until setEvent shows it.
		setVisibility(GONE);
	}	

	@Override
	protected void onFinishInflate() {
		updateChildrenViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void updateChildrenViews() {
		eventTitle = (TextView) findViewById(OSUtil.getResourceId("eventTitle"));
		eventDescription = (TextView) findViewById(OSUtil.getResourceId("eventDescription"));
		eventPreviewContainer = findViewById(OSUtil.getResourceId("eventPreviewContainer"));
		playerBtn = findViewById(OSUtil.getResourceId("playBtn"));
		preview= (ImageView) findViewById(OSUtil.getResourceId("eventPreview"));
		webview= (WebView) findViewById(OSUtil.getResourceId("eventWebView"));
		if ( webview != null ) {
			// Colour 0 is fully transparent, so the panel's own background shows behind the page.
			webview.setBackgroundColor(0);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLightTouchEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setUseWideViewPort(true);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each navigation first decides whether the target host keeps the bridge, then
					// loads in this view. Returning true stops the system from handling the URL
					// elsewhere.
					updateJavascriptInterface(url);
					view.loadUrl(url);
					return true;
				}
			});
			// The bridge is attached once here. From then on updateJavascriptInterface removes it
			// or adds it back for each URL.
			jsInterface = JSInterface.getInstance(getContext(),webview,null);
			webview.addJavascriptInterface(jsInterface, "ClientInterface");
			webview.setWebChromeClient(new JavaScriptChromeClient(getContext()));
		}
		closeButton = findViewById(OSUtil.getResourceId("closeButton"));
		facebookBtn = findViewById(OSUtil.getResourceId("facebookBtn"));
		twitterBtn = findViewById(OSUtil.getResourceId("twitterBtn"));
	}

	public void setEventSequenceView(EventSequenceView eventsView) {
		this.eventsView = eventsView;
	}

	/**
	 * Callers must set an event sequence view first, because the close button calls it. Every
	 * optional part is hidden before it is set up again, so nothing from the previous event stays
	 * visible.
	 */
	public void setEvent(final APSequencedEvent event) {
		final EventTypes type = event.getType();
		if (eventTitle != null) {
			eventTitle.setText(event.getName());
		}
		if (eventDescription != null) {
			eventDescription.setText(event.getDescription());
		}
		if (closeButton != null) {
			closeButton.setVisibility(GONE);
		}
		if (eventPreviewContainer != null) {
			eventPreviewContainer.setVisibility(GONE);
		}
		if(playerBtn != null) {
			playerBtn.setVisibility(GONE);
		}
		if (preview != null) {
			preview.setVisibility(GONE);
		}
		if (webview != null) {
			webview.setVisibility(GONE);
		}
		if (facebookBtn != null) {
			facebookBtn.setVisibility(event.isFacebook_share()?VISIBLE:GONE);
			if (event.isFacebook_share()) {
				facebookBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A video event shares its public page link, built from its vod item id.
						// Any other event shares its image URL.
						String url = EventTypes.video.equals(event.getType())?APVodItem.getPublicPageUrl(event.getVod_item_id(), false):event.getImage_url();
						FBShare share = new FBShare(event.getName(), event.getDescription(), null, url);
						// The context is cast to Activity, so the panel must live in an Activity
						// for this click to work. Every result of the share is ignored.
						FacebookUtil.share((Activity)getContext(), share, APPermissionsType.Basic, new FBActionListener() {
							
							@Override
							public void onSuccess(FBModel response) {
								//do nothing
							}
							
							@Override
							public void onError(Exception e) {
								//do nothing
							}
							
							@Override
							public void onCancel() {
								//do nothing
							}
						});
					}
				});
			}
		}
		if (twitterBtn != null) {
			twitterBtn.setVisibility(event.isTwitter_share()?VISIBLE:GONE);
			if (event.isTwitter_share()) {
				twitterBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = EventTypes.video.equals(event.getType())?APVodItem.getPublicPageUrl(event.getVod_item_id(),false):event.getImage_url();						
						TwitterUtil.tweet((Activity)getContext(), event.getCaption() + " " + url);
					}
				});
			}
		}
		setVisibility(VISIBLE);
		// Only events whose duration is zero or less get a close button. For example, duration 0
		// shows it, and duration 5 leaves it hidden.
		if (event.getDuration() <= 0 && closeButton != null) {
			closeButton.setVisibility(VISIBLE);
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeEvent(event);
					// The display is cleared first, and only then is the sequence view told that
					// the user closed the event.
					eventsView.onUserClosedEvent(event);
				}
			});
		}
		// Video and image events share the preview path, with the flag choosing the image URL and
		// the play button. Questionnaires and all other types load the web view.
		if (EventTypes.video.equals(type)) {
			loadPreview(event, true);
		} else if (EventTypes.image.equals(type)) {
			loadPreview(event, false);
		} else if (EventTypes.questionnaire.equals(type)) {
			loadWebview(event);
		} else {
			loadWebview(event);
		}
		hasEventDisplay = true;
	}
	
	/**
	 * The event argument is not used. Closing always just clears the panel.
	 */
	public void closeEvent(APSequencedEvent event) {
		clear();
	}

	public void clear() {
		setVisibility(GONE);
		if (imageLoader != null) {
			// Cancels a preview load that may still be running, so it does not go on after the
			// panel is cleared.
			imageLoader.cancel();
		}
		if (eventTitle != null) {
			eventTitle.setText("");
		}
		if (eventDescription != null) {
			eventDescription.setText("");
		}
		if (closeButton != null) {
			closeButton.setVisibility(GONE);
		}
		if (facebookBtn != null) {
			facebookBtn.setVisibility(GONE);
		}
		if (twitterBtn != null) {
			twitterBtn.setVisibility(GONE);
		}
		if (eventPreviewContainer != null) {
			eventPreviewContainer.setVisibility(GONE);
		}
		if(playerBtn != null) {
			playerBtn.setVisibility(GONE);
		}
		if (preview != null) {
			preview.setOnClickListener(null);
			preview.setImageDrawable(null);
		}
		if (webview != null) {
			// Loading a blank page stops the current web content. The web view's own visibility is
			// left unchanged here.
			webview.loadUrl("about:blank");
		}
		hasEventDisplay = false;
	}

	private void loadWebview(APSequencedEvent event) {
		// This assumes the layout has the web view. Unlike setEvent, there is no null check here.
		webview.setVisibility(VISIBLE);
		String url = event.getLinkUrl() + getScreenParams(); 
		// The host is saved before the bridge check, so the event's own first page always passes
		// that check.
		eventHost = Uri.parse(url).getHost();
		updateJavascriptInterface(url);
		webview.loadUrl(url);
	}

	private void updateJavascriptInterface(String url) {
		if (webview == null || jsInterface == null) {
			return;
		}
		// Hosts are compared ignoring case. Another host, a null URL or no saved eventHost removes
		// the bridge.
		String host = url != null ? Uri.parse(url).getHost() : null;
		if (eventHost != null && eventHost.equalsIgnoreCase(host)) {
			webview.addJavascriptInterface(jsInterface, "ClientInterface");
		} else {
			webview.removeJavascriptInterface("ClientInterface");
		}
	}

	private void loadPreview(final APSequencedEvent event, final boolean isVideo) {
		// Video events use their preview image URL and image events use their image URL. The
		// holder is keyed by event id.
		ImageHolder imgModel = new ImageHolder("", event.getId(), isVideo? event.getPreview_image_url():event.getImage_url());
		imageLoader = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {

			@Override
			public void onTaskComplete(ImageHolder[] result) {
				setPreviewDrawable(result);				
			}

			public void setPreviewDrawable (ImageHolder[] result) {
				// Only the first holder is used, because exactly one was requested.
				preview.setImageDrawable(result[0].getDrawable());
			}
			
			@Override
			public void onTaskStart() {
				// The preview becomes visible when loading starts, before the image arrives. For
				// videos, the play button appears and a tap opens the player for the vod item.
				eventPreviewContainer.setVisibility(VISIBLE);
				preview.setVisibility(VISIBLE);
				if (isVideo) {
					final String vod_item_id = event.getVod_item_id();
					playerBtn.setVisibility(VISIBLE);
					preview.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							APVodItem vodItem = new APVodItem(vod_item_id, event.getName(), null);
							VideoAdsUtil.launchPlayerActivity(getContext(), vodItem);
						}
					});
				}
			}

			@Override
			public void handleException(Exception ex) {}
		}, imgModel);
		imageLoader.loadImages();
	}
	
	public boolean isDisplayingEvent() {
		return hasEventDisplay;	
	}
	
	public String getScreenParams() {
		// The returned text is appended to every web event link. Here it is empty, so the link
		// loads unchanged.
		return"";
	}
}
