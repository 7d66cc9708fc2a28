/*
 * Shows the audio player screen for the current track: artwork, title, date, summary, a seek bar,
 * play/pause, 30-second skip buttons, share and an info popup. Widgets are bound once in
 * onViewCreated and then refreshed from the shared TrackManager. onResume registers a local
 * broadcast receiver for playlist, state and progress actions and pulls all three states once, and
 * onPause unregisters it. State changes go to the host through Listener, and user actions go back
 * to TrackManager as playback, seek and skip calls.
 */
package com.calletro.genericapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.share.ShareUtils;
import com.calletro.util.ui.APWebView;
import com.calletro.util.ui.CustomTextView;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AudioPlayerFragment extends Fragment {
    /**
     * Callbacks to the host. Loading started and finished follow the item state, and
     * onPlaybackEnded fires for ENDED, ERROR or no current item; with no item it receives null.
     */
    public interface Listener {

        void onMediaItemLoadingStarted();

        void onMediaItemLoadingFinished();

        void onPlaybackEnded(MediaItem mediaItem);
    }

    /**
     * Read without a null check by startPlayback and the state handler, so the host needs to
     * assign it before the fragment resumes.
     */
    public Listener listener;

    /**
     * True until a positive, non-live duration has been applied to the seek bar. It is reset for
     * each new view and each new media item, so the range is recomputed.
     */
    private boolean shouldSetDuration = true;

    private MediaItem mediaItem = null;

    private ImageView artworkView;
    private SeekBar seekBar;
    private ImageButton playbackButton;
    private ImageButton rewindButton;
    private ImageButton fastForwardButton;
    private CustomTextView currentPositionView;
    private CustomTextView durationView;

    /**
     * Set while the user drags the seek bar, so progress broadcasts neither move the thumb nor
     * overwrite the position text under the finger.
     */
    private boolean userInteracting;
    /**
     * When true, live items and items without a duration hide the seek controls instead of showing
     * them disabled.
     */
    private boolean hideSeekBarInLive = false;
    APWebView webView;

    private CustomTextView titleTextView;
    private CustomTextView dateTextView;
    private CustomTextView parentTitleTextView;
    private CustomTextView summaryTextView;
    private ImageButton shareButton;

    /**
     * Kept so onDestroyView can remove the scroll listener from the same view's observer it was
     * added to.
     */
    private ScrollView trackedScrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    View infoView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_player_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view has a new seek bar with no range yet, so the duration has to be applied
        // again.
        shouldSetDuration = true;

        hideSeekBarInLive = GenericAppConfigurationUtil.shouldHideAudioPlayerControlsInLive();

        configureViews();
    }

    @Override
    public void onDestroyView() {
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, hence the
        // isAlive check.
        if (trackedScrollView != null && scrollChangedListener != null) {
            ViewTreeObserver observer = trackedScrollView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
        }
        trackedScrollView = null;
        scrollChangedListener = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume; while paused, no broadcasts reach the views.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(trackManagerBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MEDIA_ITEM_STATE_CHANGED");
        intentFilter.addAction("MEDIA_ITEM_PROGRESS_UPDATED");
        intentFilter.addAction("PLAYLIST_UPDATED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(trackManagerBroadcastReceiver, intentFilter);

        // Pulls the current state at once, because broadcasts sent while paused were missed. The
        // order matters: the playlist handler sets mediaItem first, and the progress handler then
        // reads it through isLive().
        handlePlaylistItemChanged();
        handleMediaItemStateChange();
        handleMediaItemProgressUpdate();
    }

    /**
     * Fills the text, web content and artwork for the item. With startImmediately, playback starts
     * without pause toggling, so an item that is already playing keeps playing.
     */
    public void setMediaItem(MediaItem mediaItem, boolean startImmediately) {
        this.mediaItem = mediaItem;
        shouldSetDuration = true;

        titleTextView.setText(mediaItem.getTitle());

        dateTextView.setText(getFormattedDate(mediaItem));

        parentTitleTextView.setText(mediaItem.getParentTitle());
        // Hides the parent title row when the item gives no text, so the row takes no space.
        parentTitleTextView.setVisibility(parentTitleTextView.getText().length() == 0 ? View.GONE : View.VISIBLE);

        summaryTextView.setText(mediaItem.getAlbum());

        updateWebview(mediaItem.getHtmlUrl());

        String artworkUrl = mediaItem.getArtworkUrl();
        // An empty or null artwork URL shows the placeholder directly. Otherwise Picasso loads the
        // image asynchronously and shows the same placeholder until it arrives.
        if (TextUtils.isEmpty(artworkUrl)) {
            artworkView.setImageResource(R.drawable.wrapper_cell_placeholder);
        } else {
            Picasso.get().load(artworkUrl).placeholder(R.drawable.wrapper_cell_placeholder).into(artworkView);
        }


        if (startImmediately) {
            startPlayback(false);
        }
    }

    private void updateWebview(String url){
        // Skips loading when the layout has no web view or the item has no HTML URL; the
        // previously loaded page then stays in place.
        if(webView!= null && StringUtil.isNotEmpty(url)){
            webView.loadUrl(getContext(), url, false);
        }
    }

    public boolean hasMediaItem() {
        return mediaItem != null;
    }

    private void configureViews() {
        View view = getView();




        // All widget lookups happen only when the fragment's view exists.
        if (view != null) {
            artworkView = (ImageView) view.findViewById(R.id.audio_player_image);

            currentPositionView = (CustomTextView) view.findViewById(R.id.audio_player_position);
            durationView = (CustomTextView) view.findViewById(R.id.audio_player_duration);

            seekBar = (SeekBar) view.findViewById(R.id.audio_player_seek);

            playbackButton = (ImageButton) view.findViewById(R.id.audio_player_play_pause);
            rewindButton = (ImageButton) view.findViewById(R.id.audio_player_rewind);
            fastForwardButton = (ImageButton) view.findViewById(R.id.audio_player_fast_forward);

            // Both the web view and the info view below are looked up by resource name, and each
            // is null-checked where it is used.
            webView = (APWebView) view.findViewById((OSUtil.getResourceId("webview_url")));

            // This has to run after the rewind and fast-forward buttons are bound, because it
            // dereferences both. It starts them enabled and fully opaque; progress updates may dim
            // them later for live items.
            configureLiveSetting(false);

            infoView = view.findViewById(OSUtil.getResourceId("audio_player_info"));

            titleTextView = (CustomTextView) view.findViewById(R.id.itemTitle);

            boolean centeredTitle = getResources().getBoolean(R.bool.audio_player_centered_title);

            titleTextView.setGravity(centeredTitle ? Gravity.CENTER : Gravity.LEFT);

            dateTextView = (CustomTextView) view.findViewById(R.id.itemDate);
            parentTitleTextView = (CustomTextView) view.findViewById(R.id.parentTitle);
            summaryTextView = (CustomTextView) view.findViewById(R.id.itemDescription);

            // Native share UI for Audio Player
            shareButton = (ImageButton) view.findViewById(R.id.audio_player_share);

            // Track user scroll
            ScrollView scrollView = (ScrollView) view.findViewById(R.id.player_fragment);

            // Each scroll change records the same analytics key and value on TrackManager, so
            // repeated scrolls only rewrite it.
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    TrackManager.getSharedInstance().addAnalyticsParameter("User scrolled", "Yes");
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            trackedScrollView = scrollView;
            // Keep the upper container as tall as the scroll view's visible area
            final View scrollViewContentUpperContainer = view.findViewById(R.id.scrollViewContentUpperContainer);

            // On every layout pass, sizes the upper container to the scroll view's height minus
            // its top padding, so the player fills the visible area and the rest of the content
            // sits below it. For example, top 0, bottom 1600 and top padding 40 give a height of
            // 1560. The comparison avoids calling setLayoutParams when nothing changed, since that
            // call requests another layout.
            scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ViewGroup.LayoutParams params = scrollViewContentUpperContainer.getLayoutParams();

                    int height = bottom - top - v.getPaddingTop();

                    if (params.height != height) {
                        params.height = height;
                        scrollViewContentUpperContainer.setLayoutParams(params);
                    }
                }
            });
        }

        setupListeners();
    }

    private void setupListeners() {
        //SEEKBAR
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        //AUDIO CONTROLS VIEW
        playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // allowPause is true here, so tapping the button on the current, resumable item
                // toggles between play and pause.
                startPlayback(true);
            }
        });

        rewindButton.setOnClickListener(new SkipButtonListener(true));
        fastForwardButton.setOnClickListener(new SkipButtonListener(false));

        // Native share UI integration for audio player
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares the item that TrackManager reports as current, which may differ from this
                // fragment's mediaItem. If there is no current item, the tap does nothing.
                TrackManager trackManager = TrackManager.getSharedInstance();
                MediaItem item = trackManager.getCurrentMediaItem();

                if(item != null) {
                    String appName = GenericApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("app_name"));
                    String share_text = StringUtil.getTextFromKey("native_share_body_audio_player");

                    String title = item.getTitle();
                    // Prefers the item's share URL; when that is empty, a link is built from the
                    // configured URL scheme prefix.
                    String url = StringUtil.isEmpty(item.getShareUrl()) ?
                            item.getUrlSchemeLink(AppData.getProperty("url_scheme_prefix"))
                            : item.getShareUrl();
                    String shareTitle = StringUtil.getTextFromKey("share_general");
                    // The localized body is a format string, filled in order with the app name,
                    // the title and the URL.
                    String shareBody = String.format(share_text, appName, title, url);
                    ShareUtils.share(getContext(), shareTitle, null, shareBody, null);
                }
            }
        });

        if (infoView != null) {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopup();
                }
            });
        }
    }

    private void displayPopup() {
        // Does nothing until an item has been set. The popup is sized to the full display, is
        // focusable, and closes on an outside touch or on the x button.
        if (mediaItem != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popUpView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("audio_player_popup"), null, false);

            View xButton = popUpView.findViewById(OSUtil.getResourceId("x_button"));
            CustomTextView title = (CustomTextView) popUpView.findViewById(OSUtil.getResourceId("title"));
            CustomTextView description = (CustomTextView) popUpView.findViewById(OSUtil.getResourceId("description"));

            title.setText(mediaItem.getTitle());
            description.setText(mediaItem.getAlbum());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point window = new Point();
            display.getSize(window);

            final PopupWindow popWindow = new PopupWindow(popUpView,
                    window.x,
                    window.y,
                    true);

            popWindow.setAnimationStyle(OSUtil.getAnimationResourceId("PopupAnimation"));
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);

            // Anchored to the activity's content view at the bottom, with zero offset.
            popWindow.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            xButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
        }
    }

    /**
     * Rebinds the view to TrackManager's current item without starting it. If there is no current
     * item, the old binding is left as it is.
     */
    private void handlePlaylistItemChanged() {
        TrackManager trackManager = TrackManager.getSharedInstance();

        MediaItem mediaItem = trackManager.getCurrentMediaItem();
        if (mediaItem != null) {
            shouldSetDuration = true;
            setMediaItem(mediaItem, false);
        }
    }

    /**
     * Maps the current item's state onto the play button and the listener. LOADING shows the pause
     * icon and reports that loading started. PLAYING and PAUSED pick the icon and report that
     * loading finished. ENDED and ERROR report the end, and any other state does nothing.
     */
    private void handleMediaItemStateChange() {
        TrackManager trackManager = TrackManager.getSharedInstance();

        MediaItem mediaItem = trackManager.getCurrentMediaItem();

        if (mediaItem != null) {
            switch (mediaItem.state) {
                case LOADING:
                    handleLoadingStarted();
                    break;
                case PLAYING:
                    handleLoadingFinished(true);
                    break;
                case PAUSED:
                    handleLoadingFinished(false);
                    break;
                case ENDED:
                case ERROR:
                    listener.onPlaybackEnded(mediaItem);
                    break;
            }
        } else {
            // No current item is treated as an ended playback, and the listener receives null.
            listener.onPlaybackEnded(mediaItem);
        }
    }

    public void handleMediaItemProgressUpdate() {
        TrackManager trackManager = TrackManager.getSharedInstance();

        com.devbrackets.android.playlistcore.data.MediaProgress progress = trackManager.getCurrentMediaItemProgress();
        // Missing progress is treated as position 0 and duration 0, which the branch below handles
        // like a live item.
        if (progress == null) {
            progress = new com.devbrackets.android.playlistcore.data.MediaProgress(0L, 0, 0L);
        }

        if (shouldSetDuration) {
            int duration = (int) progress.getDuration();

            // A duration of 0 or less, or a live item, gives no usable range. The controls are
            // then either hidden, or shown as a disabled, zeroed bar with dimmed skip buttons and
            // no duration text. shouldSetDuration stays true, so a later update with a real
            // duration can still set the range.
            if (duration <= 0 || mediaItem.isLive()) {
                if (hideSeekBarInLive) {
                    hideSeekBar();
                } else {
                    displaySeekBar();
                    configureLiveSetting(true);
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                    durationView.setText(null);
                }
            } else {
                // A positive, non-live duration is applied only once: the flag is cleared, the
                // skip buttons are re-enabled, and the bar's max becomes the duration in
                // milliseconds. For example, with a max of 185000, a position of 92500 puts the
                // thumb at the midpoint.
                displaySeekBar();
                shouldSetDuration = false;

                configureLiveSetting(false);
                seekBar.setEnabled(true);
                seekBar.setMax(duration);

                durationView.setText(TimeFormatUtil.formatMs(duration));
            }
        }

        // Position updates are skipped while the user drags, so the thumb stays under the finger.
        if (!userInteracting) {
            seekBar.setProgress((int) progress.getPosition());
            currentPositionView.setText(TimeFormatUtil.formatMs(progress.getPosition()));
        }
    }

    /**
     * Seeks only when the drag ends. startSeeking runs on touch, the target follows the user's
     * moves, and endSeeking receives the final value on release.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * -1 marks that no drag is in progress. On touch it takes the current progress, which is
         * used if the user releases without moving.
         */
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores the programmatic setProgress calls made by progress updates, so only the
            // user's moves change the seek target.
            if (!fromUser) {
                return;
            }

            seekPosition = progress;
            currentPositionView.setText(TimeFormatUtil.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            TrackManager.getSharedInstance().startSeeking();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            TrackManager.getSharedInstance().endSeeking(seekPosition);
            seekPosition = -1;
        }
    }

    private void displaySeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
        }

        if (durationView != null) {
            durationView.setVisibility(View.VISIBLE);
        }
        if (fastForwardButton != null) {
            fastForwardButton.setVisibility(View.VISIBLE);
        }
        if (rewindButton != null) {
            rewindButton.setVisibility(View.VISIBLE);
        }
        if (currentPositionView != null) {
            currentPositionView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Uses INVISIBLE rather than GONE, so the hidden controls keep their space and the layout does
     * not shift between live and on-demand items.
     */
    private void hideSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.INVISIBLE);
        }
        if (durationView != null) {
            durationView.setVisibility(View.INVISIBLE);
        }
        if (fastForwardButton != null) {
            fastForwardButton.setVisibility(View.INVISIBLE);
        }
        if (rewindButton != null) {
            rewindButton.setVisibility(View.INVISIBLE);
        }
        if (currentPositionView != null) {
            currentPositionView.setVisibility(View.INVISIBLE);
        }
    }

   /**
    * Handles three cases. With no item, it only tells the listener that loading finished. If the
    * item is already current and resumable, it is toggled only when allowPause is set. Otherwise,
    * a non-resumable item is reset first and then queued with addTrack.
    */
   private  void startPlayback(boolean allowPause) {
        TrackManager trackManager = TrackManager.getSharedInstance();

        if (mediaItem == null) {
            listener.onMediaItemLoadingFinished();
        } else if (trackManager.isMediaItemCurrent(mediaItem) && trackManager.isMediaItemResumable(mediaItem)) {
            if (allowPause) {
                trackManager.togglePlay();
            }
        } else {
            if (!trackManager.isMediaItemResumable(mediaItem)) {
                trackManager.resetTrack(mediaItem);
            }

            trackManager.addTrack(mediaItem);
        }
    }

    private void handleLoadingStarted() {
        // Shows the pause icon while loading, so the button already reads as playing.
        updatePlaybackButtonImage(true);
        listener.onMediaItemLoadingStarted();
    }

    private void handleLoadingFinished(boolean playing) {
        updatePlaybackButtonImage(playing);
        listener.onMediaItemLoadingFinished();
    }

    private void updatePlaybackButtonImage(boolean playing) {
        int drawable = playing ? R.drawable.audio_player_pause_button : R.drawable.audio_player_play_button;

        playbackButton.setImageResource(drawable);
    }

    /**
     * Skips 30 seconds of seek bar progress, in milliseconds. Rewinding from 45000 goes to 15000,
     * and from 30000 or less it goes to 0. Going forward from 60000 with a max of 180000 reaches
     * 90000. When 35000 or less remains, for example at 150000 of 180000, it jumps straight to the
     * max.
     */
    private class SkipButtonListener implements View.OnClickListener {
        private final boolean isRewind;

        public SkipButtonListener(boolean rewind) {
            isRewind = rewind;
        }

        @Override
        public void onClick(View view) {
            TrackManager trackManager = TrackManager.getSharedInstance();
            int currentPosition = seekBar.getProgress();
            // Uses the same startSeeking and endSeeking pair as a seek bar drag.
            trackManager.startSeeking();
            int position = 0;
            if (isRewind) {
                if (currentPosition > 30000) {
                    position = currentPosition - 30000;
                }
            } else {
                position = seekBar.getMax();
                if (position - currentPosition > 35000) {
                    position = currentPosition + 30000;
                }
            }

            trackManager.endSeeking(position);
        }
    }

    /**
     * Dispatches the three actions registered in onResume to their handlers and ignores any other
     * action.
     */
    private BroadcastReceiver trackManagerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("PLAYLIST_UPDATED")) {
                handlePlaylistItemChanged();
            } else if (action.equals("MEDIA_ITEM_STATE_CHANGED")) {
                handleMediaItemStateChange();
            } else if (action.equals("MEDIA_ITEM_PROGRESS_UPDATED")) {
                handleMediaItemProgressUpdate();
            }
        }
    };

    /**
     * Live mode disables both skip buttons and dims them to half opacity; enabling or disabling
     * the seek bar is left to the caller.
     */
    private void configureLiveSetting(boolean isInLive) {
        boolean enabled = !isInLive;
        float alpha = isInLive?  0.5f : 1.0f;

        rewindButton.setEnabled(enabled);
        rewindButton.setAlpha(alpha);

        fastForwardButton.setEnabled(enabled);
        fastForwardButton.setAlpha(alpha);
    }

    /**
     * Parses the item's date with an input pattern and locale, then reformats it with an output
     * pattern and locale. The defaults are an ISO-style input pattern in en_US and a weekday, day,
     * month and year output.
     */
    private String getFormattedDate(MediaItem mediaItem) {
        String dateFormatStringInput = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        String localeStringInput = "en_US";

        String dateFormatStringOutput = "EE',' dd MMM yyyy";

        String localeStringOutput = "en_US";

        Map<String, Object> extensionsMap = AppData.getAPAccount().getExtensionsMap();

        if (extensionsMap != null) {
            Object inputDateFormatObj = extensionsMap.get("date_input_format");
            Object inputLocaleObj = extensionsMap.get("date_input_locale");
            Object outputDateFormatObj = extensionsMap.get("date_output_format");

            // Account extensions override the patterns only when the input format, input locale
            // and output format are all present. If any of them is empty, all three fall back to
            // the defaults.
            if (inputDateFormatObj != null && inputLocaleObj != null && outputDateFormatObj != null) {
                dateFormatStringInput = inputDateFormatObj.toString();
                localeStringInput = inputLocaleObj.toString();

                dateFormatStringOutput = outputDateFormatObj.toString();

                if (!(dateFormatStringInput.length() > 0 && localeStringInput.length() > 0 && dateFormatStringOutput.length() > 0)) {
                    dateFormatStringInput = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
                    localeStringInput = "en_US";

                    dateFormatStringOutput = "EE',' dd MMM yyyy";

                } else {
                    // user has provided us with values required - now try to get locale for output
                    Object outputLocaleObj = extensionsMap.get("date_output_locale");

                    if (outputLocaleObj != null) {
                        localeStringOutput = outputLocaleObj.toString();

                        if (localeStringOutput.length() == 0) {
                            localeStringOutput = null;
                        }
                    }
                }
            }
        }

        String sourceDate = mediaItem.getDate();
        Date sourceDateTimeInDateFormat = null;

        // A null item date formats the current time. A parse failure leaves the date null, so the
        // method returns null and the date view shows nothing.
        if (sourceDate != null) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStringInput, getLocale(localeStringInput));
                sourceDateTimeInDateFormat = simpleDateFormat.parse(sourceDate);
            } catch (Exception e) {
            }
        } else {
            sourceDateTimeInDateFormat = new Date();
        }

        String formattedDate = null;

        if (sourceDateTimeInDateFormat != null) {
            try {
                // getLocale can return null. Any exception from building the formatter or from
                // formatting is caught and gives a null result.
                Locale locale = localeStringOutput == null ? Locale.getDefault() : getLocale(localeStringOutput);
                SimpleDateFormat _SDF = new SimpleDateFormat(dateFormatStringOutput, locale);
                formattedDate = _SDF.format(sourceDateTimeInDateFormat);
            } catch (Exception e) {
            }

        }

        return formattedDate;
    }

    /**
     * Splits on underscores and builds a locale from the first two parts: 'en_US' gives language
     * en and country US. Any further parts are ignored, and a string with no underscore gives
     * null.
     */
    private Locale getLocale(String localeString) {
        Locale localeObj = null;
        String[] localeSplit = localeString.split("_");

        if (localeSplit.length >= 2) {
            String language = localeSplit[0];
            String country = localeSplit[1];
            localeObj = new Locale(language, country);
        }

        return localeObj;
    }

}
