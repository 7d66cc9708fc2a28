/*
 * Holds the rel array and href, with read-only getters; either may be null when unset.
 */
package com.calletro.siren.components;

/**
 * A Siren link: its relations and target.
 */
public class Link {

    private String[] rel;
    private String href;

    public String[] getRel() {
        return rel;
    }

    public String getHref() {
        return href;
    }
}
