/*
 * Describes one playable audio or video entry and adapts it to Android parceling, the plugin
 * manager's Playable contract and playlistcore's PlaylistItem. Items are built from raw fields or
 * from an APAtomEntry, which also supplies the share URL, id and an optional share scheme.
 * getMediaUrl returns the URL to play, preferring the selected entry of internalStreamUrls over
 * mediaUrl. getUrlSchemeLink turns an item into a deep link. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.calletro.player.audio.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.StringUtil;
import com.devbrackets.android.playlistcore.api.PlaylistItem;

import java.util.ArrayList;
import java.util.Map;

public class MediaItem implements Parcelable, Playable, PlaylistItem {

    String title;
    String date;
    String parentTitle;
    String summary;
    String mediaUrl;
    String thumbnailUrl;
    String downloadedUrl;
    String htmlDetailslUrl;
    String shareUrl;
    boolean isAudio;
    public boolean isLive;
    String urlScheme;
    String id;
    int positionInPlayList = 0;

    /**
     * Mutable playback state that starts at IDLE; it is not written to the parcel.
     */
    public State state = State.IDLE;
    /**
     * When non-empty, this list overrides mediaUrl in getMediaUrl, and internalStreamIndex picks
     * the entry there.
     */
    public ArrayList<String> internalStreamUrls = null;
    public int internalStreamIndex = 0;


    public MediaItem(final String title, final String date, final String parentTitle, final String summary,
                     final String mediaUrl, final String thumbnailUrl,
                     final boolean isAudio, final boolean isLive) {
        this.title = title;
        this.date = date;
        this.parentTitle = parentTitle;
        this.summary = summary;
        this.mediaUrl = mediaUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.isAudio = isAudio;
        this.isLive = isLive;
    }

    /**
     * Delegates the common fields to the field constructor, taking the entry's stream image for
     * audio or video. It then fills the share URL and id, and sets the scheme used by
     * getUrlSchemeLink when the extensions hold a String under shareUrlScheme.
     */
    public MediaItem(APAtomEntry entry, boolean audio, boolean isLive) {
        this(entry.getTitle(), entry.getPublished(), entry.getAtomFeedName(), entry.getSummary(),
                entry.getAudioMediaUrl(), entry.getStreamImageUrl(audio), audio, isLive);

        this.isAudio = audio;
        this.isLive = isLive;
        this.shareUrl = entry.getShareUrl();
        this.id = entry.getId();
        if (entry.getExtensions() != null) {
            Object shareScheme = entry.getExtensions().get("shareUrlScheme");
            if (shareScheme != null && (shareScheme instanceof String)) {
                urlScheme = (String) shareScheme;
            }
        }
    }


    public void setPositionInPlayList(int position) {
        positionInPlayList = position;
    }

    // 1 for audio, 2 for video
    public int getMediaType() {
        return isAudio ? 1 : 2;
    }

    public String getMediaUrl() {
        String url = mediaUrl;
        // Only the upper end is clamped. With three URLs and an index of 5, min(5, 2) picks index
        // 2, while a negative index is passed to get unchanged. A null or empty list falls back to
        // mediaUrl.
        if (internalStreamUrls != null && internalStreamUrls.size() > 0) {
            int limitedIndex = Math.min(internalStreamIndex, internalStreamUrls.size() - 1);
            url = internalStreamUrls.get(limitedIndex);
        }
        return url;
    }

    /**
     * Live items never report a downloaded copy, so getDownloaded is false for them even when
     * downloadedUrl is set.
     */
    public String getDownloadedMediaUri() {
        return isLive ? null : downloadedUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getArtworkUrl() {
        return getThumbnailUrl();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAlbum() {
        return summary;
    }

    public String getDate() {
        return date;
    }

    public String getParentTitle() {
        return parentTitle;
    }


    public String getUrlSchemeLink(String scheme) {
        return getUrlSchemeLink(scheme, this);
    }

    public String getHtmlUrl() {
        return htmlDetailslUrl;
    }

    public void setHtmlDetailslUrl(String htmlDetailslUrl) {
        this.htmlDetailslUrl = htmlDetailslUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public static String getUrlSchemeLink(String scheme, MediaItem mediaItem) {
        if (mediaItem.urlScheme != null) {
            return scheme + "://" + mediaItem.urlScheme;
        } else {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme)
                    .authority("audioPlayer")
                    .appendQueryParameter("title", mediaItem.title)
                    .appendQueryParameter("date", mediaItem.date)
                    .appendQueryParameter("parentTitle", mediaItem.parentTitle)
                    .appendQueryParameter("summary", mediaItem.summary)
                    .appendQueryParameter("mediaUrl", mediaItem.mediaUrl)
                    .appendQueryParameter("imageUrl", mediaItem.thumbnailUrl)
                    .appendQueryParameter("isLive", String.valueOf(mediaItem.isLive));

            if (StringUtil.isNotEmpty(mediaItem.htmlDetailslUrl)) {
                uriBuilder.appendQueryParameter("htmlUrl", String.valueOf(mediaItem.htmlDetailslUrl));
            }

            return uriBuilder.build().toString();
        }
    }


    @Override
    public String getPlayableName() {
        return getTitle();
    }

    @Override
    public String getPlayableDescription() {
        return getAlbum();
    }

    @Override
    public String getContentVideoURL() {
        // Unlike getMediaUrl, this returns the raw mediaUrl and ignores internalStreamUrls; the
        // setter below replaces that same field.
        return mediaUrl;
    }

    @Override
    public void setContentVideoUrl(String contentVideoUrl) {
        this.mediaUrl = contentVideoUrl;
    }

    @Override
    public boolean isLive() {
        return isLive;
    }

    @Override
    public boolean getDownloaded() {
        return getDownloadedMediaUri() != null;
    }

    @Override
    public String getPublicPageURL() {
        return shareUrl;
    }

    /**
     * Returns the value it stored.
     */
    public String setDownloadedUrl(String downloadedUrl) {
        this.downloadedUrl = downloadedUrl;
        return downloadedUrl;
    }

    @Override
    public boolean isEqualToPlayable(Playable o) {
        // Compares the URLs resolved by getMediaUrl, so the selected internal stream counts.
        // Playables that are not MediaItem, or whose URL is null, never match.
        return o instanceof MediaItem && ((MediaItem) o).getMediaUrl() != null &&
                ((MediaItem) o).getMediaUrl().equals(getMediaUrl());
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.Audio;
    }

    @Override
    public String getPlayableId() {
        return id;
    }

    @Override
    public void setPlayableId(String playableId) {
        id = playableId;
    }

    @Override
    public boolean isCaptureMomentEnabled() {
        return false;
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public String getFacebookObjectID() {
        return null;
    }

    @Override
    public String getArtist() {
        return "";
    }

    @Override
    public String getPrerollVideoURL() {
        return null;
    }

    @Override
    public String getPrerollSplashURL() {
        return null;
    }

    @Override
    public String getOverlayURL() {
        return null;
    }

    @Override
    public Object getExternalPolicy() {
        return null;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public Map<String, String> getAnalyticsParams() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings and then the two flags as single bytes. downloadedUrl, id,
     * urlScheme, position, state and the internal streams are not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeString(this.parentTitle);
        dest.writeString(this.summary);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.htmlDetailslUrl);
        dest.writeString(this.shareUrl);
        dest.writeByte(this.isAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
    }

    @Override
    public long getId() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any non-zero byte reads as true; a new
     * field must sit at the same place in both methods.
     */
    protected MediaItem(Parcel in) {
        this.title = in.readString();
        this.date = in.readString();
        this.parentTitle = in.readString();
        this.summary = in.readString();
        this.mediaUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.htmlDetailslUrl = in.readString();
        this.shareUrl = in.readString();
        this.isAudio = in.readByte() != 0;
        this.isLive = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild items from a Parcel through the protected constructor.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public enum State {
        IDLE, LOADING, READY, PLAYING, PAUSED, ENDED, ERROR;
    }

}
