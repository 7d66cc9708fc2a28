/*
 * Has no setters or constructor, so its counts keep their default of 0 unless deserialization
 * fills them.
 */
package com.calletro.model;

import java.io.Serializable;

/**
 * The "pagination" of a collection page: item count and page size.
 */
public class APPagination implements Serializable {

	private int total_items;
	private int items_per_page;

	public int getTotal_items() {
		return total_items;
	}

	public int getItems_per_page() {
		return items_per_page;
	}
}
