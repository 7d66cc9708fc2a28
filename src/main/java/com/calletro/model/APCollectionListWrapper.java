/*
 * Wraps a list of collections as one APModel; the list is null until setCollectionsList runs and
 * is returned as stored.
 */
package com.calletro.model;

import java.util.List;

public class APCollectionListWrapper extends APModel {

	protected List<APCollection> collectionsList;

	public List<APCollection> getCollectionsList() {
		return collectionsList;
	}

	public void setCollectionsList(List<APCollection> collectionsList) {
		this.collectionsList = collectionsList;
	}
	
}
