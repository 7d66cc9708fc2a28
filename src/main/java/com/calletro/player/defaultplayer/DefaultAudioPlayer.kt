/*
 * Plays one MediaItem through the shared TrackManager and reports its state and progress to the
 * rest of the app. init must run first: it stores the item, records a finished download if one
 * exists, and registers a local broadcast receiver. stop saves the last position and unregisters
 * that receiver. Commands such as play, pause and seek drive TrackManager, while TrackManager
 * broadcasts for this item's URL update the PlayerContract state. That state is rebroadcast as
 * player_state_change or player_progress_update, with position and duration in whole seconds. The
 * last whole-second position is kept in memory and written as JSON to a file named after the URL's
 * MD5 hash.
 */
package com.calletro.player.defaultplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.calletro.app.CustomApplication
import com.calletro.hqme.CryptoUtil
import com.calletro.player.audio.data.MediaItem
import com.calletro.player.audio.manager.TrackManager
import com.calletro.plugin_manager.playersmanager.Playable
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration
import com.calletro.plugin_manager.playersmanager.PlayerContract
import com.devbrackets.android.playlistcore.data.MediaProgress
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileWriter
import java.util.concurrent.TimeUnit

class DefaultAudioPlayer : BasePlayer() {

    private var mediaItem: MediaItem? = null
    private var state: PlayerContract.State = PlayerContract.State.Stop
    /**
     * Last reported playback position in whole seconds. It is the value savePlaybackPosToFile
     * writes and the base seekBy uses when the item is not loaded in TrackManager.
     */
    private var lastSavedPosition: Long = 0
    // Set when the track reports LOADING during a seek: the player has taken the seek.
    private var seekLoading = false
    /**
     * Receives TrackManager broadcasts for any item, but only those carrying this player's media
     * URL are acted on. Actions other than state change and progress update, such as
     * PLAYLIST_UPDATED, have no effect here.
     */
    private val trackManagerBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val mediaItem = intent.getParcelableExtra<MediaItem>("MEDIA_ITEM") ?: return
            if (mediaItem.mediaUrl != this@DefaultAudioPlayer.mediaItem?.mediaUrl) return
            val trackManager = TrackManager.getSharedInstance()
            // Progress comes from TrackManager's current item and may be null; both handlers
            // accept null.
            val mediaItemProgress = trackManager.getCurrentMediaItemProgress()

            if (intent.action == "MEDIA_ITEM_STATE_CHANGED") {
                handleMediaItemStateChange(mediaItem, mediaItemProgress)
            } else if (intent.action == "MEDIA_ITEM_PROGRESS_UPDATED") {
                handleMediaItemProgressUpdate(mediaItem, mediaItemProgress)
            }
        }
    }

    override fun getPlayerType(): PlayerContract.PlayerType {
        return PlayerContract.PlayerType.Audio
    }

    override fun init(playable: Playable, context: Context) {
        super.init(playable, context)
        // The cast throws if the Playable is not a MediaItem.
        this.mediaItem = playable as MediaItem
        val localStreamUrl = getLocalStreamUrl()
        if (localStreamUrl != null) {
            // Records the path of an already finished download when one is found on disk.
            mediaItem?.setDownloadedUrl(localStreamUrl)
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("MEDIA_ITEM_STATE_CHANGED")
        intentFilter.addAction("MEDIA_ITEM_PROGRESS_UPDATED")
        intentFilter.addAction("PLAYLIST_UPDATED")
        // The !! throws if super.init left no context. The receiver stays registered until stop.
        LocalBroadcastManager.getInstance(getContext()!!).registerReceiver(trackManagerBroadcastReceiver, intentFilter)
    }

    override fun init(playableList: List<Playable>, context: Context) {
        // This overload sets no mediaItem and registers no receiver, so on its own startPlayback
        // returns early.
        super.init(playableList, context)
    }

    override fun play(configuration: PlayableConfiguration?) {
        super.play(configuration)
        // The state becomes Playing before TrackManager reacts, so a LOADING broadcast that
        // follows finds it not Stop and does not switch to LoadingPlayable.
        this.state = PlayerContract.State.Playing
        startPlayback(configuration?.startTime ?: 0)
    }

    override fun pause() {
        super.pause()
        this.state = PlayerContract.State.Paused
        val trackManager = TrackManager.getSharedInstance()
        // togglePlay flips between playing and paused, so it is called only when this item is
        // current and not already paused.
        if (trackManager.isMediaItemCurrent(this.mediaItem)
                && trackManager.getCurrentMediaItem().state != MediaItem.State.PAUSED) {
            trackManager.togglePlay()
        }
    }

    override fun stop() {
        super.stop()
        this.state = PlayerContract.State.Stop
        // The position is saved before unregistering; after that, no broadcast updates
        // lastSavedPosition or state.
        savePlaybackPosToFile()
        LocalBroadcastManager.getInstance(getContext()!!).unregisterReceiver(trackManagerBroadcastReceiver)
    }

    override fun seekTo(l: Long) {
        super.seekTo(l)
        val trackManager = TrackManager.getSharedInstance()

        // A seek on the loaded item goes through TrackManager's start and end seek calls.
        // Otherwise the item is loaded afresh starting at l, which is passed on as milliseconds
        // like the positions seekBy computes.
        if(isMediaItemActiveOnTrackManager()) {
            this.state = PlayerContract.State.Seeking
            seekLoading = false
            trackManager.startSeeking()
            // Listeners get the Seeking state before the seek completes, with no position or
            // duration because progress is null.
            sendStateChanged(this.mediaItem, null)
            trackManager.endSeeking(l.toInt())
        } else {
            startPlayback(l.toInt())
        }
    }

    override fun seekBy(l: Long) {
        super.seekTo(l)
        val trackManager = TrackManager.getSharedInstance()

        if(isMediaItemActiveOnTrackManager()) {
            this.state = PlayerContract.State.Seeking
            seekLoading = false
            trackManager.startSeeking()
            sendStateChanged(this.mediaItem, null)
            // Example: at 40000 ms with l = -50000, the target is -10000, which is clamped to 0.
            val newPosition = trackManager.getCurrentMediaItemProgress().position + l
            trackManager.endSeeking(if (newPosition >= 0) newPosition.toInt() else 0)
        } else {
            // Without a loaded item, the base is the saved whole-second position: 30 s with l =
            // 5000 gives 35000 ms.
            val newPosition = TimeUnit.SECONDS.toMillis(this.lastSavedPosition) + l
            startPlayback(Math.max(newPosition.toInt(), 0))
        }
    }

    override fun moveNext() {
        super.moveNext()
        // Only TrackManager moves on; this player's mediaItem is unchanged, so broadcasts for the
        // next item pass the URL filter only if that item has the same URL.
        TrackManager.getSharedInstance().playNext()
    }

    override fun movePrev() {
        super.movePrev()
        TrackManager.getSharedInstance().playPrevious()
    }

    private fun handleMediaItemStateChange(mediaItem: MediaItem, mediaItemProgress: MediaProgress?) {
        val mediaItemState = mediaItem.state

        if (mediaItemState != null) {
            when (mediaItemState) {
                MediaItem.State.LOADING -> {
                    // Only a load that starts from Stop is reported as LoadingPlayable; any other
                    // state is kept while loading.
                    if (this.state == PlayerContract.State.Stop) {
                        this.state = PlayerContract.State.LoadingPlayable
                    }
                    // Trace for a seek while playing: seekTo sets Seeking with seekLoading false,
                    // the PAUSED that follows keeps Seeking, this LOADING sets seekLoading true,
                    // and PLAYING then sets Playing.
                    seekLoading = this.state == PlayerContract.State.Seeking
                }
                MediaItem.State.PLAYING -> {
                    this.state = PlayerContract.State.Playing
                }
                MediaItem.State.PAUSED -> {
                    // TrackManager reports PAUSED while a seek starts on a playing item; keeping
                    // Seeking stops listeners seeing a pause the user did not ask for. A PAUSED
                    // after the seek's LOADING ends a seek made while paused.
                    if (this.state != PlayerContract.State.Seeking || seekLoading) {
                        this.state = PlayerContract.State.Paused
                    }
                }
                // The item has finished or failed, so the last whole-second position is saved here
                // as well as in stop.
                MediaItem.State.ENDED, MediaItem.State.ERROR -> {
                    this.state = PlayerContract.State.Stop
                    savePlaybackPosToFile()
                }
            }
        }

        // A broadcast is sent for every state broadcast received, even when the item's state is
        // null and this.state stays the same.
        sendStateChanged(mediaItem, mediaItemProgress)
    }

    private fun isMediaItemActiveOnTrackManager(): Boolean {
        val trackManager = TrackManager.getSharedInstance()
        // Active means this item is TrackManager's current one and TrackManager reports it
        // resumable. Seeks, playback start and position queries branch on this.
        return (trackManager.isMediaItemCurrent(this.mediaItem)
                && trackManager.isMediaItemResumable(trackManager.getCurrentMediaItem()))
    }

    fun handleMediaItemProgressUpdate(mediaItem: MediaItem, mediaItemProgress: MediaProgress?) {
        if (mediaItemProgress == null) return;
        // Positions are truncated to whole seconds. Updates at 12400 ms and 12900 ms both give 12,
        // so only the first is rebroadcast.
        val positionSeconds = TimeUnit.MILLISECONDS.toSeconds(mediaItemProgress.position)
        if (this.lastSavedPosition != positionSeconds) {
            this.lastSavedPosition = positionSeconds

            val intent = Intent("player_progress_update")
            addCurrentPlaybackProgressParameters(intent, mediaItemProgress)
            intent.putExtra("state", this.state)
            intent.putExtra("playableStreamUrl", mediaItem.mediaUrl)
            LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    private fun getLocalStreamUrl(): String? {
        // A download matches when the lowercase MD5 of the media URL appears anywhere in the file
        // name. Files whose extension marks a download as in progress, failed or halted are
        // skipped, and the first other match wins.
        mediaItem?.let { item ->
            val mediaUrl = CryptoUtil.md5(item.mediaUrl).toLowerCase()

            val downloadFolder = File(getContext().filesDir, "AudioPlayerPlugin/Downloads")

            if (downloadFolder.exists()) {
                for (file in downloadFolder.listFiles()) {
                    val status = file.extension
                    if (status != "downloading" && status != "error" && status != "halted") {
                        if (file.name.contains(mediaUrl)) {
                            return file.path
                        }
                    }
                }
            }
        }
        // Having no item, no download folder or no matching file gives null, and init then leaves
        // the item as it was.
        return null
    }

    private fun savePlaybackPosToFile() {
        // Only the whole-second position is stored, as JSON with a single position field.
        val map = hashMapOf("position" to lastSavedPosition)
        val json = GsonBuilder().create().toJson(map)
        // The file name is the same lowercase MD5 of the media URL that getLocalStreamUrl uses to
        // match downloads.
        val fileName = CryptoUtil.md5(mediaItem?.mediaUrl).toLowerCase();
        val dataFolder = File(getContext().filesDir, "AudioPlayerPlugin")
        if (!dataFolder.exists()){
            dataFolder.mkdir();
        }
        try {
            val file = File(dataFolder, fileName)
            // FileWriter without an append flag truncates the file, so each save replaces the
            // previous one.
            val writer = FileWriter(file)
            writer.append(json);
            writer.flush()
            writer.close()
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    private fun sendStateChanged(mediaItem: MediaItem?, mediaItemProgress: MediaProgress?) {
        if (mediaItem == null) return

        val intent = Intent("player_state_change")
        addCurrentPlaybackProgressParameters(intent, mediaItemProgress)
        intent.putExtra("state", this.state)
        intent.putExtra("playableStreamUrl", mediaItem.mediaUrl)
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent)
    }

    private fun startPlayback(startTime: Int) {
        val trackManager = TrackManager.getSharedInstance()
        if(this.mediaItem == null) return
        // A loaded, resumable item is only resumed, so startTime is ignored in this branch. Any
        // other case resets the item and queues it again at startTime.
        if (trackManager.isMediaItemCurrent(this.mediaItem) && trackManager.isMediaItemResumable(trackManager.getCurrentMediaItem())) {
            if (trackManager.getCurrentMediaItem().state != MediaItem.State.PLAYING) {
                trackManager.togglePlay()
            }
        } else {
            trackManager.resetTrack(this.mediaItem)
            trackManager.addTrack(this.mediaItem, startTime)
        }
    }

    private fun addCurrentPlaybackProgressParameters(intent: Intent, mediaItemProgress: MediaProgress?) {
        if (mediaItemProgress != null) {
            // Values are truncated from milliseconds to seconds; with null progress, both extras
            // are left out.
            intent.putExtra("position", TimeUnit.MILLISECONDS.toSeconds(mediaItemProgress.position))
            intent.putExtra("duration", TimeUnit.MILLISECONDS.toSeconds(mediaItemProgress.duration))
        }
    }

    override fun getPlayerState(): PlayerContract.State {
        return this.state
    }

    override fun getPlaybackPosition(): Long? {
        if (isMediaItemActiveOnTrackManager()) {
            val trackManager = TrackManager.getSharedInstance()
            val mediaItemProgress = trackManager.getCurrentMediaItemProgress()
            // Null when the item is not active or TrackManager has no progress; otherwise the
            // position in whole seconds.
            return if (mediaItemProgress === null) null else TimeUnit.MILLISECONDS.toSeconds(mediaItemProgress.position)
        }

        return null
    }

    override fun getPlaybackDuration(): Long? {
        if (isMediaItemActiveOnTrackManager()) {
            val trackManager = TrackManager.getSharedInstance()
            val mediaItemProgress = trackManager.getCurrentMediaItemProgress()
            return if (mediaItemProgress === null) null else TimeUnit.MILLISECONDS.toSeconds(mediaItemProgress.duration)
        }

        return null
    }
}
