/*
 * A Serializable pair of ints, where getImageWidth and getImageHeight read width and height; both
 * default to 0 when unset.
 */
package com.calletro.stars.commons.model;

import java.io.Serializable;

/**
 * The pixel size of an entry's image, as the stars feed gives it.
 */
public class ImageSize implements Serializable {

	protected int width;
	protected int height;

	public int getImageWidth() {
		return width;
	}

	public int getImageHeight() {
		return height;
	}
}
