/*
 * A Gson-mapped pair of paging values, read by key name; a key missing from the JSON leaves its
 * field null.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging of a media list: the URL and max id of the next page, empty on the last one.
 */
public class IGPagInfo implements Serializable {

    @Expose
    @SerializedName("next_url")
    private String nextUrl;
    @Expose
    @SerializedName("next_max_id")
    private String nextMaxId;

    public String getNextUrl() {
        return nextUrl;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
