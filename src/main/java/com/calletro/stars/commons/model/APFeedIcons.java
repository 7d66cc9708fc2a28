/*
 * Holds eight per-action string values (like, liked, comment, retweet, retweeted, share,
 * write_a_post, live) with plain getters and setters and no logic between them. The paired fields,
 * like and liked, retweet and retweeted, are stored independently; nothing in this type derives
 * one from the other or checks that both are set.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APFeedIcons extends APModel{
    protected String like;

    protected String liked;

    protected String comment;

    protected String retweet;

    protected String retweeted;

    protected String share;

    protected String write_a_post;

    protected String live;

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRetweet() {
        return retweet;
    }

    public void setRetweet(String retweet) {
        this.retweet = retweet;
    }

    public String getRetweeted() {
        return retweeted;
    }

    public void setRetweeted(String retweeted) {
        this.retweeted = retweeted;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getWrite_a_post() {
        return write_a_post;
    }

    public void setWrite_a_post(String write_a_post) {
        this.write_a_post = write_a_post;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }
}
