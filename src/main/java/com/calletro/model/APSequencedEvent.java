/*
 * Describes one timed event inside an event sequence: a start and duration as ints, a type from
 * EventTypes, caption, share flags, an optional VOD item, image URLs and a nested APLink, plus a
 * hidden flag.
 */
package com.calletro.model;

/**
 * Event, used in an event sequence in an APEventSequence instance
 *
 */
public class APSequencedEvent extends APModel {

	/**
	 * Integer start, unlike the string start times of APProgram; this class keeps no unit or range
	 * rule for it or for duration.
	 */
	protected int starts_at;

	protected int duration;

	/**
	 * The event kinds; type holds one of these, or null when unset.
	 */
	public enum EventTypes {
		questionnaire, video, image, url
	}

	protected EventTypes type;

	protected String caption;

	protected boolean facebook_share;

	protected boolean twitter_share;

	protected String vod_item_id;

	protected String preview_image_url;

	protected String image_url;

	protected APLink link;
	
	/**
	 * Only stored and reported here; nothing in this class acts on it.
	 */
	protected boolean hidden;
	
	
    public int getStarts_at() {
		return starts_at;
	}

	public void setStarts_at(int starts_at) {
		this.starts_at = starts_at;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public EventTypes getType() {
		return type;
	}

	public void setType(EventTypes type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isFacebook_share() {
		return facebook_share;
	}

	public void setFacebook_share(boolean facebook_share) {
		this.facebook_share = facebook_share;
	}

	public boolean isTwitter_share() {
		return twitter_share;
	}

	public void setTwitter_share(boolean twitter_share) {
		this.twitter_share = twitter_share;
	}

	public String getVod_item_id() {
		return vod_item_id;
	}

	public void setVod_item_id(String vod_item_id) {
		this.vod_item_id = vod_item_id;
	}

	public String getPreview_image_url() {
		return preview_image_url;
	}

	public void setPreview_image_url(String preview_image_url) {
		this.preview_image_url = preview_image_url;
	}

	public String getImage_url() { return image_url; }

	public void setImage_url(String imageUrl) { this.image_url = imageUrl; }

	public APLink getLink() { return link; }

	public void setLink(APLink link) { this.link = link; }

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Null-safe shortcut: null when no link is attached, otherwise the link's URL, which may
	 * itself be null.
	 */
	public String getLinkUrl() {
		return link != null ? link.getUrl() : null;
	}
	
}
