package com.calletro.util.twitter.model;

import java.util.List;

/**
 * Holds the results of a Twitter search response.
 */
public class TwitterSearchResult {

    protected List<TwitterSearchResultItem> results;
    protected String next_page;
    protected int page;

    /**
     * Returns the live list, or null if it was never assigned.
     */
    public List<TwitterSearchResultItem> getResults() {
        return results;
    }

}
