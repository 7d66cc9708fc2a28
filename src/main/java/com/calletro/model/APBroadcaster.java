/*
 * Holds one broadcaster's settings as plain string fields, each with a getter and a setter, and
 * adds only these values to the APModel base. No method reads another field or checks its
 * argument, so every value stays null until a setter runs, and any string, empty or null, is
 * stored as given. Instances are Serializable, and no serialVersionUID is declared, so the JVM
 * derives one from the class shape. Adding, removing or renaming a field therefore changes the
 * serialized form that stored copies were written with.
 */
package com.calletro.model;

import java.io.Serializable;

/**
 * Broadcaster model.
 *
 */
public class APBroadcaster extends APModel implements Serializable {
	/**
	 * The owning account and the broadcaster's own identifier are opaque strings here and are
	 * never parsed or compared inside this class.
	 */
	protected String account_id;
	protected String broadcaster_id;
	/**
	 * Identifier of a further item list, kept apart from the numbered slots below and reached only
	 * through its own accessor pair.
	 */
	protected String hqme_item_list_id;
	/**
	 * Two separate category identifiers, one for content and one for search; the class never links
	 * them, so setting one leaves the other unchanged.
	 */
	protected String content_category_id;
	protected String search_content_category_id;
	/**
	 * Image address stored as text; nothing here checks that it is a well-formed URL or non-empty.
	 */
	protected String default_image_url;
	/**
	 * Three named item-list identifiers (featured, recent, banners), each independent of the
	 * numbered slots, so the same list id may sit both here and in a slot without conflict.
	 */
	protected String featured_item_list_id;
	protected String recent_item_list_id;
	protected String banners_item_list_id;
	/**
	 * Twenty-four fixed item-list slots, numbered from 1, each with its own getter and setter
	 * rather than an array, so code that walks them must name every slot. An unset slot reads as
	 * null, and a caller that wants only the used slots must skip nulls itself. Adding a slot 25
	 * means a new field plus a new accessor pair.
	 */
	protected String item_list_1_id;
	protected String item_list_2_id;
	protected String item_list_3_id;
	protected String item_list_4_id;
	protected String item_list_5_id;
	protected String item_list_6_id;
	protected String item_list_7_id;
	protected String item_list_8_id;
	protected String item_list_9_id;
	protected String item_list_10_id;
	protected String item_list_11_id;
	protected String item_list_12_id;
	protected String item_list_13_id;
	protected String item_list_14_id;
	protected String item_list_15_id;
	protected String item_list_16_id;
	protected String item_list_17_id;
	protected String item_list_18_id;
	protected String item_list_19_id;
	protected String item_list_20_id;
	protected String item_list_21_id;
	protected String item_list_22_id;
	protected String item_list_23_id;
	protected String item_list_24_id;

	/**
	 * Subject and body text for e-mail, stored verbatim; no template expansion or escaping happens
	 * in this class.
	 */
	protected String email_subject;
	protected String email_body;

	/**
	 * Each getter returns the field reference directly and each setter overwrites it with no
	 * effect on any other field, so the order in which setters are called does not matter.
	 */
	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getBroadcaster_id() {
		return broadcaster_id;
	}

	public void setBroadcaster_id(String broadcaster_id) {
		this.broadcaster_id = broadcaster_id;
	}

	public String getHqme_item_list_id() {
		return hqme_item_list_id;
	}

	public void setHqme_item_list_id(String hqme_item_list_id) {
		this.hqme_item_list_id = hqme_item_list_id;
	}

	public String getContent_category_id() {
		return content_category_id;
	}

	public void setContent_category_id(String content_category_id) {
		this.content_category_id = content_category_id;
	}

	public String getSearch_content_category_id() {
		return search_content_category_id;
	}

	public void setSearch_content_category_id(String search_content_category_id) {
		this.search_content_category_id = search_content_category_id;
	}

	public String getDefault_image_url() {
		return default_image_url;
	}

	public void setDefault_image_url(String default_image_url) {
		this.default_image_url = default_image_url;
	}

	public String getFeatured_item_list_id() {
		return featured_item_list_id;
	}

	public void setFeatured_item_list_id(String featured_item_list_id) {
		this.featured_item_list_id = featured_item_list_id;
	}

	public String getRecent_item_list_id() {
		return recent_item_list_id;
	}

	public void setRecent_item_list_id(String recent_item_list_id) {
		this.recent_item_list_id = recent_item_list_id;
	}

	public String getBanners_item_list_id() {
		return banners_item_list_id;
	}

	public void setBanners_item_list_id(String banners_item_list_id) {
		this.banners_item_list_id = banners_item_list_id;
	}

	/**
	 * The numbered slot accessors follow one pattern: getItem_list_N_id reads slot N and
	 * setItem_list_N_id replaces it. For example, setItem_list_3_id("x") followed by
	 * getItem_list_3_id() returns "x", while slots 2 and 4 keep their values.
	 */
	public String getItem_list_1_id() {
		return item_list_1_id;
	}

	public void setItem_list_1_id(String item_list_1_id) {
		this.item_list_1_id = item_list_1_id;
	}

	public String getItem_list_2_id() {
		return item_list_2_id;
	}

	public void setItem_list_2_id(String item_list_2_id) {
		this.item_list_2_id = item_list_2_id;
	}

	public String getItem_list_3_id() {
		return item_list_3_id;
	}

	public void setItem_list_3_id(String item_list_3_id) {
		this.item_list_3_id = item_list_3_id;
	}

	public String getItem_list_4_id() {
		return item_list_4_id;
	}

	public void setItem_list_4_id(String item_list_4_id) {
		this.item_list_4_id = item_list_4_id;
	}

	public String getItem_list_5_id() {
		return item_list_5_id;
	}

	public void setItem_list_5_id(String item_list_5_id) {
		this.item_list_5_id = item_list_5_id;
	}

	public String getItem_list_6_id() {
		return item_list_6_id;
	}

	public void setItem_list_6_id(String item_list_6_id) {
		this.item_list_6_id = item_list_6_id;
	}

	public String getItem_list_7_id() {
		return item_list_7_id;
	}

	public void setItem_list_7_id(String item_list_7_id) {
		this.item_list_7_id = item_list_7_id;
	}

	public String getItem_list_8_id() {
		return item_list_8_id;
	}

	public void setItem_list_8_id(String item_list_8_id) {
		this.item_list_8_id = item_list_8_id;
	}

	public String getItem_list_9_id() {
		return item_list_9_id;
	}

	public void setItem_list_9_id(String item_list_9_id) {
		this.item_list_9_id = item_list_9_id;
	}

	public String getItem_list_10_id() {
		return item_list_10_id;
	}

	public void setItem_list_10_id(String item_list_10_id) {
		this.item_list_10_id = item_list_10_id;
	}

	public String getItem_list_11_id() {
		return item_list_11_id;
	}

	public void setItem_list_11_id(String item_list_11_id) {
		this.item_list_11_id = item_list_11_id;
	}

	public String getItem_list_12_id() {
		return item_list_12_id;
	}

	public void setItem_list_12_id(String item_list_12_id) {
		this.item_list_12_id = item_list_12_id;
	}

	public String getItem_list_13_id() {
		return item_list_13_id;
	}

	public void setItem_list_13_id(String item_list_13_id) {
		this.item_list_13_id = item_list_13_id;
	}

	public String getItem_list_14_id() {
		return item_list_14_id;
	}

	public void setItem_list_14_id(String item_list_14_id) {
		this.item_list_14_id = item_list_14_id;
	}

	public String getItem_list_15_id() {
		return item_list_15_id;
	}

	public void setItem_list_15_id(String item_list_15_id) {
		this.item_list_15_id = item_list_15_id;
	}

	public String getItem_list_16_id() {
		return item_list_16_id;
	}

	public void setItem_list_16_id(String item_list_16_id) {
		this.item_list_16_id = item_list_16_id;
	}

	public String getItem_list_17_id() {
		return item_list_17_id;
	}

	public void setItem_list_17_id(String item_list_17_id) {
		this.item_list_17_id = item_list_17_id;
	}

	public String getItem_list_18_id() {
		return item_list_18_id;
	}

	public void setItem_list_18_id(String item_list_18_id) {
		this.item_list_18_id = item_list_18_id;
	}

	public String getItem_list_19_id() {
		return item_list_19_id;
	}

	public void setItem_list_19_id(String item_list_19_id) {
		this.item_list_19_id = item_list_19_id;
	}

	public String getItem_list_20_id() {
		return item_list_20_id;
	}

	public void setItem_list_20_id(String item_list_20_id) {
		this.item_list_20_id = item_list_20_id;
	}

	public String getItem_list_21_id() {
		return item_list_21_id;
	}

	public void setItem_list_21_id(String item_list_21_id) {
		this.item_list_21_id = item_list_21_id;
	}

	public String getItem_list_22_id() {
		return item_list_22_id;
	}

	public void setItem_list_22_id(String item_list_22_id) {
		this.item_list_22_id = item_list_22_id;
	}

	public String getItem_list_23_id() {
		return item_list_23_id;
	}

	public void setItem_list_23_id(String item_list_23_id) {
		this.item_list_23_id = item_list_23_id;
	}

	public String getItem_list_24_id() {
		return item_list_24_id;
	}

	public void setItem_list_24_id(String item_list_24_id) {
		this.item_list_24_id = item_list_24_id;
	}

	/**
	 * The e-mail pair is independent: setting only a subject leaves the body null, so callers
	 * composing a message must handle a missing body.
	 */
	public String getEmail_subject() {
		return email_subject;
	}

	public void setEmail_subject(String email_subject) {
		this.email_subject = email_subject;
	}

	public String getEmail_body() {
		return email_body;
	}

	public void setEmail_body(String email_body) {
		this.email_body = email_body;
	}

	


}
