/*
 * Holds one Atom feed entry, filled either field by field through the setters or by Gson from
 * JSON, where the @SerializedName annotations map the snake-case keys. Media is kept as groups of
 * items. getMediaUrl walks them with a MediaItemIdentifier, and the detail, audio and stream image
 * helpers are built on it. Free-form extension values sit in a lazily made map read by the typed
 * getExtension. APAtomEntryPlayable wraps an entry for the players, taking its stream from the
 * audio item or the content src.
 */
package com.calletro.atom.model;

import com.calletro.atom.helpers.MediaItemIdentifier;
import com.calletro.model.APAtomPlaylistPlayable;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Atom feed entry as DefaultAtomFeedParser (XML) or Gson (pipes JSON) fills it.
 */
public class APAtomEntry implements Serializable {

    /**
     * Each constant carries the lowercase value used in feeds; toString returns it, so Type.VIDEO
     * prints "video".
     */
    public enum Type {
        ARTICLE("article"), VIDEO("video"), AUDIO("audio"), IMAGE("image"), IMAGE_GALLERY("image_gallery"),
        LINK("link"), PLAYLIST("playlist"), FEED("feed"), PROGRAM("program"), CHANNEL("channel"),
        CATEGORY("category");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * The type of the given value (case ignored), or null if unknown.
         */
        public static Type fromStr(String value) {
            // A null or unknown value matches no constant and yields null, so getType can return
            // null.
            for (Type type : values()) {
                if (type.value.equalsIgnoreCase(value)) return type;
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static class Content implements Serializable {
        public String type;
        public String src;
        public String content;
    }

    public static class MediaItem implements Serializable {
        public String src;
        public String key;
        public String scale;
        /** The item's type attribute: image unless given. */
        @SerializedName("type")
        public String form = "image";

        public void setScale(String scale) {
            this.scale = scale;
        }
    }

    public static class MediaGroup implements Serializable {
        public String type;
        @SerializedName("media_item")
        public List<MediaItem> mediaItems = new ArrayList<>();

        public void addMediaItem(MediaItem item) {
            mediaItems.add(item);
        }
    }

    public static class Advertisement implements Serializable {
        private String tabletBannerUnitId;
        private String smartPhoneBannerUnitId;
        private String tabletInterstitialUnitId;
        private String smartPhoneInterstitialUnitId;

        public String getTabletBannerUnitId() {
            return tabletBannerUnitId;
        }

        public void setTabletBannerUnitId(String id) {
            tabletBannerUnitId = id;
        }

        public String getSmartPhoneBannerUnitId() {
            return smartPhoneBannerUnitId;
        }

        public void setSmartPhoneBannerUnitId(String id) {
            smartPhoneBannerUnitId = id;
        }

        public String getTabletInterstitialUnitId() {
            return tabletInterstitialUnitId;
        }

        public void setTabletInterstitialUnitId(String id) {
            tabletInterstitialUnitId = id;
        }

        public String getSmartPhoneInterstitialUnitId() {
            return smartPhoneInterstitialUnitId;
        }

        public void setSmartPhoneInterstitialUnitId(String id) {
            smartPhoneInterstitialUnitId = id;
        }
    }

    protected String id;
    protected String title;
    protected String summary;
    protected String published;
    protected String updated;
    protected String author;
    protected Type type;
    protected Content content;
    protected APAtomLink link;
    @SerializedName("media_group")
    protected List<MediaGroup> mediaGroups;
    /**
     * Null until the first setExtension call, unless Gson fills it.
     */
    protected Map<String, Object> extensions;
    protected Advertisement advertisement;
    /**
     * Reported as "Feed Name" in the playable's analytics.
     */
    protected String atomFeedName;
    protected String containerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Type getType() {
        return type;
    }

    /**
     * Takes the type's value as written in the feed, e.g. "video"; unknown values give null.
     */
    public void setType(String type) {
        this.type = Type.fromStr(type);
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public APAtomLink getLink() {
        return link;
    }

    public void setLink(APAtomLink link) {
        this.link = link;
    }

    public List<MediaGroup> getMediaGroups() {
        return mediaGroups;
    }

    public void addMediaGroup(MediaGroup group) {
        // Creates the list on first use.
        if (mediaGroups == null) mediaGroups = new ArrayList<>();
        mediaGroups.add(group);
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }

    public Object getExtension(String key) {
        return extensions == null ? null : extensions.get(key);
    }

    /**
     * The extension when it is of the given class, else null.
     */
    public <T> T getExtension(String key, Class<T> clazz) {
        Object value = getExtension(key);
        // A null value, or a value of another class, gives null: an Integer stored under
        // "category" makes getCategory return null.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public void setExtension(String key, Object value) {
        if (extensions == null) extensions = new HashMap<>();
        extensions.put(key, value);
    }

    public Advertisement getAdvertisement() {
        // Created on first call, so callers always get an object, whose unit ids start as null.
        if (advertisement == null) advertisement = new Advertisement();
        return advertisement;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getPromotionName() {
        return getExtension("promotion_name", String.class);
    }

    public String getSubPromotionName() {
        return getExtension("sub_promotion_name", String.class);
    }

    public String getCategory() {
        return getExtension("category", String.class);
    }

    /**
     * Free unless the "free" extension says false.
     */
    public boolean isFree() {
        // Only a value whose text is "false" in any case marks the entry as paid: Boolean.FALSE
        // and "FALSE" both do. A missing extension becomes "null" and so stays free.
        return !"false".equalsIgnoreCase(String.valueOf(getExtension("free")));
    }

    /**
     * The entry's images (media group "image") as the JSON object by key that APModel's
     * images_json holds.
     */
    public String getImages_json() {
        // For example, an "image" group with items keyed thumb and large, with srcs a.jpg and
        // b.jpg, gives {"thumb":"a.jpg","large":"b.jpg"}. Items without a key are skipped, a
        // repeated key keeps the last src, and no images give "{}".
        JsonObject images = new JsonObject();
        if (mediaGroups != null) {
            for (MediaGroup group : mediaGroups) {
                if (group == null || group.mediaItems == null || !"image".equalsIgnoreCase(group.type)) continue;
                for (MediaItem item : group.mediaItems) {
                    if (item != null && item.key != null) images.addProperty(item.key, item.src);
                }
            }
        }
        return images.toString();
    }

    public String getAtomFeedName() {
        return atomFeedName;
    }

    public void setAtomFeedName(String atomFeedName) {
        this.atomFeedName = atomFeedName;
    }

    /**
     * The src of the first media item the identifier matches, in group then item order, or null.
     */
    public String getMediaUrl(MediaItemIdentifier identifier) {
        if (mediaGroups == null) return null;
        for (MediaGroup group : mediaGroups) {
            // Null groups and groups without items are skipped rather than failing.
            if (group == null || group.mediaItems == null || !identifier.matchesGroup(group.type)) continue;
            for (MediaItem item : group.mediaItems) {
                // The first match wins, so list order decides between several matching items.
                if (item != null && identifier.matchesItem(item.form, item.scale, item.key)) return item.src;
            }
        }
        return null;
    }

    public String getDetailedViewUrl(String scale) {
        // No form is set, so an item of any form in the group can match at that scale; a null
        // scale matches any item.
        return getMediaUrl(new MediaItemIdentifier.Builder().setGroupType("detailed_view").setScale(scale).build());
    }

    public String getAudioMediaUrl() {
        return getMediaUrl(new MediaItemIdentifier.Builder().setGroupType("audio").setForm("audio").build());
    }

    /**
     * The image of the audio (or video) group, else any image of the entry.
     */
    public String getStreamImageUrl(boolean audio) {
        String url = getMediaUrl(new MediaItemIdentifier.Builder().setGroupType(audio ? "audio" : "video").setForm("image").build());
        // The fallback leaves the group type unset, so the first image item of any group, in
        // order, is used.
        return url != null ? url : getMediaUrl(new MediaItemIdentifier.Builder().setForm("image").build());
    }

    public boolean isAudio() {
        return type == Type.AUDIO;
    }

    public String getShareUrl() {
        // The link's href serves both for sharing and as the playable's public page URL.
        return link == null ? null : link.getHref();
    }

    public APAtomEntryPlayable getPlayable() {
        return new APAtomEntryPlayable(this);
    }

    public APAtomEntryPlayable getListPlayable() {
        return new APAtomPlaylistPlayable(this);
    }

    /**
     * The entry as a player plays it: the stream is the content src (video) or the audio item.
     */
    public static class APAtomEntryPlayable implements Playable {

        protected APAtomEntry entry;
        protected String playableId;
        protected String contentVideoUrl;
        protected boolean isList;

        public APAtomEntryPlayable() {
            // An empty entry gives a playable with a null id and a null stream.
            this(new APAtomEntry());
        }

        public APAtomEntryPlayable(APAtomEntry original) {
            entry = original;
            playableId = original.getId();
            // An audio entry takes only its audio item, even when that item is missing and a
            // content src exists. Any other type uses the content src, else the stream stays null.
            if (original.isAudio()) {
                contentVideoUrl = original.getAudioMediaUrl();
            } else if (original.getContent() != null) {
                contentVideoUrl = original.getContent().src;
            }
        }

        public APAtomEntry getEntry() {
            return entry;
        }

        @Override
        public PlayableType getPlayableType() {
            // Only AUDIO entries play as audio; every other type, channels included, is Default.
            return entry.isAudio() ? PlayableType.Audio : PlayableType.Default;
        }

        @Override
        public String getPlayableId() {
            return playableId;
        }

        @Override
        public void setPlayableId(String id) {
            playableId = id;
        }

        @Override
        public String getFacebookObjectID() {
            return null;
        }

        @Override
        public String getPlayableName() {
            return entry.getTitle();
        }

        @Override
        public String getPlayableDescription() {
            return entry.getSummary();
        }

        @Override
        public String getContentVideoURL() {
            return contentVideoUrl;
        }

        @Override
        public void setContentVideoUrl(String contentVideoUrl) {
            this.contentVideoUrl = contentVideoUrl;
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
        public boolean isCaptureMomentEnabled() {
            return false;
        }

        /**
         * Channels are live.
         */
        @Override
        public boolean isLive() {
            return entry.getType() == Type.CHANNEL;
        }

        @Override
        public Map<String, String> getAnalyticsParams() {
            // Values can be null, and HashMap keeps them.
            Map<String, String> params = new HashMap<>();
            params.put("Item ID", playableId);
            params.put("Item Name", entry.getTitle());
            params.put("Feed Name", entry.getAtomFeedName());
            return params;
        }

        @Override
        public Object getExternalPolicy() {
            return null;
        }

        @Override
        public String getPublicPageURL() {
            return entry.getShareUrl();
        }

        @Override
        public boolean isList() {
            return isList;
        }

        /**
         * Same entry id and same stream.
         */
        @Override
        public boolean isEqualToPlayable(Playable playable) {
            // String.valueOf turns null into "null", so two null streams count as equal, while a
            // null id never matches. For example, ids "7" and "7" with null streams are equal; two
            // null ids are not.
            return playable instanceof APAtomEntryPlayable && playableId != null
                    && playableId.equals(playable.getPlayableId())
                    && String.valueOf(contentVideoUrl).equals(String.valueOf(playable.getContentVideoURL()));
        }
    }
}
