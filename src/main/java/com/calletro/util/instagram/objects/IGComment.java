/*
 * A Gson-mapped node shared by several parts of a media. Text entries use id, text, created_time
 * and from, while user-shaped entries fill username, full_name and profile_picture. Fields absent
 * from the JSON stay null.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of a media's comments (text, time and author in "from") or likes (the user itself).
 */
public class IGComment implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("created_time")
    private String createdTime;
    /**
     * The nested type is the same, so a comment's author is itself an IGComment with its user
     * fields filled.
     */
    @Expose
    @SerializedName("from")
    private IGComment from;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("full_name")
    private String fullName;
    @Expose
    @SerializedName("profile_picture")
    private String profilePicture;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /** Unix time in seconds, as text. */
    public String getCreatedTime() {
        return createdTime;
    }

    public IGComment getFrom() {
        return from;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }
}
