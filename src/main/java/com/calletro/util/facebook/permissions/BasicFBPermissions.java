/*
 * Lazily created singleton with read permissions only (profile and e-mail) and an empty publish
 * list.
 */
package com.calletro.util.facebook.permissions;

/**
 * Permissions for public profile and e-mail, for login and sharing through the share dialog.
 */
public class BasicFBPermissions extends APFBPermissions {
	private static BasicFBPermissions sInstance;

	private BasicFBPermissions() {
		super(new String[] { "public_profile", "email" }, new String[] {});
	}

	/**
	 * Synchronized, so threads racing on the first call still share one instance.
	 */
	public static synchronized BasicFBPermissions getInstance() {
		if (sInstance == null) sInstance = new BasicFBPermissions();
		return sInstance;
	}
}
