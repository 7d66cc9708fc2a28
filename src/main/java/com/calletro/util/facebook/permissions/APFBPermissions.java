/*
 * Base class for the permission sets: subclasses pass fixed read and publish arrays, and callers
 * ask for either list, or for both merged. Login requests read and publish permissions separately,
 * hence the split.
 */
package com.calletro.util.facebook.permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A set of Facebook permissions, split into read and publish permissions as the login asks for them.
 */
public abstract class APFBPermissions {
	protected final List<String> readPermissions;
	protected final List<String> publishPermissions;

	protected APFBPermissions(String[] read, String[] publish) {
		// Arrays.asList gives fixed-size lists, so calling add or remove on the returned lists
		// throws UnsupportedOperationException.
		readPermissions = Arrays.asList(read);
		publishPermissions = Arrays.asList(publish);
	}

	public List<String> getReadPermissions() {
		return readPermissions;
	}

	public List<String> getPublishPermissions() {
		return publishPermissions;
	}

	/** Read then publish permissions, each once. */
	public List<String> getAllPermissions() {
		// A new list on each call, so callers may change it freely; duplicates already in the read
		// list are kept.
		List<String> all = new ArrayList<String>(readPermissions);
		for (String permission : publishPermissions) {
			// Read [public_profile] and publish [publish_actions, public_profile] give
			// [public_profile, publish_actions].
			if (!all.contains(permission)) all.add(permission);
		}
		return all;
	}
}
