/*
 * Holds one banner: four image URLs for two sizes and two orientations, a category id, a link URL,
 * a webview type and a show-on-video flag, each exposed through a getter and a setter.
 */
package com.calletro.model;

public class APBanner extends APModel {

    /**
     * Four image variants, large and small in portrait and landscape; the caller picks one by
     * screen size and orientation.
     */
    protected String large_portrait_image_url;
    protected String small_portrait_image_url;
    protected String large_landscape_image_url;
    protected String small_landscape_image_url;
    /**
     * Links the banner to a category by its id string.
     */
    protected String category_id;
 
    protected String link_url;
    /**
     * A plain int whose values are not defined in this class; it is 0 unless set.
     */
    protected int webview_type;
    /**
     * False unless set.
     */
    protected boolean show_on_video;
    

    public String getLarge_portrait_image_url() {
        return large_portrait_image_url;
    }

    public void setLarge_portrait_image_url(String large_portrait_image_url) {
        this.large_portrait_image_url = large_portrait_image_url;
    }

    public String getSmall_portrait_image_url() {
        return small_portrait_image_url;
    }

    public void setSmall_portrait_image_url(String small_portrait_image_url) {
        this.small_portrait_image_url = small_portrait_image_url;
    }

    public String getLarge_landscape_image_url() {
        return large_landscape_image_url;
    }

    public void setLarge_landscape_image_url(String large_landscape_image_url) {
        this.large_landscape_image_url = large_landscape_image_url;
    }

    public String getSmall_landscape_image_url() {
        return small_landscape_image_url;
    }

    public void setSmall_landscape_image_url(String small_landscape_image_url) {
        this.small_landscape_image_url = small_landscape_image_url;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
    

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getWebview_type() {
        return webview_type;
    }

    public void setWebview_type(int webview_type) {
        this.webview_type = webview_type;
    }

    public boolean isShow_on_video() {
        return show_on_video;
    }

    public void setShow_on_video(boolean show_on_video) {
        this.show_on_video = show_on_video;
    }
}
