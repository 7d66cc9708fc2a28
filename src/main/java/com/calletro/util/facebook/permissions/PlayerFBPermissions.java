/*
 * Lazily created singleton: profile, e-mail and user_friends to read, plus publish_actions.
 */
package com.calletro.util.facebook.permissions;

/**
 * Permissions for the player's social bar: sharing, commenting and liking the playing item.
 */
public class PlayerFBPermissions extends APFBPermissions {
	private static PlayerFBPermissions sInstance;

	private PlayerFBPermissions() {
		super(new String[] { "public_profile", "email", "user_friends" }, new String[] { "publish_actions" });
	}

	/**
	 * Synchronized lazy creation; every caller gets the same instance.
	 */
	public static synchronized PlayerFBPermissions getInstance() {
		if (sInstance == null) sInstance = new PlayerFBPermissions();
		return sInstance;
	}
}
