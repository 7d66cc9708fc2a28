/*
 * A Serializable model with a protected entryId that only this setter writes.
 */
package com.calletro.stars.commons.model;

import java.io.Serializable;

/**
 * An inline question of a stars feed entry; entryId ties it to the entry it was loaded for.
 */
public class APInlineQuestion implements Serializable {

	protected String entryId;

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
}
