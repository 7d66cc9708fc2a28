/*
 * Wraps a bare content URL with a name, description and optional id so it can be handed to the
 * player layer as a Playable. Every constructor funnels into the five-argument one, and setters
 * adjust the type, list, live, free and overlay values afterwards. Two instances count as the same
 * playable when their non-empty content URLs match. Analytics parameters are rebuilt on each call
 * from the name, the URL and any caller-supplied extras.
 */
package com.calletro.model;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class APURLPlayable implements Playable{
	public static final String URLPLAYABLE_ITEM_NAME = "Item Name";
	public static final String URLPLAYABLE_ITEM_LINK = "Item Link";
	
	private String overlayURL;	
	protected String id;
	
	/**
	 * Stays Default unless setType is called; getPlayableType returns it as is.
	 */
	PlayableType type = PlayableType.Default;
	
	protected String contentUrl;
	protected String itemName;
	protected String description;
	protected boolean isLive = false;

	/**
	 * Starts true, so a playable is treated as free until setFree(false) is called.
	 */
	protected boolean isFree = true;
	protected boolean isList;
	
    /**
     * Held by reference, not copied, so later changes the caller makes to this map show up in
     * getAnalyticsParams.
     */
    Map<String, String> extraAnalyticsParams;

    public APURLPlayable(String contentVideoURL, String name, String details, Map<String, String> extraAnalyticsParams, String id){
		this.contentUrl = contentVideoURL;
		this.itemName = name;
		this.description = details;
		this.extraAnalyticsParams = extraAnalyticsParams;
		this.id = id;
	}

    public APURLPlayable(){
    	// Leaves the URL, name, description, id and extras all null.
    	this (null, null, null);
    }
    
    public APURLPlayable(String contentUrl, String itemName, String description) {
		this(contentUrl, itemName, description, null, null);
	}
    
    public APURLPlayable(String contentUrl, String itemName, String description,  String id) {
		this(contentUrl, itemName, description, null, id);
	}
    
    public APURLPlayable(String contentUrl, String itemName, String description,  Map<String, String> extraAnalyticsParams) {
		this(contentUrl, itemName, description, extraAnalyticsParams, null);
	}

	public void setType(PlayableType type) {
		this.type = type;
	}

	public void setIsList(boolean isList) {
		this.isList = isList;
	}
	
	@Override
	public boolean isList() {
		return isList;
	}
	
	@Override
	public String getPlayableName() {
		return itemName;
	}

	@Override
	public String getPlayableDescription() {
		return description;
	}

	@Override
	public boolean isCaptureMomentEnabled() {
		return false;
	}

	@Override
	public String getContentVideoURL() {
		return contentUrl;
	}

	@Override
	public void setContentVideoUrl(String contentVideoUrl) {
		this.contentUrl = contentVideoUrl;
	}

	@Override
	public String getOverlayURL() {
		return overlayURL;
	}

	@Override
	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}
	
	public void setFree(boolean free) {
		isFree = free;
	}
	
	public boolean isFree() {
		return isFree;
	}

	@Override
	public String getPrerollSplashURL() {
		return null;
	}
	
	@Override
	public String getPrerollVideoURL() {
		return null;
	}

	@Override
	public String getPublicPageURL() {
		return null;
	}

	@Override
	public String getFacebookObjectID() {
		return null;
	}

	@Override
	public PlayableType getPlayableType() {
		return type;
	}

	@Override
	public Object getExternalPolicy() {
		return null;
	}

	@Override
	public boolean isEqualToPlayable(Playable playable) {

		// Only another APURLPlayable can match; a null argument fails instanceof and returns
		// false.
		if(playable instanceof APURLPlayable) {
			String url = ((APURLPlayable) playable).getContentVideoURL();

			// An empty URL on the other item never matches, even when this item's URL is also
			// empty; otherwise the two content URLs must be equal strings.
			if (!StringUtil.isEmpty(url) && url.equals(getContentVideoURL())) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public Map<String, String> getAnalyticsParams() {
		// A fresh map is built on every call, so callers may modify the result without affecting
		// this item.
		Map<String, String> analyticsParams = new HashMap<String,String>();

		analyticsParams.put(URLPLAYABLE_ITEM_NAME, itemName);

		analyticsParams.put(URLPLAYABLE_ITEM_LINK, contentUrl);

		// Extras are copied in after the two base keys, so an extra named "Item Name" or "Item
		// Link" replaces the built-in value.
		if (extraAnalyticsParams != null)
			analyticsParams.putAll(extraAnalyticsParams);

		return analyticsParams;
	}

	@Override
	public String getPlayableId() {
		return id;
	}

	@Override
	public void setPlayableId(String id) {
		this.id =id;
	}

	public void setOverlayURL(String epg_url) {
		this.overlayURL = epg_url;
		
	}
	

}
