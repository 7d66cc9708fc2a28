/*
 * Keeps one process-wide cache of Typeface objects keyed by font name. getTypeface returns a
 * cached font or falls back to the assets "fonts" folder. That folder's listing is read once and
 * kept. A font found there is created from its asset file and added to the cache, so later lookups
 * skip the disk.
 */
package com.calletro.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.calletro.app.CustomApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FontCache {

	private String TAG = "FontCache";
	private static FontCache instance;
	private Map<String, Typeface> cache;
	
	private String[] fileList;
	
	private FontCache(){
		cache = new HashMap<String, Typeface>();
	}
	
	public static FontCache getInstance(){
		if(instance == null){
			instance = new FontCache();
		}
		return instance;
	}
	
	public void addFont(String fontName, Typeface font){
		cache.put(fontName, font);
	}
	
	public Typeface getTypeface(String fontName){
		if(cache.containsKey(fontName)){
			return cache.get(fontName);
		}else{
			return getTypefaceFromDisk(fontName);
		}
		
	}
	
	public Typeface getTypefaceFromDisk(String fontName){
		if(getFontsFileList() != null){
			return getTypefaceFromFontList(fontName);
		}
		return null;
	}
	
	/**
	 * A failed listing returns null and leaves fileList unset, so the next call tries the asset
	 * listing again.
	 */
	public String[] getFontsFileList(){
		if(fileList == null){
			AssetManager assetManager = CustomApplication.getAppContext().getResources().getAssets();
			try {
				fileList = assetManager.list("fonts");
			} catch (IOException e) {
				APLogger.error(TAG, "Error loading fonts from assets/fonts.");
				return null;
			}
		}
		return fileList;
	}
	
	public Typeface getTypefaceFromFontList(String fontName){
		for(String fontFile : fileList){
			// Compares the file name without its extension, ignoring case, so "roboto" matches
			// "Roboto.ttf".
			if(fontName.equalsIgnoreCase(fontFile.substring(0 ,fontFile.lastIndexOf('.')))){
				Typeface font = Typeface.createFromAsset(CustomApplication.getAppContext().getAssets() ,"fonts/" + fontFile);
				// Stored under the requested name, so a later getTypeface("roboto") is served from
				// the map.
				cache.put(fontName, font);
				return font;
			}
		}
		return null;
	}
}
