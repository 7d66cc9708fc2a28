/*
 * Holds a thumbnail string and a default image string, with plain accessors.
 */
package com.calletro.stars.commons.model;

public class EntryImage
{
	protected String default_image;
	protected String thumb;
	
	/**
	 * Argument order is thumb first and then the default image, so swapping them at a call site
	 * silently swaps the stored values.
	 */
	public EntryImage(String thumb , String imageUrl)
	{
		this.thumb = thumb;
		this.default_image = imageUrl;
	}
	
	public String getDefault_image() {
		return default_image;
	}
	
	public void setDefault_image(String default_image) {
		this.default_image = default_image;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	
}
