/*
 * Wraps a single Collectable so it can travel as an APModel; the field is null until setCollection
 * is called.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;

public class APCollectableWrapper extends APModel {

	protected Collectable collection;

	public Collectable getCollection() {
		return collection;
	}

	public void setCollection(Collectable collection) {
		this.collection = collection;
	}
	
}
