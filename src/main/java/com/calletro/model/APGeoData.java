/*
 * Holds country name and code, region, city and zip code as strings, filled through setters only;
 * this class declares no getters.
 */
package com.calletro.model;

/**
 * Where the device is, by its IP address, as APGeoDataLoader reads it.
 */
public class APGeoData extends APModel {

	private String countryName;
	private String countryCode;
	private String city;
	private String region;
	private String zipCode;

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
