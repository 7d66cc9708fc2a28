/*
 * Describes one node in a category tree: it carries its children and video items, a parent id,
 * display images and a link target, and classifies itself from those values. Link data comes from
 * an attached APLink or from a plain URL field, and the APLink wins whenever it is present. The
 * kind predicates build on that: the link, atom and UGC checks come first, and only a category
 * that is none of those is sorted by its nature into show, season, generic or top level.
 */
package com.calletro.model;

import com.calletro.activities.OrientedWebView;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class APCategory extends APModel implements Collectable, Serializable {

	
	/**
	 * Nature values read by isShow, isSeason, isGenericCategory and isTopLevelCategory; a null
	 * nature makes all four return false.
	 */
	public enum Natures{
		Show, Season, Generic, TopLevel
	}
	
	
	protected String promotion_name;
	protected String sub_promotion_name;
	protected String parent_id;
	protected Natures nature;
	protected List<APCategory> children;
	protected List<APVodItem> vod_items;
	

	/**
	 * link_url is the fallback target, used only when link is null. link_type is never taken from
	 * the APLink, so it must be set on the category itself.
	 */
	protected String link_url;
	protected APLink link;
	protected String link_type;
	

	protected String broadcaster_id;
	protected String icon82_url;
	protected String icon_url;
	protected String icon120_url;
	protected String splash_url;
	protected String preroll_url;
	protected String broadcast_times;
	protected String widget_type;
	protected String order_date;
	protected String show_category_id;
	protected String ugc_html;
	protected String top_level_category_id;

	protected boolean free;

	/**
	 * Compared case-sensitively with widget_type, so "ugc" is not treated as UGC.
	 */
	public static final String TYPE_UGC = "UGC";
	
	/**
	 * Reads a show_name field inherited from the base model, since this class declares none.
	 */
	public String getShowName() {
		return show_name;
	}

	public void setShowName(String show_name) {
		this.show_name = show_name;
	}
	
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

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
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

	public String getUgc_html() {
		return ugc_html;
	}

	public void setUgc_html(String ugc_html) {
		this.ugc_html = ugc_html;
	}

	public String getBroadcast_times() {
		return broadcast_times;
	}

	public void setBroadcast_times(String broadcast_times) {
		this.broadcast_times = broadcast_times;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public String getIcon82_url() {
		return icon82_url;
	}

	public void setIcon82_url(String icon82_url) {
		this.icon82_url = icon82_url;
	}

	public String getIcon120_url() {
		return icon120_url;
	}

	public void setIcon120_url(String icon120_url) {
		this.icon120_url = icon120_url;
	}

	public String getSplash_url() {
		return splash_url;
	}

	public void setSplash_url(String splash_url) {
		this.splash_url = splash_url;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	
	/**
	 * An attached APLink takes precedence: with link set, its URL is returned even if link_url
	 * holds another value, and link_url is read only when link is null.
	 */
	public String getLink_url() {
		return link == null ? link_url : link.getUrl();
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getWidget_type() {
		return widget_type;
	}

	public void setWidget_type(String widget_type) {
		this.widget_type = widget_type;
	}

	/**
	 * Both thumbnails are looked up through the inherited getImage_json under fixed keys rather
	 * than stored as fields here.
	 */
	public String getSmall_thumbnail() {
		return getImage_json("small_thumbnail");
	}

	public String getLarge_thumbnail() {
		return getImage_json("large_thumbnail");
	}


		
	public List<APCategory> getChildren() {
		return children;
	}
	public void setChildren(List<APCategory> children) {
		this.children = children;
	}
	
	public List<APVodItem> getVod_items() {
		return vod_items;
	}
	public void setVod_items(List<APVodItem> vod_items) {
		this.vod_items = vod_items;
	}
	
	public APLink getLink(){
		return link;
	}
	
	public void setLink(APLink link){
		this.link = link;
	}
	
	/**
	 * Without an APLink the orientation defaults to BOTH.
	 */
	public OrientedWebView.Orientation getLinkOrientation(){
		return link == null ?  OrientedWebView.Orientation.BOTH : link.getOrientation();
	}
	
	public boolean isUgc(){
		return TYPE_UGC.equals(this.getWidget_type());
	}
	
	/**
	 * True only for a non-empty URL whose link_type equals "default" ignoring case. For example,
	 * link_type "Default" with a URL qualifies, while an empty URL never does.
	 */
	public boolean isLink(){
		return !StringUtil.isEmpty(getLink_url()) && "default".equalsIgnoreCase(getLink_type());
	}
	
	/**
	 * The four nature checks share the same exclusions, so at most one of them holds. A category
	 * with a URL and link_type "atom" counts as atom even if its nature is Show.
	 */
	public boolean isShow(){
		return !isLink() && !isAtomCategory() && !isUgc() && Natures.Show.equals(getNature());
	}
	
	public boolean isSeason(){
		return !isLink() && !isAtomCategory() && !isUgc() && Natures.Season.equals(getNature());
	}
	
	public boolean isGenericCategory(){
		return !isLink() && !isAtomCategory() && !isUgc() && Natures.Generic.equals(getNature());
	}
	
	public boolean isTopLevelCategory(){
		return !isLink() && !isAtomCategory() && !isUgc() && Natures.TopLevel.equals(getNature());
	}
	
	/**
	 * Uses the same URL test as isLink but for link_type "atom". Because link_type holds one
	 * value, isLink and isAtomCategory are never both true.
	 */
	public boolean isAtomCategory() {
		return !StringUtil.isEmpty(getLink_url()) && "atom".equalsIgnoreCase(getLink_type());
	}
	
	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}
	
	public Natures getNature(){
		return nature;
	}
	
	public void setNature(Natures nature){
		this.nature = nature;
	}
	
	public String getShowCategoryId() {
		return show_category_id;
	}

	public void setShowCategoryId(String show_category_id) {
		this.show_category_id = show_category_id;
	}
	
	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

}
