/*
 * Requests geolocation JSON from a fixed external endpoint and turns the parsed fields into an
 * APGeoData model.
 */
package com.calletro.loader.json;

import com.calletro.model.APGeoData;
import com.calletro.model.APModel;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APGeoDataLoader extends APLoader {
	
	protected String country_code;
	protected String country_name;
	protected String region_name;
	protected String city;
	protected String zipcode;
	
	public APGeoDataLoader(AsyncTaskListener asyncTaskListener){
		super(asyncTaskListener);
		// Used as is, without prepareQueryURL, so no query string or signature is added.
		queryUrl = "http://freegeoip.net/json/";
	}
	
	
	@Override
	protected void handleLoadResult(APLoader result) {
		// The parsed instance carries the raw fields. A fresh model is built on this loader so
		// that getBean hands it to the listener.
		geoData = new APGeoData();
		geoData.setCountryName(((APGeoDataLoader) result).country_name);
		geoData.setCountryCode(((APGeoDataLoader) result).country_code);
		geoData.setCity(((APGeoDataLoader) result).city);
		geoData.setRegion(((APGeoDataLoader) result).region_name);
		geoData.setZipCode(((APGeoDataLoader) result).zipcode);
	}
	
	public APGeoData geoData;
    @Override
    public APModel getBean() {return geoData;}

}
