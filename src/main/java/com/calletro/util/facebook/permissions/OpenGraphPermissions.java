/*
 * Lazily created singleton asking only for public_profile to read and publish_actions to publish.
 */
package com.calletro.util.facebook.permissions;

/**
 * Permissions for publishing Open Graph actions.
 */
public class OpenGraphPermissions extends APFBPermissions {
	private static OpenGraphPermissions sInstance;

	private OpenGraphPermissions() {
		super(new String[] { "public_profile" }, new String[] { "publish_actions" });
	}

	/**
	 * Synchronized, so only one instance is ever created.
	 */
	public static synchronized OpenGraphPermissions getInstance() {
		if (sInstance == null) sInstance = new OpenGraphPermissions();
		return sInstance;
	}
}
