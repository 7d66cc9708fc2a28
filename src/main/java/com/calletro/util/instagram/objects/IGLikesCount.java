/*
 * Gson model for a likes count and its "data" entries, with the same shape as IGCommentCount and
 * read the same way.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IGLikesCount implements Serializable {

    /**
     * Boxed, so it stays null when the response omits "count".
     */
    @Expose
    @SerializedName("count")
    private Integer count;
    /**
     * Empty by default, so a response lacking "data" leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<IGComment> likes = new ArrayList<IGComment>();

    /**
     * 
     * @return The count
     */
    public Integer getLikesCount() {
        return count;
    }

    /**
     * 
     * @param count The count
     */
    public void setLikesCount(Integer count) {
        this.count = count;
    }

    public ArrayList<IGComment> getLikes() {
        return likes;
    }

}
