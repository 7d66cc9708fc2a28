/*
 * Holds one public, mutable string, set by the constructor.
 */
package com.calletro.util.twitter;

public class TweetData {

    public String defaultTweet;

    public TweetData(String defaultTweet) {
        this.defaultTweet = defaultTweet;
    }

}
