package com.calletro.stars.commons.model;

import com.calletro.model.APLink;
import com.calletro.model.APModel;

/**
 * Banner configurations.
 */
public class BannerConfiguration extends APModel {
	/**
	 * This is a link connected to the banner
	 */
    protected APLink link;
	
	/**
	 * This is the banner's image.
	 */
	protected APFeedAsset image_url;
	
	/**
	 * This is a time for banner visability
	 */
	protected long interval;
	
	/**
	 * The banner's ad unit id
	 */
	protected AdUnitId ad_unit_id;

	/**
	 * Get banner link
	 * @return
	 * @see APLink
	 */
	 public APLink getLink() {
		// Returns the stored reference as is; may be null when no link was set.
		return link;
	}

	/**
	 * set banner link 
	 * 
	 * @param link
	 * @see APLink
	 */
	public void setLink(APLink link) {
		this.link = link;
	}

	/**
	 * get url to the banner image
	 * @return
	 * @see APFeedAsset
	 */
	public APFeedAsset getImage_url() {
		return image_url;
	}

	/**
	 * set url to the banner image 
	 * 
	 * @see APFeedAsset
	 * @param image_url
	 */
	public void setImage_url(APFeedAsset image_url) {
		this.image_url = image_url;
	}

	/**
	 * get time for visabilty of the banner
	 * @return
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * set time for visabilty of the banner 
	 * 
	 * @param interval
	 */
	public void setInterval(long interval) {
		// The value is stored as given, with no unit conversion or range check here.
		this.interval = interval;
	}

	/**
	 * get the banner's ad unit id
	 * @return
	 * @see AdUnitId
	 */
	public AdUnitId getAd_unit_id() {
		return ad_unit_id;
	}

	/**
	 * set the banner's ad unit id
	 * @param ad_unit_id
	 */
	public void setAd_unit_id(AdUnitId ad_unit_id) {
		// Stored as given; may be null when the banner has no ad unit.
		this.ad_unit_id = ad_unit_id;
	}
}
