/*
 * Holds the title, description, content link and image link of shared content. The constructor
 * sets them once, and the getters read them; FBShare itself has no setters.
 */
package com.calletro.util.facebook.share.model;

public class FBShare {

	String mContentLink;
	String mDescription;
	String mTitle;
	String mImageLink;

	public FBShare(String title, String description, String contentLink,
			String imageLink) {

		mContentLink = contentLink;
		mImageLink = imageLink;
		mTitle = title;
		mDescription = description;
	}

	public String getImageLink() {
		return mImageLink;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContentLink() {
		return mContentLink;
	}

}
