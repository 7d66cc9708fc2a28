/*
 * Has no setter, so id is filled only when a response is deserialized.
 */
package com.calletro.model;

/**
 * The URL shortener's answer: id is the short URL.
 */
public class GooGlResult {

	private String id;

	public String getId() {
		return id;
	}
}
