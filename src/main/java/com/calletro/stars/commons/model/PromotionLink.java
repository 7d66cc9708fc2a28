/*
 * A Serializable model holding a title and a url, with no accessors.
 */
package com.calletro.stars.commons.model;

import java.io.Serializable;

/**
 * A promotion (external) link of a stars entry or episode, kept as the feed gives it.
 */
public class PromotionLink implements Serializable {

	protected String title;
	protected String url;
}
