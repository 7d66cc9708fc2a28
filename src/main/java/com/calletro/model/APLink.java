/*
 * Holds the settings for a link shown in a web view: URL, an integer orientation code, zoom, close
 * button, fullscreen, take-over, exposure time and background transparency. Only the orientation
 * gets a default, set in the constructor. getOrientation maps the code to an OrientedWebView
 * value, while the is... helpers compare the raw code.
 */
package com.calletro.model;

import com.calletro.activities.OrientedWebView;

/**
 * Link model to be loaded from JSON
 */
public class APLink extends APModel {
	protected String url;
	
	protected int orientation;
	protected boolean enable_zoom;
	protected boolean close_button;
	protected boolean fullscreen;
	protected boolean is_take_over;
	protected String take_over_duration;
	
	protected int exposure_time;
	protected boolean transparent_bg;

	/**
	 * Orientation starts at 2, so a link that never receives an orientation reports BOTH and
	 * isBoth is true.
	 */
	public APLink() {
		super();
		
		//Default value is AutoRotation		
		orientation = 2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The web orientation- 0:portrait, 1:landscape, 2:both/default
	 */
	public OrientedWebView.Orientation getOrientation() {
		// Any code other than 0 or 1 maps to BOTH, so a code of 5 gives BOTH even though isBoth,
		// which needs exactly 2, is false.
		if(orientation == 0)
			return OrientedWebView.Orientation.PORTRAIT;
		else if(orientation == 1)
			return OrientedWebView.Orientation.LANDSCAPE;		
		else
			return OrientedWebView.Orientation.BOTH;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public boolean isPortrait() {
		return this.orientation == 0;		
	}
	
	public boolean isLandscape() {
		return this.orientation == 1;		
	}
	
	public boolean isBoth() {
		return this.orientation == 2;		
	}

	public boolean isZoomEnabled() {
		return enable_zoom;
	}

	public void setZoom(boolean zoomEnabled) {
		this.enable_zoom = zoomEnabled;
	}

	public boolean isClose_button() {
		return close_button;
	}

	public void setClose_button(boolean close_button) {
		this.close_button = close_button;
	}

	public boolean isFull_screen() {
		return fullscreen;
	}

	public void setFull_screen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}
	
		
	public boolean isTakeOver() {
		return is_take_over;
	}

	public void setIsTakeOver(boolean isTakeOver) {
		is_take_over = isTakeOver;
	}
	
	/**
	 * The take-over duration is kept as the string it was set with; nothing here parses or checks
	 * it.
	 */
	public String getDuration() {
		return take_over_duration;
	}

	public void setDuration(String durationInSeconds) {
		take_over_duration = durationInSeconds;
	}

	public int getExposure_time() {
		return exposure_time;
	}

	public void setExposure_time(int exposure_time) {
		this.exposure_time = exposure_time;
	}
	
	/**
	 * Whether to draw the webview background as transparent
	 */
	public boolean isTransperentBG() {
		return transparent_bg;
	}
	
	public void setIsTransperentBG(boolean isTransperent) {
		transparent_bg = isTransperent;
	}
	
}
