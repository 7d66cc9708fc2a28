/*
 * Immutable; longUrl is the only field and so the whole serialized request body.
 */
package com.calletro.model;

/**
 * The body of a URL shortener request.
 */
public class GsonGooGl {

	private final String longUrl;

	public GsonGooGl(String longUrl) {
		this.longUrl = longUrl;
	}
}
