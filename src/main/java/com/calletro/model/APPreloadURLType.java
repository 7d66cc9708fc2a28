/*
 * Lists the preload URL kinds: web, image, video, or none.
 */
package com.calletro.model;

public enum APPreloadURLType {
	Web,
	Image,
	Video,
	None
}
