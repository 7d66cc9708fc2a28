/*
 * Gson model holding three IGImage variants of one media item, each bound to the JSON key in its
 * annotation. A field stays null when its key is absent, so callers must check it before use.
 * @Expose only matters if the Gson instance excludes unannotated fields, and serialization
 * succeeds only if IGImage is Serializable too.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IGImages implements Serializable{

    /**
     * Mapped from "low_resolution". The setters let code fill in or replace a variant after
     * parsing.
     */
    @Expose
    @SerializedName("low_resolution")
    private IGImage lowResolution;
    @Expose
    @SerializedName("thumbnail")
    private IGImage thumbnail;
    @Expose
    @SerializedName("standard_resolution")
    private IGImage standardResolution;

    /**
     * 
     * @return The lowResolution
     */
    public IGImage getLowResolution() {
        return lowResolution;
    }

    /**
     * 
     * @param lowResolution The low_resolution
     */
    public void setLowResolution(IGImage lowResolution) {
        this.lowResolution = lowResolution;
    }

    /**
     * 
     * @return The thumbnail
     */
    public IGImage getThumbnail() {
        return thumbnail;
    }

    /**
     * 
     * @param thumbnail The thumbnail
     */
    public void setThumbnail(IGImage thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * 
     * @return The standardResolution
     */
    public IGImage getStandardResolution() {
        return standardResolution;
    }

    /**
     * 
     * @param standardResolution The standard_resolution
     */
    public void setStandardResolution(IGImage standardResolution) {
        this.standardResolution = standardResolution;
    }

}
