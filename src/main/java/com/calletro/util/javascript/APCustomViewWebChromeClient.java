/*
 * Chrome client that shows a page's fullscreen custom view, such as fullscreen video, by adding it
 * to the supplied container and removing it when the page leaves fullscreen. customView and
 * customViewCallback describe the one view on screen: both are set on show, and the view is
 * cleared on hide.
 */
package com.calletro.util.javascript;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class APCustomViewWebChromeClient extends JavaScriptChromeClient {

    private final ViewGroup fullscreenViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public APCustomViewWebChromeClient(Context context, ViewGroup fullscreenViewContainer) {
        super(context);
        this.fullscreenViewContainer = fullscreenViewContainer;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, so both overloads follow one path.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View customView, CustomViewCallback customViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (this.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }

        this.customView = customView;
        this.fullscreenViewContainer.addView(customView);
        this.customViewCallback = customViewCallback;
    }

    // hide the video view
    @Override
    public void onHideCustomView() {
        // nothing to hide
        if (customView == null) {
            return;
        }

        fullscreenViewContainer.removeView(customView);
        // The page is told the view is hidden only after it has left the container. customView is
        // cleared last, so a later show request is accepted again.
        customViewCallback.onCustomViewHidden();
        customView = null;
    }

}
