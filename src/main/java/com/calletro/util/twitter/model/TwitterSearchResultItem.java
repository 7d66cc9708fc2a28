/*
 * Copies the fields of a twitter4j Status once, in the constructor, into plain fields named after
 * the search result JSON. The getters only read those fields.
 */
package com.calletro.util.twitter.model;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;

/**
 * One tweet of a search or timeline result, with the fields of the search result JSON. A null status (a
 * failed request) gives an empty item with id 0.
 */
public class TwitterSearchResultItem {
    protected long id;
    protected String text;
    protected Date created_at;
    protected String from_user;
    protected String from_user_name;
    protected String profile_image_url;
    protected String media_url;
    protected int retweet_count;
    protected boolean favorited;
    protected boolean retweeted;

    public TwitterSearchResultItem(Status status) {
        if (status == null) {
            // Every field keeps its default here: null strings and date, zero counts and false
            // flags.
            return;
        }
        id = status.getId();
        text = status.getText();
        created_at = status.getCreatedAt();
        // A status without a user leaves the three author fields null.
        if (status.getUser() != null) {
            from_user = status.getUser().getScreenName();
            from_user_name = status.getUser().getName();
            profile_image_url = status.getUser().getProfileImageURL();
        }
        MediaEntity[] media = status.getMediaEntities();
        // Only the first media entity's URL is kept. No media gives null.
        media_url = media != null && media.length > 0 ? media[0].getMediaURL() : null;
        retweet_count = status.getRetweetCount();
        favorited = status.isFavorited();
        retweeted = status.isRetweeted();
    }

    public long getId() { return id; }
    public String getText() { return text; }
    public Date getCreatedAt() { return created_at; }
    /** The author's screen name, without "@". */
    public String getFromUser() { return from_user; }
    public String getFromUserName() { return from_user_name; }
    public String getProfileImageUrl() { return profile_image_url; }
    public String getMediaUrl() { return media_url; }
    public int getRetweetCount() { return retweet_count; }
    public boolean isFavorited() { return favorited; }
    public boolean isRetweeted() { return retweeted; }
}
