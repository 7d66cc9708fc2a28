/*
 * Holds one authentication provider's client type, URL, storefront title and background flag.
 * APAccount.getAuthenticationProvider finds instances by comparing their getId value.
 */
package com.calletro.model;

public class APAuthenticationProvider extends APModel {

    protected String client_type;
	protected String url;
	protected String store_front_title;
	protected boolean background;

    public boolean isBackground() {
        return this.background;
	}

    /**
     * The setter is named setIsBackground while the getter is isBackground; both work on the
     * background field.
     */
    public void setIsBackground(boolean isBackground) {
        this.background = isBackground;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStorefrontTitle() {
		return store_front_title;
	}

	public void setStorefrontTitle(String store_front_title) {
		this.store_front_title = store_front_title;
	}

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

}
