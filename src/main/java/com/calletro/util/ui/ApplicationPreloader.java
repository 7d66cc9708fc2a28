/*
 * A full-screen preloader that shows one piece of remote content (a web page, an image or a video)
 * before the app continues, plus an optional local intro video. setAPAccount or the individual
 * setters fill the URL, type and exposure time; loadView then picks showWeb, showImage or
 * showVideo, and the None type finishes at once. Each path calls listener.onPreloaderStart once
 * content is shown and ends in closePreloader, which hides the view and calls onPreloaderFinish,
 * triggered by an exposure timer, video completion, the close button or a load error. showIntro
 * plays a separate video through its own MediaPlayer, observing the owner's lifecycle so a pause
 * releases it. A listener must be set before any of these run, as every path calls it unchecked.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APAccount;
import com.calletro.model.APPreloadURLType;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationPreloader extends LinearLayout implements LifecycleObserver, AsyncTaskListener<ImageHolder[]> {

    /**
     * Shared by the web and image paths and the close button; a cancelled java.util.Timer rejects
     * further schedule calls with IllegalStateException.
     */
    Timer timer = new Timer();
    /**
     * Sent with every "Application Preload Viewed" event; setAPAccount fills it with the type and
     * URL.
     */
    HashMap<String, String> analyticsData = new HashMap<String, String>();
    WebView webView;
    ImageView imageView;
    VideoView videoView;
    String preloadUrl;
    String preloadFallback;
    /**
     * In seconds; parseExposureTimeString gives 6 when no value is supplied.
     */
    int exposureTime;
    PreloaderListener listener;
    View closeButton;
    View loadingIndicator;
    APPreloadURLType preloadType;
    ClosePreloaderTask closePreloader;

    /**
     * Weak so this view does not keep the owner alive; read only to unregister the observer when
     * the intro ends.
     */
    private WeakReference<LifecycleOwner> lifecycleOwnerWeakReference;

    /**
     * Used only by the intro video; showVideo relies on the VideoView's own player.
     */
    private MediaPlayer player;

    public ApplicationPreloader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                OSUtil.getLayoutResourceIdentifier("app_preloader"), this, true);
        String appLanguage = CustomApplication.getApplicationLocaleString();
        boolean isRTL = false;

        // Hebrew and Arabic put the close button on the left; only the chosen button gets the
        // click listener.
        if (appLanguage != null && (appLanguage.equals("he") || appLanguage.equals("ar"))) {
            isRTL = true;
        }
        closeButton = findViewById(OSUtil.getResourceId(isRTL ? "btn_close_left" : "btn_close_right"));
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling first keeps a pending ClosePreloaderTask from calling closePreloader
                // a second time.
                if (timer != null) {
                    timer.cancel();
                }
                closePreloader();
            }
        });
        loadingIndicator = (ProgressBar) findViewById(OSUtil.getResourceId("preloading_indicator"));
    }

    /**
     * Runs on the owner's ON_PAUSE while this view is registered as an observer, and from
     * finishIntro; nulling player makes a repeat call skip the release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void releasePlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * With an empty preload URL the type becomes None and the other fields keep their old values,
     * so loadView finishes at once. A non-numeric exposure time throws NumberFormatException from
     * parseExposureTimeString.
     */
    public void setAPAccount(APAccount apAccount) {
        preloadUrl = apAccount.getPreload_url();
        if (StringUtil.isEmpty(preloadUrl)) {
            preloadType = APPreloadURLType.None;
            return;
        }
        exposureTime = parseExposureTimeString(apAccount.getPreload_url_exposure_time());
        preloadType = apAccount.getPreload_url_type();
        this.analyticsData.put("preloadType", preloadType.toString());
        this.analyticsData.put("preloadUrl", preloadUrl);
        this.preloadFallback = apAccount.getWeb_preload_fallback();
    }

    /**
     * Registers for the owner's lifecycle, hides the previous subview, then waits for the video
     * surface: the MediaPlayer is only created in surfaceCreated, after the view is made visible
     * at the end of this method.
     */
    public void showIntro(Uri uri, LifecycleOwner lifecycleOwner) {
        lifecycleOwnerWeakReference = new WeakReference<>(lifecycleOwner);
        lifecycleOwner.getLifecycle().addObserver(this);
        prepareSubviewsForReuse();
        videoView = (VideoView) findViewById(OSUtil.getResourceId("preloader_video"));

        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player = MediaPlayer.create(videoView.getContext(), uri);

                // If the URI cannot be played, the intro is reported finished immediately and
                // nothing is shown.
                if (player == null) {
                    videoView.getHolder().removeCallback(this);
                    listener.onIntroVideoFinished();
                    Log.d(getClass().getSimpleName(), "couldn't play intro video");
                    return;
                }
                player.setDisplay(holder);
                // Scales the video to fill the surface, cropping whatever overflows.
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                player.setOnCompletionListener(mp -> {
                    // Removing the callback keeps a later recreated surface from starting another
                    // player.
                    videoView.getHolder().removeCallback(this);
                    // Only normal completion hides the preloader; the error path leaves visibility
                    // to the listener.
                    setVisibility(GONE);
                    finishIntro();
                });

                player.setOnErrorListener((mp, what, extra) -> {
                    videoView.getHolder().removeCallback(this);
                    finishIntro();
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                });
                player.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            // Unregisters the lifecycle observer if the owner is still alive, releases the player,
            // then tells the listener.
            private void finishIntro() {
                if (lifecycleOwnerWeakReference != null && lifecycleOwnerWeakReference.get() != null) {
                    lifecycleOwnerWeakReference.get().getLifecycle().removeObserver(ApplicationPreloader.this);
                }
                releasePlayer();
                listener.onIntroVideoFinished();
            }
        });

        setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

    }

    /**
     * Types are compared with the constant first, so a null preloadType matches no branch and
     * nothing happens.
     */
    public void loadView() {
        if (APPreloadURLType.Web.equals(preloadType)) {
            showWeb();
        } else if (APPreloadURLType.Image.equals(preloadType)) {
            showImage();
        } else if (APPreloadURLType.Video.equals(preloadType)) {
            showVideo();
        } else if (APPreloadURLType.None.equals(preloadType)) {
            // None still calls onPreloaderStart before closing, so the listener always sees start
            // and finish in that order.
            listener.onPreloaderStart();
            setVisibility(View.GONE);
            closePreloader();
        }
    }

    public void showWeb() {
        prepareSubviewsForReuse();

        FrameLayout frame = (FrameLayout) findViewById(OSUtil.getResourceId("preloader_web"));
        // A new WebView is built on every call and added to the frame; the previous one was
        // destroyed in prepareSubviewsForReuse.
        webView = new WebView(CustomApplication.getAppContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        frame.addView(webView);

        setVisibility(View.VISIBLE);
        frame.setVisibility(View.VISIBLE);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);

        // With this app property set the page is laid out at its full width and initially shown at
        // 50 percent scale.
        if (AppData.getBooleanProperty("zoomOutPreloaderWebview")) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.setInitialScale(50);
        }

        webView.setWebViewClient(new WebViewClient() {
            // Per-load flags: pageFinished changes how links are handled, and loadFailed blocks
            // the finished handler.
            boolean pageFinished = false;
            boolean loadFailed = false;

            public void onPageFinished(WebView view, String url) {
                // WebView still calls onPageFinished after a failed load, so this keeps it from
                // announcing and scheduling a close after onReceivedError already closed the
                // preloader.
                if (loadFailed) {
                    return;
                }
                AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
                listener.onPreloaderStart();
                // exposureTime 6 schedules the close 6000 ms later; the close button appears at
                // the same moment.
                timer.schedule(new ClosePreloaderTask(), exposureTime * 1000);
                closeButton.setVisibility(View.VISIBLE);
                pageFinished = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                loadFailed = true;
                timer.cancel();
                closePreloader();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before the first page finishes, redirects load inside the view (false); after
                // it, taps open the external browser and the WebView stays on its page.
                if (pageFinished) {
                    OSUtil.launchBrowswer(getContext(), url);
                }

                return pageFinished;
            }

        });

        webView.loadUrl(preloadUrl);
    }

    /**
     * Shows the image_loading animation as a placeholder, which must be an AnimationDrawable, then
     * loads the image with this view as listener, so the result arrives in onTaskComplete or
     * handleException.
     */
    public void showImage() {
        prepareSubviewsForReuse();

        imageView = (ImageView) findViewById(OSUtil.getResourceId("preloader_image"));
        imageView.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));

        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();

        ImageHolder holder = new ImageHolder(preloadUrl);
        new ImageLoader(this, holder).loadImages();
    }

    /**
     * The video's own length sets how long the preloader stays: no timer is scheduled and the
     * close button is not shown on this path.
     */
    public void showVideo() {
        prepareSubviewsForReuse();

        videoView = (VideoView) findViewById(OSUtil.getResourceId("preloader_video"));

        setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        Uri videoURI = Uri.parse(preloadUrl);
        videoView.setVideoURI(videoURI);
        loadingIndicator.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The spinner stays visible until the video is prepared, and only then is the
                // start reported.
                loadingIndicator.setVisibility(View.GONE);
                listener.onPreloaderStart();
                AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                closePreloader();

            }
        });

        videoView.start();
    }

    /**
     * Runs on the Timer's background thread and posts the close to the UI thread, since view
     * changes must happen there; the view's context must be an Activity.
     */
    class ClosePreloaderTask extends TimerTask {

        @Override
        public void run() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closePreloader();
                }
            });
        }

    }

    /**
     * Has no guard, so every trigger that reaches it calls onPreloaderFinish again.
     */
    protected void closePreloader() {
        setVisibility(View.GONE);
        listener.onPreloaderFinish();
    }

    public void setListener(PreloaderListener listener) {
        this.listener = listener;
    }

    public void setPreloadUrl(String preloadUrl) {
        this.preloadUrl = preloadUrl;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = parseExposureTimeString(exposureTime);
    }

    public APPreloadURLType getPreloadType() {
        return preloadType;
    }

    public void setPreloadType(APPreloadURLType preloadType) {
        this.preloadType = preloadType;
    }

    public void setPreloadFallback(String preloadFallback) {
        this.preloadFallback = preloadFallback;
    }

    /**
     * Null or empty gives the default 6 seconds, "10" gives 10, and a non-numeric string throws
     * NumberFormatException that is not caught here.
     */
    private int parseExposureTimeString(String strExpTime) {
        int expTime = 6;

        if (strExpTime != null && strExpTime.length() != 0) {
            expTime = Integer.parseInt(strExpTime);
        }

        return expTime;
    }

    /**
     * Only the first non-null view in the order web, image, video is hidden, so once webView is
     * set the other two are not touched by this method.
     */
    private void prepareSubviewsForReuse() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        } else if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed image load closes without onPreloaderStart ever being called.
     */
    @Override
    public void handleException(Exception e) {
        closePreloader();
    }

    @Override
    public void onTaskComplete(ImageHolder[] results) {
        // Only one ImageHolder is submitted, so the first result is the preload image; the
        // exposure timer starts once it is displayed.
        imageView.setImageDrawable(results[0].getDrawable());

        timer.schedule(new ClosePreloaderTask(), exposureTime * 1000);

        setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
        listener.onPreloaderStart();
    }

    @Override
    public void onTaskStart() {

    }
}
