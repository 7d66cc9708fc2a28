/*
 * Gson model holding three IGVideoResolution variants of one video, each bound to the JSON key
 * named in its annotation. A field is left null when its key is missing, so callers must check it
 * before use. Serializing an instance works only if IGVideoResolution is Serializable too.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IGVideos implements Serializable {

    /**
     * Gson matches fields by key, not by position, so the field order here does not need to match
     * IGImages.
     */
    @Expose
    @SerializedName("low_bandwidth")
    private IGVideoResolution lowBandwidth;
    @Expose
    @SerializedName("standard_resolution")
    private IGVideoResolution standardResolution;
    @Expose
    @SerializedName("low_resolution")
    private IGVideoResolution lowResolution;

    /**
     * 
     * @return The lowBandwidth
     */
    public IGVideoResolution getLowBandwidth() {
        return lowBandwidth;
    }

    /**
     * 
     * @param lowBandwidth The low_bandwidth
     */
    public void setLowBandwidth(IGVideoResolution lowBandwidth) {
        this.lowBandwidth = lowBandwidth;
    }

    /**
     * 
     * @return The standardResolution
     */
    public IGVideoResolution getStandardResolution() {
        return standardResolution;
    }

    /**
     * 
     * @param standardResolution The standard_resolution
     */
    public void setStandardResolution(IGVideoResolution standardResolution) {
        this.standardResolution = standardResolution;
    }

    /**
     * 
     * @return The lowResolution
     */
    public IGVideoResolution getLowResolution() {
        return lowResolution;
    }

    /**
     * 
     * @param lowResolution The low_resolution
     */
    public void setLowResolution(IGVideoResolution lowResolution) {
        this.lowResolution = lowResolution;
    }

}
