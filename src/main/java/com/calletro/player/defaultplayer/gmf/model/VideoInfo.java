/*
 * Describes one video. The content URL and title are fixed at construction, while the live flag,
 * autoplay flag, start-with-audio flag, id and thumbnail can change later. The shorter
 * constructors chain to the full one, so omitted arguments default to autoplay on and an empty
 * title. The thumbnail starts as null and start-with-audio starts as false.
 */
package com.calletro.player.defaultplayer.gmf.model;

import com.calletro.player.defaultplayer.gmf.layeredvideo.Util;

/**
 * Holds information about a video.
 */

public class VideoInfo {
    private final String contentUrl;
    private String contentId;
    private String thumbnailUrl;
    private boolean isLive;
    private boolean isAutoPlay;
    private boolean isStartWithAudio;

    private final String title;

    /**
     * Simple constructor.
     *
     * @param contentUrl     Url to the video content.
     * @param contentId      Id in the CMS.
     * @param isLive         Is live state.
     */
    public VideoInfo(String contentUrl, String contentId, boolean isLive) {
        this(contentUrl, contentId, isLive, true);
    }

    /**
     * Simple constructor.
     *
     * @param contentUrl     Url to the video content.
     * @param contentId      Id in the CMS.
     * @param isLive         Is live state.
     * @param isAutoPlay     Start playing automatic when content is loaded.
     */
    public VideoInfo(String contentUrl, String contentId, boolean isLive, boolean isAutoPlay) {
        this(contentUrl, contentId, isLive, isAutoPlay, "");
    }

    public VideoInfo(String contentUrl, String contentId, boolean isLive, boolean isAutoPlay, String title) {
        this.contentUrl = contentUrl;
        this.contentId = contentId;
        this.isLive = isLive;
        this.isAutoPlay = isAutoPlay;
        this.title = title;
    }

    public String getContentId() {
        // A missing id is generated once and stored, so every later call returns that same random
        // id. An empty string counts as present and is returned as it is.
        if (null == contentId){
            this.contentId = Util.generateRandomIdForVideo();
        }
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setStartWithAudio(boolean startWithAudio) {
        isStartWithAudio = startWithAudio;
    }

    public boolean isStartWithAudio() {
        return isStartWithAudio;
    }

    public String getTitle() {
        return title;
    }
}
