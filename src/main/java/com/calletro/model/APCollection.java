/*
 * Holds a titled, paged group of Collectable results, and is itself Collectable, so collections
 * can nest inside other results.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;

import java.io.Serializable;
import java.util.List;

public class APCollection extends APModel implements Collectable, Serializable {

	/**
	 * title doubles as the Collectable name: getName and setName read and write it.
	 */
	protected String title;
	/**
	 * The pagination state and the result list are stored as given and are not checked against
	 * each other.
	 */
	protected APPagination pagination;
	protected List<Collectable> results;

	protected String promotion_name;
	protected String sub_promotion_name;

	@Override
	public String getPromotionName() {
		return promotion_name;
	}

	@Override
	public void setPromotionName(String promotion_name) {
		this.promotion_name = promotion_name;
	}

	@Override
	public String getSubPromotionName() {
		return sub_promotion_name;
	}

	@Override
	public void setSubPromotionName(String sub_promotion_name) {
		this.sub_promotion_name = sub_promotion_name;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public void setName(String name) {
		this.title = name;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this collection.
	 */
	public List<Collectable> getResults() {
		return results;
	}

	public void setResults(List<Collectable> results) {
		this.results = results;
	}

	public APPagination getPagination() {
		return pagination;
	}

	public void setPagination(APPagination pagination) {
		this.pagination = pagination;
	}
}
