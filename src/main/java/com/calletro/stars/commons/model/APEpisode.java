/*
 * Data model for one episode: start and end times, welcome and end texts, social settings, an
 * image with optional dimensions, an external link and audio-sync settings. Times are kept in
 * seconds and converted to milliseconds on request. A few accessors derive values: image size
 * defaults to 0, audio sync is reported only when fully configured, and the hashtag accessors read
 * and write twitter_hashtags under a different name.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.List;

public class APEpisode extends APModel {

    /**
     * Describes how twitter_pull_query is interpreted: as usernames, hashtags or list names.
     */
    public enum TwitterPullType {
        username,
        hashtags,
        lists
    }

    /**
     * Seconds; getStartsInMilli multiplies by 1000, e.g. 1500 becomes 1,500,000 ms. The long
     * product overflows only for values far beyond real timestamps.
     */
    protected long starts;

    /**
     * Also seconds, converted the same way by getEndsInMilli.
     */
    protected long ends;

    protected String welcome_text;

    protected String end_text;

    protected String facebook_page;

    protected List<String> twitter_hashtags;

    protected EntryImage image;

    protected ImageSize image_size;

    protected PromotionLink external_link;

    protected APAudioSyncSettings audio_sync;

    /**
     * Boxed Boolean with an initializer of true, so an episode built with new starts with posting
     * enabled. isFbPostEnabled unboxes it.
     */
    protected Boolean enable_fb_post = true;//default FB post is Enabled

    protected List<String> twitter_pull_query;

    protected TwitterPullType twitter_pull_query_type;

    protected List<String> facebook_hashtags;

    /**
     * Returns 0 rather than failing when no image_size is present; getImageHeight follows the same
     * rule.
     */
    public int getImageWidth() {
        return image_size != null ? image_size.getImageWidth() : 0;
    }

    public int getImageHeight() {
        return image_size != null ? image_size.getImageHeight() : 0;
    }

    public long getStarts() {
        return starts;
    }

    public long getStartsInMilli() {
        return starts * 1000;
    }

    public void setStarts(long starts) {
        this.starts = starts;
    }

    public long getEnds() {
        return ends;
    }

    public long getEndsInMilli() {
        return ends * 1000;
    }

    public void setEnds(long ends) {
        this.ends = ends;
    }

    public String getWelcome_text() {
        return welcome_text;
    }

    public void setWelcome_text(String welcome_text) {
        this.welcome_text = welcome_text;
    }

    public String getEnd_text() {
        return end_text;
    }

    public void setEnd_text(String end_text) {
        this.end_text = end_text;
    }

    /**
     * Reads twitter_hashtags; setHashtags writes the same field.
     */
    public List<String> getHashtags() {
        return twitter_hashtags;
    }

    public void setHashtags(List<String> hashtags) {
        this.twitter_hashtags = hashtags;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public EntryImage getImage() {
        return image;
    }

    public void setImage(EntryImage image) {
        this.image = image;
    }

    public PromotionLink getExternal_link() {
        return external_link;
    }

    public void setExternal_link(PromotionLink external_link) {
        this.external_link = external_link;
    }

    public APAudioSyncSettings getAudio_sync() {
        return audio_sync;
    }

    public void setAudio_sync(APAudioSyncSettings aps) {
        this.audio_sync = aps;
    }

    /**
     * True only when audio_sync, its data and its provider are all non-null; a settings object
     * without a provider counts as not synced.
     */
    public boolean isAudioSynced() {
        return ((audio_sync != null)
                && (audio_sync.getData() != null)
                && (audio_sync.getProvider() != null));
    }

    /**
     * Enable or disable FB post according to the episode settings
     * Default is Enabled (true)
     *
     * @param enabled
     */
    public void setEnableFbPost(boolean enabled) {
        this.enable_fb_post = enabled;
    }

    /**
     * Indicates whether the FB post is enabled/disabled.
     *
     * @return - status of FB post
     */
    public boolean isFbPostEnabled() {
        return enable_fb_post;
    }


    public List<String> getTwitter_pull_query() {
        return twitter_pull_query;
    }

    public void setTwitter_pull_query(List<String> twitter_pull_query) {
        this.twitter_pull_query = twitter_pull_query;
    }

    public List<String> getFacebook_hashtags() {
        return facebook_hashtags;
    }

    public void setFacebook_hashtags(List<String> facebook_hashtags) {
        this.facebook_hashtags = facebook_hashtags;
    }

    public TwitterPullType getTwitter_pull_query_type() {
        return twitter_pull_query_type;
    }

    public void setTwitter_pull_query_type(TwitterPullType twitter_pull_query_type) {
        this.twitter_pull_query_type = twitter_pull_query_type;
    }
}
