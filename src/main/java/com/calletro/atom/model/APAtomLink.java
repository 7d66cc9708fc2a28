/*
 * Holds one Atom link element: its rel, href and MIME type, plus two display hints, an orientation
 * string and a zoom flag, each with a plain getter and setter.
 */
package com.calletro.atom.model;

import java.io.Serializable;

/**
 * The link element of an Atom feed or entry.
 */
public class APAtomLink implements Serializable {

    /**
     * The string fields stay null until set, and nothing here checks or normalizes the rel, href
     * or type values.
     */
    private String rel;
    private String href;
    private String type;
    private String linkOrientation;
    private boolean isZoomEnabled;

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkOrientation() {
        return linkOrientation;
    }

    public void setLinkOrientation(String linkOrientation) {
        this.linkOrientation = linkOrientation;
    }

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setIsZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }
}
