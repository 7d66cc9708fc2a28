/*
 * Gson maps each JSON key named in @SerializedName onto a field, and keys absent from the data
 * leave their field null. Serializable lets a parsed post be passed along whole. Caption and
 * author reuse IGComment, while images, videos, comments and likes have their own nested types.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One Instagram post of the social aggregator's instagram.json: an image or a video with its caption,
 * author, comments and likes.
 */
public class IGMedia implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("created_time")
    private String createdTime;
    /**
     * The caption is an IGComment, so its text is read with getText.
     */
    @Expose
    @SerializedName("caption")
    private IGComment caption;
    @Expose
    @SerializedName("user")
    private IGComment user;
    @Expose
    @SerializedName("images")
    private IGImages images;
    @Expose
    @SerializedName("videos")
    private IGVideos videos;
    @Expose
    @SerializedName("comments")
    private IGCommentCount comments;
    @Expose
    @SerializedName("likes")
    private IGLikesCount likes;

    public String getId() {
        return id;
    }

    /** "image" or "video". */
    public String getType() {
        return type;
    }

    /**
     * An exact, case-sensitive match; a null type or any other type, such as "image", gives false.
     */
    public boolean isVideo() {
        return "video".equals(type);
    }

    public String getLink() {
        return link;
    }

    /** Unix time in seconds, as text. */
    public String getCreatedTime() {
        return createdTime;
    }

    public IGComment getCaption() {
        return caption;
    }

    public IGComment getUser() {
        return user;
    }

    public IGImages getImages() {
        return images;
    }

    public IGVideos getVideos() {
        return videos;
    }

    public IGCommentCount getComments() {
        return comments;
    }

    public IGLikesCount getLikes() {
        return likes;
    }
}
