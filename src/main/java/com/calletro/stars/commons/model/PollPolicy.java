package com.calletro.stars.commons.model;

/**
 * Rates are kept in seconds and the getters ending in Millisecond multiply by 1000.
 */
public class PollPolicy {
	
	/**
	 * time in seconds. incoming event will poll every X seconds.
	 * */
	protected int events_rate;
	
	/**
	 * time in seconds. incoming facebook will poll every X seconds.
	 * */
	protected int facebook_posts_rate;
	
	/**
	 * number of facebook posts to pull
	 * */
	protected int facebook_posts_count;
	
	/**
	 * time in seconds. incoming twitter tweets will poll every X seconds.
	 * */
	protected int twitter_tweets_rate;
	
	/**
	 * number of twitter tweets to pull
	 * */
	protected int twitter_tweets_count;
	
	/**
	 * time in seconds. incoming instagram will poll every X seconds.
	 * */
	protected int instagram_posts_rate;
	
	/**
	 * number of instagram posts to pull
	 * */
	protected int instagram_posts_count;
	
	/**
	 * 
	 * @return incoming event will poll every X Milliseconds.
	 */
	public int getEventsRateInMillisecond() {
		// int multiply: a rate above 2147483 seconds overflows. Example: 30 seconds gives 30000
		// milliseconds.
		return events_rate*1000;
	}
	/**
	 * Takes seconds, while the matching getter returns milliseconds.
	 */
	public void setEventsRate(int events_rate) {
		this.events_rate = events_rate;
	}
	
	public int getFacebookPostsRateInMillisecond() {
		return facebook_posts_rate*1000;
	}
	public void setFacebookPostsRate(int facebook_posts_rate) {
		this.facebook_posts_rate = facebook_posts_rate;
	}
	public int getTwitterTweetsRateInMillisecond() {
		return twitter_tweets_rate*1000;
	}
	public void setTwitterTweetsRate(int twitter_tweets_rate) {
		this.twitter_tweets_rate = twitter_tweets_rate;
	}
	public int getFacebookPostsCount() {
		return facebook_posts_count;
	}
	public void setFacebookPostsCount(int facebook_posts_count) {
		this.facebook_posts_count = facebook_posts_count;
	}
	public int getTwitterTweetsCount() {
		return twitter_tweets_count;
	}
	public void setTwitterTweetsCount(int twitter_tweets_count) {
		this.twitter_tweets_count = twitter_tweets_count;
	}
	public int getInstagramPostsCount() {
		return instagram_posts_count;
	}
	public void setInstagramPostsCount(int instagram_posts_count) {
		this.instagram_posts_count = instagram_posts_count;
	}
	/**
	 * Same as getInstagramPostsRate, multiplied by 1000; 10 seconds gives 10000.
	 */
	public int getInstagramPostsRateInMilliseconds() {
		return instagram_posts_rate*1000;
	}
	/**
	 * Raw value in seconds, without the millisecond conversion.
	 */
	public int getInstagramPostsRate() {
		return instagram_posts_rate;
	}
	public void setInstagramPostsRate(int instagram_posts_rate) {
		this.instagram_posts_rate = instagram_posts_rate;
	}
	

}
