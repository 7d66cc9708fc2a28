/*
 * Stores the settings of one feed: names and ids, start and end times, welcome and end messages,
 * image size, poll policy, hashtag and pull lists, a promotion link and audio sync settings. The
 * constructor fills the core identity fields, and setters fill the rest later. Two derived checks
 * read this state. isAudioSynced tests whether audio sync is fully set up, and
 * isFacebookPostEnable combines the posting flag with the page id.
 */
package com.calletro.stars.commons.model;

import com.calletro.util.StringUtil;

import java.util.ArrayList;

public class FeedMetaData {
    protected String name;
    protected String episodeId;
    protected String timelineId;
    protected String facebookPageId;
    protected String eventsStartTime;
    protected String endMessage;
    protected String eventsEndTime;
    protected String welcomeMessage;
    protected String welcomeImage;
    /**
     * Stays 0 until setImageHeight is called, because the constructor does not set it.
     */
    protected int image_height;
    protected int image_width;
    /**
     * Null until setPollPolicy is called.
     */
    protected PollPolicy pollPolicy;
    /**
     * The list getters return these lists themselves, so changes made by a caller show up in this
     * object.
     */
    protected ArrayList<String> twitterHashtags;
    protected ArrayList<String> twitterPullList;
    protected ArrayList<String> facebookHashtags;
    protected boolean enablePostToFacebook;
    protected PromotionLink link;
    protected APEpisode.TwitterPullType twitterPullType;
    /**
     * Package-private, with a getter but no setter, so outside this package it can only be set
     * through the constructor.
     */
    APAudioSyncSettings audioSync;

    /**
     * Only the eight arguments are stored. episodeId, both messages, welcomeImage, pollPolicy, the
     * three lists and twitterPullType stay null, the image size stays 0, and setters must fill
     * them.
     */
    public FeedMetaData(String timelineId, String name, String facebookPageId,
                        String eventsStartTime, String eventsEndTime, APAudioSyncSettings audioSync,
						boolean enablePostToFacebook, PromotionLink externalLink) {
        this.name = name;
        this.timelineId = timelineId;
        this.facebookPageId = facebookPageId;
        this.eventsStartTime = eventsStartTime;
        this.eventsEndTime = eventsEndTime;
        // The externalLink argument lands in the field named link, which getExternalLink and
        // setExternalLink also use.
        this.link = externalLink;
        this.audioSync = audioSync;
        this.enablePostToFacebook = enablePostToFacebook;
    }

    public APAudioSyncSettings getAudioSync() {
        return audioSync;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    /**
     * True only when the settings object, its data and its provider are all non-null; a settings
     * object with a null provider counts as not synced.
     */
    public boolean isAudioSynced() {
        if(audioSync == null || audioSync.getData() == null || audioSync.getProvider() == null) {
            return false;
        }
        return true;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }


    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getFacebookPageId() {
        return facebookPageId;
    }

    public void setFacebookPageId(String facebookPageId) {
        this.facebookPageId = facebookPageId;
    }

    public String getEventsStartTime() {
        return eventsStartTime;
    }

    public void setEventsStartTime(String eventsStartTime) {
        this.eventsStartTime = eventsStartTime;
    }

    public String getEventsEndTime() {
        return eventsEndTime;
    }

    public void setEventsEndTime(String eventsEndTime) {
        this.eventsEndTime = eventsEndTime;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getWelcomeImage() {
        return welcomeImage;
    }

    public void setWelcomeImage(String welcomeImage) {
        this.welcomeImage = welcomeImage;
    }

    public String getEndMessage() {
        return endMessage;
    }

    public void setEndMessage(String endMessage) {
        this.endMessage = endMessage;
    }

    public ArrayList<String> getTwitterHashtags() {
        return twitterHashtags;
    }

    public void setTwitterHashtags(ArrayList<String> twitterHashtags) {
        this.twitterHashtags = twitterHashtags;
    }

    public ArrayList<String> getTwitterPullList() {
        return twitterPullList;
    }

    public void setTwitterPullList(ArrayList<String> twitterPullList) {
        this.twitterPullList = twitterPullList;
    }

    public ArrayList<String> getFacebookHashtags() {
        return facebookHashtags;
    }

    public void setFacebookHashtags(ArrayList<String> facebookHashtags) {
        this.facebookHashtags = facebookHashtags;
    }

    /**
     * Returns the link field; the accessor names differ from the field name.
     */
    public PromotionLink getExternalLink() {
        return link;
    }

    public void setExternalLink(PromotionLink link) {
        this.link = link;
    }

    public PollPolicy getPollPolicy() {
        return pollPolicy;
    }

    public void setPollPolicy(PollPolicy pollPolicy) {
        this.pollPolicy = pollPolicy;
    }

    /**
     * Both conditions must hold. With the flag true and an empty page id, the result is false;
     * with a page id set but the flag false, it is also false.
     */
    public boolean isFacebookPostEnable() {
        return this.enablePostToFacebook && !StringUtil.isEmpty(facebookPageId);
    };

    public APEpisode.TwitterPullType getTwitterPullType() {
        return twitterPullType;
    }

    public void setTwitterPullType(APEpisode.TwitterPullType twitterPullType) {
        this.twitterPullType = twitterPullType;
    }

    /**
     * The getter and setter names are camel case while the field keeps its underscore name.
     */
    public int getImageHeight() {
        return image_height;
    }

    public void setImageHeight(int image_height) {
        this.image_height = image_height;
    }

    public int getImageWidth() {
        return image_width;
    }

    public void setImageWidth(int image_width) {
        this.image_width = image_width;
    }
}
