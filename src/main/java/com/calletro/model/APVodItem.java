/*
 * Holds one video-on-demand entry as string fields and exposes it both as a Collectable model and
 * as a Playable for the player. The Playable methods map straight onto the model's own fields:
 * stream_url serves as the content URL, epg_url as the overlay, title as the name and summary as
 * the description, while identity comes from the id inherited from APModel. Thumbnail URLs are not
 * stored in fields but looked up by key in the inherited images_json string. Analytics parameters
 * are assembled fresh on each call from the item and its season, show and top-level category.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APVodItem extends APModel implements Collectable, Playable,
		Serializable {
	protected String category_id;
	protected String duration;
	protected String source_file_name;

	public APVodItem() {
		super();
	}

	public APVodItem(String id, String name, String showName) {
		// Delegates with a null external video id.
		this(id, name, showName, null);
	}

	public APVodItem(String id, String name, String showName,
			String externalVideoId) {
		// Runs the no-argument constructor first so superclass construction completes before the
		// setters run.
		this();
		setId(id);
		// setName writes title, because getName and setName are overridden below to use it.
		setName(name);
		setShow_name(showName);
		setExternal_id(externalVideoId);

	}

	/**
	 * The accessor name differs from the field top_level_category_id, which getAnalyticsParams
	 * reads directly.
	 */
	public String getTopLevelCategoryId() {
		return top_level_category_id;
	}

	public void setTopLevelCategoryId(String top_level_category_id) {
		this.top_level_category_id = top_level_category_id;
	}

	@Override
	public String getPromotionName() {
		return promotion_name;
	}

	@Override
	public void setPromotionName(String promotion_name) {
		this.promotion_name = promotion_name;
	}

	@Override
	public String getSubPromotionName() {
		return sub_promotion_name;
	}

	@Override
	public void setSubPromotionName(String sub_promotion_name) {
		this.sub_promotion_name = sub_promotion_name;
	}

	protected String promotion_name;
	protected String sub_promotion_name;
	protected String top_level_category_id;
	protected String thumbnail238_url;
	protected String thumbnail_url;
	protected String summary;
	protected String splash_url;
	/**
	 * Stored as text; isFree turns it into a boolean.
	 */
	protected String free;
	protected String title;
	protected String external_id;
	protected String show_category_id;
	protected String season_name;
	protected String external_link;
	protected String latitude;
	protected String season_category_id;
	protected String hqme;
	protected String order_date;
	protected String broadcaster_id;
	protected String longtitude;
	protected String preroll_url;
	protected String stream_url;
	protected String epg_url;
	protected String facebook_object_id;
	protected String external_auth_enable;
	protected boolean hasOfflineContent;
	/**
	 * Drives both getPlayableType and the "360 Video" analytics entry; this class has no setter
	 * for it.
	 */
	protected boolean video_360;

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getThumbnail238_url() {
		return thumbnail238_url;
	}

	public void setThumbnail238_url(String thumbnail238_url) {
		this.thumbnail238_url = thumbnail238_url;
	}

	public String getSplash_url() {
		return splash_url;
	}

	public void setSplash_url(String splash_url) {
		this.splash_url = splash_url;
	}

	public String getFree() {
		return free;
	}

	public boolean isFree() {
		// Boolean.parseBoolean is true only for "true" in any letter case, so "1", "yes" or null
		// all read as not free.
		return Boolean.parseBoolean(free);
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getName() {
		return getTitle();
	}

	@Override
	public void setName(String name) {
		setTitle(name);
	}

	@Override
	public String getDescription() {
		return getSummary();
	}

	@Override
	public void setDescription(String description) {
		setSummary(description);
	}

	public String getExternal_id() {
		return external_id;
	}

	public void setExternal_id(String external_id) {
		this.external_id = external_id;
	}

	public String getShow_category_id() {
		return show_category_id;
	}

	public void setShow_category_id(String show_category_id) {
		this.show_category_id = show_category_id;
	}

	public String getSeason_name() {
		return season_name;
	}

	public void setSeason_name(String season_name) {
		this.season_name = season_name;
	}

	public String getSmall_thumbnail() {
		// The thumbnail getters differ only in the key passed to getImage_json; "small_thumbnail"
		// and "small_thumb" are separate keys.
		return getImage_json("small_thumbnail");
	}

	public String getLarge_thumbnail() {
		return getImage_json("large_thumbnail");
	}

	public String getSmall_thumb() {
		return getImage_json("small_thumb");
	}

	public String getLarge_thumb() {
		return getImage_json("large_thumb");
	}

	public String getLarge_thumbnail_promoted() {
		// Falls back to an empty string rather than null.
		String ret = "";
		try {
			// Any exception, from a missing or malformed images_json, an absent key or a value
			// that is not a String, is caught and leaves ret as the empty string.
			JSONObject jObject = new JSONObject(images_json);
			ret = (String) jObject.get("large_thumbnail_promoted");

		} catch (Exception e) {
		}
		return ret;
	}

	public String getExternal_link() {
		return external_link;
	}

	public void setExternal_link(String external_link) {
		this.external_link = external_link;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSeason_category_id() {
		return season_category_id;
	}

	public void setSeason_category_id(String season_category_id) {
		this.season_category_id = season_category_id;
	}

	public String getHqme() {
		return hqme;
	}

	public void setHqme(String hqme) {
		this.hqme = hqme;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public String getBroadcaster_id() {
		return broadcaster_id;
	}

	public void setBroadcaster_id(String broadcaster_id) {
		this.broadcaster_id = broadcaster_id;
	}

	public String getPreroll_url() {
		return preroll_url;
	}

	public void setPreroll_url(String preroll_url) {
		this.preroll_url = preroll_url;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getStream_url() {
		return stream_url;
	}

	public void setStream_url(String stream_url) {
		this.stream_url = stream_url;
	}

	public String getEpg_url() {
		return epg_url;
	}

	public void setEpg_url(String epg_url) {
		this.epg_url = epg_url;
	}

	public String getFacebook_object_id() {
		return facebook_object_id;
	}

	public void setFacebook_object_id(String facebook_object_id) {
		this.facebook_object_id = facebook_object_id;
	}

	public boolean isHasOfflineContent() {
		return hasOfflineContent;
	}

	public void setHasOfflineContent(boolean hasOfflineContent) {
		this.hasOfflineContent = hasOfflineContent;
	}

	/**
	 * Lists most fields, including the voucher template ids and images_json inherited from
	 * APModel; the 360 flag, external auth value and offline flag are not printed.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("APVodItem [");
		sb.append("thumbnail_url=" + thumbnail_url + ", ");
		sb.append("show_voucher_template_id=" + show_voucher_template_id + ", ");
		sb.append("summary=" + summary + ", ");
		sb.append("duration=" + duration + ", ");
		sb.append("category_id=" + category_id + ", ");
		sb.append("thumbnail238_url=" + thumbnail238_url + ", ");
		sb.append("item_voucher_template_id=" + item_voucher_template_id + ", ");
		sb.append("splash_url=" + splash_url + ", ");
		sb.append("free=" + free + ", ");
		sb.append("title=" + title + ", ");
		sb.append("show_name=" + show_name + ", ");
		sb.append("external_id=" + external_id + ", ");
		sb.append("show_category_id=" + show_category_id + ", ");
		sb.append("season_name=" + season_name + ", ");
		sb.append("images_json=" + images_json + ", ");		
		sb.append("external_link=" + external_link + ", ");
		sb.append("latitude=" + latitude + ", ");
		sb.append("season_category_id=" + season_category_id + ", ");
		sb.append("hqme=" + hqme + ", ");
		sb.append("order_date=" + order_date + ", ");
		sb.append("broadcaster_id=" + broadcaster_id + ", ");
		sb.append("preroll_url=" + preroll_url + ", ");
		sb.append("season_voucher_template_id=" + season_voucher_template_id + ", ");
		sb.append("longtitude=" + longtitude + ", ");
		sb.append("stream_url=" + stream_url + ", ");
		sb.append("epg_url=" + epg_url + "]");
		return sb.toString();
	}

	public String getExternalAuthEnable() {
		return external_auth_enable;
	}

	public void setExternalAuthEnable(String external_auth_enable) {
		this.external_auth_enable = external_auth_enable;
	}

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
		// stream_url doubles as the content video URL, so setContentVideoUrl and setStream_url
		// write the same field.
		return getStream_url();
	}

	@Override
	public void setContentVideoUrl(String contentVideoUrl) {
		setStream_url(contentVideoUrl);
	}

	@Override
	public String getOverlayURL() {
		// The EPG URL is reported as the overlay URL.
		return getEpg_url();
	}

	@Override
	public String getPublicPageURL() {
		// Builds the public page address from this item's id through the inherited
		// getPublicPageUrl, passing false as its second argument.
		return getPublicPageUrl(getId(), false);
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
	public PlayableType getPlayableType() {
		// Only the video_360 flag decides the type: true gives Video_360, false gives Default.
		return is360Video() ? PlayableType.Video_360 : PlayableType.Default;
	}

	@Override
	public String getPlayableId() {
		return getId();
	}

	@Override
	public void setPlayableId(String id) {
		setId(id);
	}

	@Override
	public Object getExternalPolicy() {
		// external_policy is an inherited field returned as a plain Object.
		return external_policy;
	}

	@Override
	public boolean isEqualToPlayable(Playable playable) {
		// Matches only another APVodItem with the same non-empty id; an APURLPlayable never equals
		// a VOD item, even with the same stream URL.
		if (playable instanceof APVodItem) {
			APVodItem vod = (APVodItem) playable;
			String id = vod.getId();
			if (!StringUtil.isEmpty(id) && id.equals(getId())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isList() {
		// VOD items always report themselves as single, non-live entries regardless of their
		// fields.
		return false;
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public Map<String, String> getAnalyticsParams() {
		// Values may be null, for example Item Name when no title is set; HashMap stores the null
		// entry rather than skipping it.
		Map<String, String> analyticsParams = new HashMap<String, String>();

		APVodItem vodItem = this;
		
		analyticsParams.put("VOD Type", "Calletro Model");
		analyticsParams.put("Item Name", vodItem.getName());
		analyticsParams.put("Item ID", vodItem.getId());
		analyticsParams
				.put("Season ID", season_category_id);
		analyticsParams.put("Season Name",
				vodItem.getSeason_name());
		analyticsParams.put("Show ID", show_category_id);
		analyticsParams.put("Show Name",
				vodItem.getShow_name());
		analyticsParams.put("360 Video",
				is360Video() ? "Yes" : "No");
		// A missing external id or source file becomes "N/A" instead of an empty or null value.
		analyticsParams.put(
				"External Vod ID",
				StringUtil.isEmpty(getExternal_id()) ? "N/A"
						: getExternal_id());
		analyticsParams.put(
				"Source File",
				StringUtil.isEmpty(getSource_file_name()) ? "N/A"
						: getSource_file_name());
		
		// Guards against an unset top-level category object; the TLC Name entry is then null while
		// TLC ID still comes from top_level_category_id.
		String topLevelCategoryName = top_level_category != null ? top_level_category.getName() : null;
		
		analyticsParams.put("TLC ID", top_level_category_id);
		analyticsParams.put("TLC Name", topLevelCategoryName);
		analyticsParams.put("Show ID", getShow_category_id());
		// Free or Paid is decided by AppData, not by the local free string that isFree reads.
		analyticsParams.put("Free or Paid Video", AppData.isVodItemFree(this) ? "Free" : "Paid");

		return analyticsParams;
	}

	public String getSource_file_name() {
		return source_file_name;
	}

	public void setSource_file_name(String source_file_name) {
		this.source_file_name = source_file_name;
	}

	public boolean is360Video() {
		return video_360;
	}

	public String getPlayListUrl() {
		// No playlist URL is provided for a single VOD item.
		return null;
	}

	@Override
	public boolean isCaptureMomentEnabled() {
		// Unlike APURLPlayable, VOD items report moment capture as enabled.
		return true;
	}

}
