/*
 * Lazily created singleton: profile, e-mail and user_posts to read, and publish_actions to post,
 * like and comment.
 */
package com.calletro.util.facebook.permissions;

/**
 * Permissions for reading a page feed and posting, liking and commenting on it.
 */
public class FeedFBPermissions extends APFBPermissions {
	private static FeedFBPermissions sInstance;

	private FeedFBPermissions() {
		super(new String[] { "public_profile", "email", "user_posts" }, new String[] { "publish_actions" });
	}

	/**
	 * Synchronized, so the first concurrent callers still end up with one shared instance.
	 */
	public static synchronized FeedFBPermissions getInstance() {
		if (sInstance == null) sInstance = new FeedFBPermissions();
		return sInstance;
	}
}
