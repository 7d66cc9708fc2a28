/*
 * A Serializable holder with read-only getters; data is an untyped map whose keys depend on the
 * provider.
 */
package com.calletro.stars.commons.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Audio sync settings of an episode or feed: the detection provider and its data.
 */
public class APAudioSyncSettings implements Serializable {

	protected String provider;
	protected Map<String, Object> data;

	public String getProvider() {
		return provider;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
