/*
 * Builds a permission set from the account's configured names: each name is trimmed, blank names
 * and repeats are dropped, and the rest go into the read or publish list by prefix or exact name.
 * A new instance is made on every call, unlike the singleton sets.
 */
package com.calletro.util.facebook.permissions;

import com.calletro.util.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the account configures (APAccount's fb_permissions), split into read and publish ones.
 */
public class CustomFBPermissions extends APFBPermissions {

	/**
	 * Package-private; other code gets instances through getInstance.
	 */
	CustomFBPermissions(String[] configured) {
		super(filter(configured, false), filter(configured, true));
	}

	/** Built from the current account each time, so a changed account setting is picked up. */
	public static CustomFBPermissions getInstance() {
		String[] configured = AppData.getAPAccount() != null ? AppData.getAPAccount().getFacebookPermissions() : null;
		// With no account, or no configured permissions, both lists are empty.
		return new CustomFBPermissions(configured != null ? configured : new String[0]);
	}

	static boolean isPublishPermission(String permission) {
		// Matched by prefix or exact name: "publish_actions" and "manage_pages" count as publish,
		// "user_posts" and "email" as read.
		return permission.startsWith("publish") || permission.startsWith("manage") || permission.equals("ads_management")
				|| permission.equals("create_event") || permission.equals("rsvp_event");
	}

	private static String[] filter(String[] configured, boolean publish) {
		List<String> list = new ArrayList<String>();
		for (String permission : configured) {
			String p = permission.trim();
			// Input " email ", "email", "" gives the single entry "email"; order of first
			// appearance is kept.
			if (p.length() > 0 && isPublishPermission(p) == publish && !list.contains(p)) list.add(p);
		}
		return list.toArray(new String[list.size()]);
	}
}
