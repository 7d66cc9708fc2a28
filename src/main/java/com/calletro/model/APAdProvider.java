/*
 * Holds the settings for one ad provider. These are its type, a refresh rate, banner and rich
 * media URLs per device, Android ad unit ids and five free-form custom fields, all exposed through
 * getters and setters. toString prints a short block with the type and the refresh rate, framed by
 * a line of asterisks.
 */
package com.calletro.model;

public class APAdProvider extends APModel {
	protected APAdProviderType type;
	/**
	 * Stays 0 unless setRefreshRate is called; toString prints it under the label exposure_time.
	 */
	protected int refresh_rate = 0;
	
	/**
	 * Banner and rich media URLs are kept apart for each device class, and each has its own
	 * getter.
	 */
	protected String banner_url_iphone;
	protected String banner_url_ipad;
	protected String rich_media_url_iphone;
	protected String rich_media_url_ipad;
	protected String google_ad_type;
	/**
	 * Separate ad unit ids for Android phones and tablets, so a caller picks one by device form.
	 */
	protected String android_smartphone_ad_unit_id;
	protected String android_tablet_ad_unit_id;
	
	/**
	 * Five free-form strings that this class gives no meaning to; they are read through
	 * getCustomField1 to getCustomField5.
	 */
	protected String custom_field_1;
	protected String custom_field_2;
	protected String custom_field_3;
	protected String custom_field_4;
	protected String custom_field_5;
	

	public APAdProviderType getType() {
		return type;
	}
	public void setType(APAdProviderType type) {
		this.type = type;
	}
	public int getRefreshRate() {
		return refresh_rate;
	}
	public void setRefreshRate(int exposureTime) {
		this.refresh_rate = exposureTime;
	}
	public String getBanner_url_iphone() {
		return banner_url_iphone;
	}
	public void setBanner_url_iphone(String banner_url_iphone) {
		this.banner_url_iphone = banner_url_iphone;
	}
	public String getBanner_url_ipad() {
		return banner_url_ipad;
	}
	public void setBanner_url_ipad(String banner_url_ipad) {
		this.banner_url_ipad = banner_url_ipad;
	}
	public String getRich_media_url_iphone() {
		return rich_media_url_iphone;
	}
	public void setRich_media_url_iphone(String rich_media_url_iphone) {
		this.rich_media_url_iphone = rich_media_url_iphone;
	}
	public String getRich_media_url_ipad() {
		return rich_media_url_ipad;
	}
	public void setRich_media_url_android(String rich_media_url_ipad) {
		this.rich_media_url_ipad = rich_media_url_ipad;
	}
	public String getGoogle_ad_type() {
		return google_ad_type;
	}
	public void setGoogle_ad_type(String google_ad_type) {
		this.google_ad_type = google_ad_type;
	}
	
	public void setAndroid_smartphone_ad_unit_id(String android_smartphone_ad_unit_id) {
	    this.android_smartphone_ad_unit_id = android_smartphone_ad_unit_id;
	}
	
	public String getAndroid_smartphone_ad_unit_id() {
	    return android_smartphone_ad_unit_id;
	}
	
	public void setAndroid_tablet_ad_unit_id(String android_tablet_ad_unit_id) {
        this.android_tablet_ad_unit_id = android_tablet_ad_unit_id;
    }
    
    public String getAndroid_tablet_ad_unit_id() {
        return android_tablet_ad_unit_id;
    }
    
    public void setCustomField1(String customField) {
        this.custom_field_1 = customField;
    }
    
    public void setCustomField2(String customField) {
        this.custom_field_2 = customField;
    }
    
    public void setCustomField3(String customField) {
        this.custom_field_3 = customField;
    }
    
    public void setCustomField4(String customField) {
        this.custom_field_4 = customField;
    }
    
    public void setCustomField5(String customField) {
        this.custom_field_5 = customField;
    }
    
	public String getCustomField1() {
	    return custom_field_1;
	}
	
	public String getCustomField2() {
	    return custom_field_2;
	}
	
	public String getCustomField3() {
        return custom_field_3;
    }
	
	public String getCustomField4() {
        return custom_field_4;
    }
	
	public String getCustomField5() {
        return custom_field_5;
    }
	
	/**
	 * Prints only the type and the refresh rate, which makes it a short debugging view rather than
	 * a full dump of the fields.
	 */
	@Override
	public String toString() {
	
		String str = "****************\n";
		str += "type:: " + type + "\n";
		str += "exposure_time:: " + refresh_rate + "\n";	
		return str;
	}
}
