/*
 * One entry of the app-link JSON array. getUrlScheme reads only its appsite_url.
 */
package com.calletro.util.facebook.applink;

public class APPLinkData {
	protected String appsite_url;

	public String getAppsite_url() {
		return appsite_url;
	}

	public void setAppsite_url(String appSite_Url) {
		this.appsite_url = appSite_Url;
	}	
}
