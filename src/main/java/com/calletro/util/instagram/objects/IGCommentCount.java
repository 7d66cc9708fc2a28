/*
 * Gson model for a comment count and its list of comment entries, read from the "count" and "data"
 * keys.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IGCommentCount implements Serializable {

    /**
     * Boxed, so a response without "count" leaves it null instead of 0.
     */
    @Expose
    @SerializedName("count")
    private Integer count;
    /**
     * Starts as an empty list, so a response without "data" still gives a non-null list. An
     * explicit JSON null replaces the list with null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<IGComment> comments = new ArrayList<IGComment>();

    /**
     * 
     * @return The count
     */
    public Integer getCommentCount() {
        return count;
    }

    /**
     * 
     * @param count The count
     */
    public void setCommentCount(Integer count) {
        this.count = count;
    }

    public ArrayList<IGComment> getComments() {
        return comments;
    }

}
