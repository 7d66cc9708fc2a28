/*
 * Program model for a schedule entry. To APModel it adds the show it belongs to, an optional
 * nested program, channel and VOD ids, image URLs with default flags, preroll, splash and event
 * sequence ids, and promotion names for Collectable. Times and the live flag are kept as raw
 * strings, which APProgramsGuide reads through DateUtil and Boolean.parseBoolean.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;

import java.io.Serializable;

public class APProgram extends APModel implements Collectable, Serializable {

    /**
     * A further program of the same type nested inside this one; it is only stored and returned
     * here.
     */
    protected APProgram program;
    /**
     * The show category for this program, kept apart from the inherited show_category field that
     * getColor reads.
     */
    protected APCategory show;
    
    protected String image_id;
    protected String updated_at;
    /**
     * Start and end times as raw strings; APProgramsGuide groups and selects programs by
     * starts_at.
     */
    protected String starts_at;
    protected String ends_at;
    protected String channel_id;
    /**
     * Live flag as a string. APProgramsGuide treats it as live only when Boolean.parseBoolean
     * accepts it, so "true" in any case counts and "1" does not.
     */
    protected String is_live;
    protected String tag;
    protected String vod_item_id;
    protected String preroll_id;
    protected String splash_id;
    protected String event_sequence_id;
    protected String thumb_url;
    protected String medium_url;
    protected String original_image_url;
    protected String live_image_url;
    protected boolean is_image_default;
    protected boolean is_splash_default;
    /**
     * Separate from both show and show_category; nothing here keeps these ids in step.
     */
    protected String show_category_id;
    protected String promotion_name;
    protected String sub_promotion_name;
    protected boolean is_skin_default;

    public String getShow_Category_Id() {
        return show_category_id;
    }

    public void setShow_Category_Id(String show_category_id) {
        this.show_category_id = show_category_id;
    }

    /**
     * Read and write the show_name field inherited from APModel, exactly as the base accessors do.
     */
    @Override
    public String getShow_name() {
        return show_name;
    }

    @Override
    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    @Override
    public String getPromotionName() {
        return promotion_name;
    }

    @Override
    public void setPromotionName(String promotionName) {
        this.promotion_name = promotionName;
    }

    @Override
    public String getSubPromotionName() {
        return sub_promotion_name;
    }

    @Override
    public void setSubPromotionName(String sub_promotion_name) {
        this.sub_promotion_name = sub_promotion_name;
    }

    public boolean isIs_skin_default() {
        return is_skin_default;
    }

    public void setIs_skin_default(boolean is_skin_default) {
        this.is_skin_default = is_skin_default;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getStarts_at() {
        return starts_at;
    }

    public void setStarts_at(String starts_at) {
        this.starts_at = starts_at;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getPreroll_id() {
        return preroll_id;
    }

    public void setPreroll_id(String preroll_id) {
        this.preroll_id = preroll_id;
    }

    public String getEnds_at() {
        return ends_at;
    }

    public void setEnds_at(String ends_at) {
        this.ends_at = ends_at;
    }

    public String getSplash_id() {
        return splash_id;
    }

    public void setSplash_id(String splash_id) {
        this.splash_id = splash_id;
    }

    public boolean isIs_splash_default() {
        return is_splash_default;
    }

    public void setIs_splash_default(boolean is_splash_default) {
        this.is_splash_default = is_splash_default;
    }

    public boolean isIs_image_default() {
        return is_image_default;
    }

    public void setIs_image_default(boolean is_image_default) {
        this.is_image_default = is_image_default;
    }

    public String getLive_image_url() {
        return live_image_url;
    }

    public void setLive_image_url(String live_image_url) {
        this.live_image_url = live_image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    /**
     * Exposes original_image_url under a shorter accessor name.
     */
    public String getOriginal_url() {
        return original_image_url;
    }

    public void setOriginal_url(String original_image_url) {
        this.original_image_url = original_image_url;
    }

    public String getMedium_url() {
        return medium_url;
    }

    public void setMedium_url(String medium_url) {
        this.medium_url = medium_url;
    }

    /**
     * Exposes event_sequence_id; the program stores only the id of its event sequence, not the
     * sequence itself.
     */
    public String getSequence_id() {
        return event_sequence_id;
    }

    public void setSequence_id(String event_sequence_id) {
        this.event_sequence_id = event_sequence_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVod_item_id() {
        return vod_item_id;
    }

    public void setVod_item_id(String vod_item_id) {
        this.vod_item_id = vod_item_id;
    }

    public APProgram getProgram() {
        return program;
    }

    public void setProgram(APProgram program) {
        this.program = program;
    }

    /**
     * Returns the show field, not the inherited show_category. Code calling this getter on a
     * program sees the value from setShowCategory, while getColor still falls back on
     * show_category.
     */
    @Override
    public APCategory getShowCategory() {
        return show;
    }

    public void setShowCategory(APCategory show) {
        this.show = show;
    }

    /**
     * All fields start at Java defaults: null strings and false flags.
     */
    public APProgram() {
        super();
    }
}
