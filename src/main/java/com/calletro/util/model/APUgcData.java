/*
 * Holds the settings of a user-generated-content form: title, email, subject, form fields, HTML
 * and which media sources are allowed. The source is stored as a lowercase string and exposed as
 * the UgcSource enum. The getter and setter translate between the two forms.
 */
package com.calletro.util.model;

import java.util.HashMap;

public class APUgcData {

	public enum UgcSource{
		None,
		Photo,
		Video,
		Both,
	}
	
	private static final String noneStr = "none";
	private static final String photoStr = "photo";
	private static final String videoStr = "video";
	private static final String bothStr = "both";
	
	protected String title;
	protected String email;
	protected String subject;
	protected String ugc_source;
	protected HashMap<String, String> form_data;
	protected String ugc_html;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getSubject() {
		return subject;
	}
	/**
	 * @param subject - the email's subject.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Any stored string other than none, photo or video, including null, reads as Both. Matching
	 * ignores case, so "PHOTO" gives Photo.
	 */
	public UgcSource getUgc_source() {
		UgcSource res = UgcSource.Both;
		
		if(noneStr.equalsIgnoreCase(ugc_source)){
			res = UgcSource.None;
		}else if(photoStr.equalsIgnoreCase(ugc_source)){
			res = UgcSource.Photo;
		}else if(videoStr.equalsIgnoreCase(ugc_source)){
			res = UgcSource.Video;
		}
		
		return res;
	}
	/**
	 * @param ugc_source - set The source of ugc items (photos/video).
	 */
	public void setUgc_source( UgcSource ugc_source) {
		// Starts from "both", then matches the enum constant's name case-insensitively, so Video
		// becomes "video". The argument must not be null, because toString is called on it.
		this.ugc_source = bothStr;
		if(noneStr.equalsIgnoreCase(ugc_source.toString())){
			this.ugc_source = noneStr;
		}else if(photoStr.equalsIgnoreCase(ugc_source.toString())){
			this.ugc_source = photoStr;
		}else if(videoStr.equalsIgnoreCase(ugc_source.toString())){
			this.ugc_source = videoStr;
		}
	}
	
	public HashMap<String, String> getForm_data() {
		return form_data;
	}
	/**
	 * @param form_data - the form data properties.
	 */
	public void setForm_data(HashMap<String, String> form_data) {
		this.form_data = form_data;
	}
	public String getUgc_html() {
		return ugc_html;
	}
	public void setUgc_html(String ugc_html) {
		this.ugc_html = ugc_html;
	}
	
}
