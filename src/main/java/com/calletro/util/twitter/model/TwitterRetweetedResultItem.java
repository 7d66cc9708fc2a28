/*
 * Subclass of TwitterSearchResultItem, built from a status in the same way.
 */
package com.calletro.util.twitter.model;

import twitter4j.Status;

public class TwitterRetweetedResultItem extends TwitterSearchResultItem{

    public TwitterRetweetedResultItem(Status status) {
        super(status);
    }
}
