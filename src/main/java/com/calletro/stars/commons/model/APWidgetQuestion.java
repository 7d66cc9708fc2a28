/*
 * Data model for a widget question. url, ends_at and is_take_over are all kept as raw strings; no
 * time or flag parsing happens here.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

public class APWidgetQuestion extends APModel {
    protected String url;
    /**
     * Stored as text; any date interpretation is left to callers.
     */
    protected String ends_at;
    protected String is_take_over;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEnds_at() {
        return ends_at;
    }

    public void setEnds_at(String ends_at) {
        this.ends_at = ends_at;
    }

    public String getIs_take_over() {
        return is_take_over;
    }

    public void setIs_take_over(String is_take_over) {
        this.is_take_over = is_take_over;
    }
}
