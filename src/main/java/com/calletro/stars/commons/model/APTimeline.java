/*
 * Data model for a timeline, which is what TimelinesLoader and TimelineStatus deserialize
 * responses into. It holds the type (feed or group chat), the live flag, feed-replacement and poll
 * settings, a channel id, a zones map, a list of banners and an arn string, all through plain
 * accessors, two of which have unusual names.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.ArrayList;
import java.util.HashMap;

public class APTimeline extends APModel {

    public enum TimelineType {
        feed,
        group_chat
    }

    protected TimelineType type;

    protected boolean live;

    protected FeedReplacementSettings feed_replacement_settings;

    protected String channel_id;

    /**
     * Maps zone keys to Integer values; it is null unless set or deserialized.
     */
    protected HashMap<String, Integer> zones;

    protected PollPolicy poll_policy;

    protected ArrayList<APStarsBanner> banners;

    protected String arn;

    public TimelineType getType() {
        return type;
    }

    /**
     * Acts as the setter for type despite being named after the enum; there is no setType.
     */
    public void TimelineType(TimelineType type) {
        this.type = type;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public FeedReplacementSettings getFeed_replacement_settings() {
        return feed_replacement_settings;
    }

    public void setFeed_replacement_settings(FeedReplacementSettings feed_replacement_settings) {
        this.feed_replacement_settings = feed_replacement_settings;
    }

    public HashMap<String, Integer> getZones() {
        return zones;
    }

    public void setZones(HashMap<String, Integer> zones) {
        this.zones = zones;
    }

    public PollPolicy getPoll_policy() {
        return poll_policy;
    }

    public void setPoll_policy(PollPolicy poll_policy) {
        this.poll_policy = poll_policy;
    }

    public ArrayList<APStarsBanner> getBanners() {
        return banners;
    }

    /**
     * Writes the banners field read by getBanners, under a different name.
     */
    public void setBanner_settings(ArrayList<APStarsBanner> banners) {
        this.banners = banners;
    }

    public String getArn() {
        return arn;
    }

    public void setArn(String arn) {
        this.arn = arn;
    }
}
