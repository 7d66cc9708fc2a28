/*
 * Plays one MediaItem at a time through a shared PlaylistManager and reports its life cycle to the
 * rest of the app as local broadcasts. addTrack clears the previous item, records the new one in
 * currentMediaItemContext with a fresh analytics helper, marks it LOADING and, for a URL ending in
 * ".pls", first downloads and parses the playlist file into inner stream URLs before
 * connectMediaItem hands a one-item playlist to the player. Player callbacks then map library
 * playback states onto MediaItem states, fall back to the next inner stream on errors and clean up
 * once the item ends or fails. One of the init methods must run before getSharedInstance returns
 * anything but null.
 */
package com.calletro.player.audio.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.calletro.app.CustomApplication;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.services.MediaService;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ini4j.Config;
import org.ini4j.Ini;

public class TrackManager implements PlaylistListener<MediaItem>, ProgressListener {

    /**
     * Action strings of the local broadcasts; the state and progress events carry the current item
     * under Keys.MEDIA_ITEM, the playlist event has no extras.
     */
    public interface Events {
        String PLAYLIST_UPDATED = "PLAYLIST_UPDATED";
        String MEDIA_ITEM_STATE_CHANGED = "MEDIA_ITEM_STATE_CHANGED";
        String MEDIA_ITEM_PROGRESS_UPDATED = "MEDIA_ITEM_PROGRESS_UPDATED";
    }

    public interface Keys {
        String MEDIA_ITEM = "MEDIA_ITEM";
    }

    //
    // TrackManager static init and access
    //

    protected PlaylistManager playlistManager = null;
    /**
     * Copied into each new analytics helper in addTrack, so a change only reaches items added
     * afterwards.
     */
    private boolean isAnalyticsEnabled = true;
    private static TrackManager sharedInstance;

    public static TrackManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * The PlaylistManager is also stored in the static MediaService field so the service and this
     * manager drive the same instance.
     */
    public static void init() {
        Application context = CustomApplication.getApplication();
        TrackManager manager = new TrackManager();

        manager.playlistManager = new PlaylistManager(context, MediaService.class);
        MediaService.playlistManager = manager.playlistManager;

        sharedInstance = manager;
    }

    /**
     * Unlike the other init, this leaves MediaService.playlistManager untouched and reuses the
     * given manager object.
     */
    public static void init(
            TrackManager trackManager,
            PlaylistManager playlistManager,
            boolean isAnalyticsEnabled) {
        sharedInstance = trackManager;
        sharedInstance.playlistManager = playlistManager;
        sharedInstance.isAnalyticsEnabled = isAnalyticsEnabled;
    }

    //
    // Public interface
    //

    public boolean isCurrentlyPlaying() {
        return playlistManager.getCurrentlyPlaying() != null;
    }

    public void forceClose() {
        playlistManager.invokeStop();
    }

    public void addTrack(MediaItem mediaItem) {
        addTrack(mediaItem, 0);
    }

    /**
     * Only an IDLE item (a null state counts as IDLE) is started; an item that is LOADING,
     * PLAYING, PAUSED, ENDED or ERROR is ignored, so an ended or failed item must go through
     * resetTrack before it can be replayed.
     */
    public void addTrack(MediaItem mediaItem, int startPosition) {
        if (mediaItem.state == null) {
            mediaItem.state = MediaItem.State.IDLE;
        }

        if (mediaItem.state == MediaItem.State.IDLE) {
            // Cleanup first sends the previous item's analytics and unregisters the listeners, so
            // callbacks for the old item cannot change the new context.
            cleanupCurrentMediaItem();

            currentMediaItemContext.mediaItem = mediaItem;
            currentMediaItemContext.createPlayerAnalyticsHelper();
            currentMediaItemContext.playerAnalyticsHelper.isAnalyticsEnabled = isAnalyticsEnabled;

            mediaItem.state = MediaItem.State.LOADING;

            // The progress event is sent with a null progress, since cleanup has just cleared it.
            notifyPlaylistUpdatedEvent();
            notifyMediaItemStateChangedEvent();
            notifyMediaItemProgressUpdatedEvent();

            tryParseMultiStreamContainer(mediaItem, startPosition);
        }
    }

    /**
     * Only changes the state; it sends no broadcast and does not stop playback.
     */
    public void resetTrack(MediaItem mediaItem) {
        mediaItem.state = MediaItem.State.IDLE;
    }

    public MediaItem getCurrentMediaItem() {
        return currentMediaItemContext.mediaItem;
    }

    public MediaProgress getCurrentMediaItemProgress() {
        return currentMediaItemContext.progress;
    }

    public void togglePlay() {
        playlistManager.invokePausePlay();
    }

    public void startSeeking() {
        playlistManager.invokeSeekStarted();
    }

    public void endSeeking(int seekDestination) {
        playlistManager.invokeSeekEnded(seekDestination);
    }

    /**
     * Matches by media URL, not identity, so two objects with the same URL count as current; after
     * cleanup the context holds no item and this returns false.
     */
    public boolean isMediaItemCurrent(MediaItem mediaItem) {
        MediaItem currentMediaItem = currentMediaItemContext.mediaItem;

        if (currentMediaItem != null && currentMediaItem.getMediaUrl() != null &&
                mediaItem != null) {
            return currentMediaItem.getMediaUrl().equals(mediaItem.getMediaUrl());
        }
        return false;
    }

    public void playNext() {
        playlistManager.invokeNext();
    }

    public void playPrevious() {
        playlistManager.invokePrevious();
    }

    /**
     * A null state counts as resumable, as does any state other than ENDED and ERROR.
     */
    public boolean isMediaItemResumable(MediaItem mediaItem) {
        MediaItem.State mediaItemState = mediaItem.state;
        return mediaItemState != MediaItem.State.ENDED && mediaItemState != MediaItem.State.ERROR;
    }

    //
    // Analytics related stuff
    //

    public void addAnalyticsParameter(String key, Object value) {
        PlayerAnalyticsHelper playerAnalyticsHelper = currentMediaItemContext
                .playerAnalyticsHelper;

        // The helper exists only while an item is current, so parameters added at other times are
        // dropped.
        if (playerAnalyticsHelper != null) {
            playerAnalyticsHelper.addParameter(key, value);
        }
    }

    //
    // Handling streaming
    //

    private void tryParseMultiStreamContainer(MediaItem mediaItem, int startPosition) {
        String url = mediaItem.getMediaUrl();
        String extension = null;

        if (url != null) {
            int dotIndex = url.lastIndexOf(".");

            if (dotIndex >= 0) {
                extension = url.substring(dotIndex);
            }
        }

        if (extension != null && extension.equalsIgnoreCase(".pls")) {
            handlePls(mediaItem, startPosition);
        } else {
            // Clearing the list means a later stream error on this item goes straight to ERROR
            // instead of reusing inner URLs from an earlier load.
            mediaItem.internalStreamUrls = null;
            connectMediaItem(mediaItem, startPosition);
        }
    }

    // Parsing of .pls files
    private void handlePls(final MediaItem mediaItem, final int startPosition) {
        final TrackManager currentPlayer = this;

        // The download runs asynchronously, so by the time a callback fires another item may have
        // been added; both callbacks therefore compare against the current item before acting.
        HttpTask task = new HttpTask(
                mediaItem.getMediaUrl(),
                HttpTask.ActionType.GET,
                null,
                null,
                ServerUtil.EncodingFormat.Default,
                new AsyncTaskListener<String>() {
                    @Override
                    public void onTaskStart() {

                    }

                    @Override
                    public void onTaskComplete(String content) {
                        try {
                            ByteArrayInputStream inputStream =
                                    new ByteArrayInputStream(content.getBytes());

                            Config config = new Config();
                            // Lowercasing lets "[Playlist]" and "File1" be found as "playlist" and
                            // "file1".
                            config.setLowerCaseOption(true);
                            config.setLowerCaseSection(true);

                            Ini ini = new Ini();
                            ini.setConfig(config);
                            ini.load(inputStream);

                            ArrayList<String> urls = new ArrayList<>();
                            // A file without a playlist section yields null here, and the keySet
                            // call below then throws, which the catch turns into a load error.
                            org.ini4j.Profile.Section playlistSection = ini.get("playlist");

                            // Only "file" and "fileN" entries with N > 0 hold stream urls
                            for (Object keyObject : playlistSection.keySet()) {
                                String key = (String) keyObject;
                                boolean isFileKey = false;

                                // Trace: "file1" and "file12" are kept, "file" alone is kept,
                                // "file0", "file-1" and "fileX" are dropped, and keys such as
                                // "numberofentries" never match; URLs are collected in the
                                // section's key order.
                                if (key.startsWith("file")) {
                                    isFileKey = true;

                                    if (key.length() > 4) {
                                        String index = key.substring(4);
                                        try {
                                            int fileIndex = Integer.parseInt(index);
                                            isFileKey = fileIndex > 0;
                                        } catch (NumberFormatException e) {
                                            isFileKey = false;
                                        }
                                    }
                                }

                                if (isFileKey) {
                                    String url = playlistSection.get(key);
                                    if (url != null) {
                                        urls.add(url);
                                    }
                                }
                            }

                            // With no usable URLs nothing further happens and the item stays in
                            // LOADING.
                            if (urls.size() > 0) {
                                mediaItem.internalStreamUrls = urls;
                                mediaItem.internalStreamIndex = 0;

                                // Identity check: if another track was added during the download,
                                // the parsed URLs stay on this item but it is not played.
                                if (currentPlayer.getCurrentMediaItem() == mediaItem) {
                                    currentPlayer.connectMediaItem(mediaItem, startPosition);
                                }
                            }
                        } catch (Exception e) {
                            currentPlayer.handleLoadError(mediaItem);
                        }
                    }

                    @Override
                    public void handleException(Exception e) {
                        currentPlayer.handleLoadError(mediaItem);
                    }
                });

        task.setHttpClient(ConnectionManager.getGeneralClient());
        task.execute();
    }

    // Marks a still-current item as failed when its playlist file cannot be loaded
    private void handleLoadError(MediaItem mediaItem) {
        // The ERROR broadcast is sent before cleanup so the event still carries the item.
        if (currentMediaItemContext.mediaItem == mediaItem) {
            mediaItem.state = MediaItem.State.ERROR;
            notifyMediaItemStateChangedEvent();
            cleanupCurrentMediaItem();
        }
    }

    // Connect to the audio player library
    private void connectMediaItem(MediaItem mediaItem, int startPosition) {
        // The player always receives a single-item playlist, starting at index 0 and at the
        // requested position.
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(mediaItem);

        // Listeners are registered per connection and removed again in cleanupCurrentMediaItem.
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        playlistManager.setParameters(mediaItems, 0);
        playlistManager.play(startPosition, false);
    }

    // Falls back to the next inner stream url if there is one, otherwise reports an error
    private MediaItem.State handleStreamError(MediaItem mediaItem) {
        // Trace with three inner URLs: an error at index 0 moves to index 1, returns LOADING and
        // restarts playback at position 0; an error at index 2 returns ERROR, as does any error on
        // an item without inner URLs.
        MediaItem.State state = MediaItem.State.ERROR;

        if (mediaItem.internalStreamUrls != null &&
                mediaItem.internalStreamIndex + 1 < mediaItem.internalStreamUrls.size()) {
            // If there are inner stream urls left to try
            mediaItem.internalStreamIndex++;
            state = MediaItem.State.LOADING;

            playlistManager.play(0, false);
        }

        return state;
    }

    //
    // Handling update events from the audio player library
    //

    private void cleanupCurrentMediaItem() {
        // Unregistering first stops further player callbacks from reaching the context that is
        // about to be cleared.
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);

        if (currentMediaItemContext.playerAnalyticsHelper != null) {
            // Analytics are sent once per item; nulling the helper keeps a second cleanup from
            // sending them again.
            currentMediaItemContext.playerAnalyticsHelper.sendAnalytics();
            currentMediaItemContext.playerAnalyticsHelper = null;
        }

        currentMediaItemContext.mediaItem = null;
        currentMediaItemContext.progress = null;
    }

    @Override
    public boolean onPlaylistItemChanged(MediaItem newItem, boolean hasNext, boolean hasPrevious) {
        notifyPlaylistUpdatedEvent();
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState status) {
        MediaItem mediaItem = currentMediaItemContext.mediaItem;

        if (mediaItem != null) {
            MediaItem.State oldState = mediaItem.state;
            MediaItem.State newState = oldState;

            // Library states not listed leave newState unchanged, so they produce no broadcast.
            switch (status) {
                case RETRIEVING:
                case PREPARING:
                case SEEKING:
                    // Loading
                    newState = MediaItem.State.LOADING;
                    break;

                case PLAYING:
                    newState = MediaItem.State.PLAYING;
                    // stop the timer while playing
                    currentMediaItemContext.playerAnalyticsHelper.cancelTimer();
                    break;

                case PAUSED:
                    newState = MediaItem.State.PAUSED;
                    // restart the timer while paused
                    currentMediaItemContext.playerAnalyticsHelper.startTimer();
                    break;

                case STOPPED:
                    newState = MediaItem.State.ENDED;
                    break;

                case ERROR:
                    newState = handleStreamError(mediaItem);
                    break;
            }

            // Events go out only on a real change: RETRIEVING followed by PREPARING both map to
            // LOADING and give one broadcast, and a stream fallback while already LOADING sends
            // none.
            if (oldState != newState) {
                mediaItem.state = newState;

                notifyMediaItemStateChangedEvent();

                // Cleanup follows the broadcast so the ENDED or ERROR event still carries the
                // item; afterwards the item is no longer current.
                if (newState == MediaItem.State.ENDED || newState == MediaItem.State.ERROR) {
                    cleanupCurrentMediaItem();
                }
            }
        }

        return true;
    }

    @Override
    public boolean onProgressUpdated(MediaProgress progress) {
        if (currentMediaItemContext.mediaItem != null) {
            // Stored so getCurrentMediaItemProgress can answer between broadcasts.
            currentMediaItemContext.progress = progress;
            currentMediaItemContext.playerAnalyticsHelper.updateMediaProgress(progress);

            notifyMediaItemProgressUpdatedEvent();
        }

        return true;
    }

    //
    // Notifies for events
    //

    private void notifyPlaylistUpdatedEvent() {
        // LocalBroadcastManager delivers only to receivers inside this app process.
        Intent intent = new Intent(Events.PLAYLIST_UPDATED);
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent);
    }

    private void notifyMediaItemStateChangedEvent() {
        Intent intent = new Intent(Events.MEDIA_ITEM_STATE_CHANGED);
        // The cast requires the item to be Parcelable; the extra may be null when no item is
        // current.
        intent.putExtra(Keys.MEDIA_ITEM, (Parcelable) currentMediaItemContext.mediaItem);
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent);
    }

    private void notifyMediaItemProgressUpdatedEvent() {
        Intent intent = new Intent(Events.MEDIA_ITEM_PROGRESS_UPDATED);
        intent.putExtra(Keys.MEDIA_ITEM, (Parcelable) currentMediaItemContext.mediaItem);
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent);
    }

    //
    // Class to hold current context
    //

    private class CurrentMediaItemContext {
        MediaItem mediaItem = null;
        MediaProgress progress = null;
        PlayerAnalyticsHelper playerAnalyticsHelper;

        void createPlayerAnalyticsHelper() {
            playerAnalyticsHelper = new PlayerAnalyticsHelper(mediaItem);
        }
    }

    /**
     * A single context lives for the whole manager; its fields are overwritten rather than the
     * object being replaced.
     */
    private CurrentMediaItemContext currentMediaItemContext = new CurrentMediaItemContext();
}
