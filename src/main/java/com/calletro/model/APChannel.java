/*
 * Models a live channel as a kind of video item so that player code handling Playable objects can
 * use it. Its Playable methods map onto inherited getters, such as the stream URL for the video
 * and the EPG URL for the overlay. Splash and preroll URLs live in this class's own fields instead
 * of the parent's, and the next program is unwrapped one level when read.
 */
package com.calletro.model;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides the necessary structure for APChannel object. 
 *
 */
public class APChannel extends APVodItem implements Serializable {



	protected APProgram next_program;

	/**
	 * Backing fields for the overridden splash and preroll accessors; those accessors never touch
	 * the parent's own splash and preroll storage.
	 */
	protected String splash;
	protected String preroll;
	protected String default_image_url;
	protected String email_subject;
	protected String email_body;

	protected String product_identifier;	
	protected List<String> alternativeStreams;
	
	public String getDefault_image_url() {
		return default_image_url;
	}

	public void setDefault_image_url(String default_image_url) {
		this.default_image_url = default_image_url;
	}

	public String getEmail_body() {
		return email_body;
	}

	public void setEmail_body(String email_body) {
		this.email_body = email_body;
	}

	public String getEmail_subject() {
		return email_subject;
	}

	public void setEmail_subject(String email_subject) {
		this.email_subject = email_subject;
	}

	/**
	 * Unwraps one level: if the stored program has a non-null nested program, the nested one is
	 * returned, otherwise the stored one, and null when nothing is stored.
	 */
	public APProgram getNext_program() {
		return next_program != null ? next_program.program != null ? next_program.program : next_program : null;
	}

	public void setNext_program(APProgram next_program) {
		this.next_program = next_program;
	}

	
	@Override
	public String getSplash_url() {
		return splash;
	}

	@Override
	public void setSplash_url(String splash) {
		this.splash = splash;
	}

	
	@Override
	public String getPreroll_url() {
		return preroll;
	}

	@Override
	public void setPreroll_url(String preroll) {
		this.preroll = preroll;
	}

	public String getProduct_identifier() {
		return product_identifier;
	}

	public void setProduct_identifier(String product_identifier) {
		this.product_identifier = product_identifier;
	}

	public List<String> getAlternativeStreams() {
		return alternativeStreams;
	}

	public void setAlternativeStreams(List<String> alternativeStreams) {
		this.alternativeStreams = alternativeStreams;
	}

	@Override
	public void setName(String name) { this.name = name; }

	@Override
	public String getName() { return this.name; }

	/**
	 * Always reports live, whatever the stream or program data.
	 */
	@Override
	public boolean isLive() { return true; }

	@Override
	public String getPlayableName() {
		return getTitle();
	}

	@Override
	public String getPlayableDescription() {
		return getDescription();
	}

	@Override
	public String getContentVideoURL() {
		return getStream_url();
	}

	@Override
	public void setContentVideoUrl(String url) {
		setStream_url(url);
	}

	@Override
	public String getOverlayURL() {
		return getEpg_url();
	}

	@Override
	public String getPublicPageURL() {
		return APVodItem.getPublicPageUrl(getId(), true);
	}

	@Override
	public String getPrerollSplashURL() {
		return getSplash_url();
	}

	@Override
	public String getPrerollVideoURL() {
		return getPreroll_url();
	}
	
	@Override
	public String getFacebookObjectID() {
		return getFacebook_object_id();
	}
	

	@Override
	public boolean isEqualToPlayable(Playable playable) {
		if (playable instanceof APChannel) {
			String id = ((APChannel)playable).getId();
			return !StringUtil.isEmpty(id) && id.equals(this.getId());
		}
		return false;
	}

	@Override
	public boolean isCaptureMomentEnabled() {
		return false;
	}

	@Override
	public Map<String, String> getAnalyticsParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Item Name", getName());
		params.put("Item ID", getId());
		params.put("Free or Paid Channel", AppData.isVodItemFree(this) ? "Free" : "Paid");
		return params;
	}

}
