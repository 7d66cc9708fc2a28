/*
 * Base model shared by the content classes: it carries common fields and the values derived from
 * them. Raw JSON strings for extensions and images are parsed on demand, the extensions map once
 * and then cached, the images map afresh on each call. Static helpers build and recognise public
 * page URLs from a numeric item id, converted by HashUtil with base 32, behind a one-letter type
 * prefix. getColor falls back through the model's own color and its categories, and the voucher
 * parameter maps can be serialized one at a time or bundled into one JSON string.
 */
package com.calletro.model;

import com.calletro.util.HashUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ServerUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class APModel implements Serializable{
    protected String id;
    protected String name;
    protected String ui_tag;

    protected String color;
    protected APCategory top_level_category;

    protected String description;
    protected String promotion_title;

    /**
     * Raw extensions JSON string; extensionsMap is parsed from it on first use and is not
     * refreshed when this string changes.
     */
    protected String extensions;
    protected Map<String, Object> extensionsMap;

    protected String images_json; // Map<String,String>
    protected APCategory show_category;
    protected String show_name;
    
    protected String[] authorization_providers_ids;
    
    protected String ownershipString;
    
    //vouchers
    protected String[] navigation_providers_ids;
	protected Object external_policy;

    protected HashMap<String, String> item_voucher_params;
    protected String item_voucher_template_id;

    protected HashMap<String, String> navigation_voucher_template_id;

    protected HashMap<String, String> season_voucher_params;
    protected String season_voucher_template_id;

    protected HashMap<String, String> show_voucher_params;
    protected String show_voucher_template_id;
    
    protected String screen_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwnershipString() {
        return ownershipString;
    }

    public void setOwnershipString(String ownershipString) {
        this.ownershipString = ownershipString;
    }

    public String getExtensions() {
        return extensions;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    /**
     * Parses lazily and caches the result. After the first call, setExtensions leaves the cached
     * map untouched, and setExtension writes only to the map, never back to the string. Bad or
     * missing JSON yields an empty, writable map, so the result is never null.
     */
    public Map<String, Object> getExtensionsMap() {
        if (this.extensionsMap == null)
            this.extensionsMap = APExtensions.parseJsonToMap(extensions);
        return this.extensionsMap;
    }

    public Object getExtension(String key) {
        return getExtensionsMap().get(key);
    }

    /**
     * True only when the stored value is the string "1". A JSON number 1 or boolean true comes
     * back from org.json as a non-String object and gives false, as does a missing key.
     */
    public boolean getBooleanExtension(String key) {
        return "1".equals(getExtensionsMap().get(key));
    }

    /**
     * Returns the value previously held under the key, or null if there was none.
     */
    public Object setExtension(String key, Object value) {
        return getExtensionsMap().put(key, value);
    }

    public String getUi_tag() {
        return ui_tag;
    }

    public void setUi_tag(String ui_tag) {
        this.ui_tag = ui_tag;
    }

    public String getPromotion_title() {
        return promotion_title;
    }

    public void setPromotion_title(String promotion_title) {
        this.promotion_title = promotion_title;
    }

    /**
     * Build the public page url
     */
    public static String getPublicPageUrl(String itemId, boolean aIsChannel) {
        return getPublicPageUrl(itemId, aIsChannel? PublicPageType.channel : PublicPageType.vod);
    }
    
    public enum PublicPageType {
    	vod,
    	channel,
    	app
    }
    
    /**
     * Build the public page url, accepts type app, channel or vod
     */
    public static String getPublicPageUrl(String itemId, PublicPageType aType) {
    	String url = null;
    	
    	try {
			int int_id = Integer.parseInt(itemId);
			String hash_id =  HashUtil.fromDecimalToOtherBase(32, int_id);
			String host_url = ServerUtil.getHostBaseUrl(true);
			switch (aType) {
			case app:
			   	url = host_url + "a/" + hash_id;
				break;
			case channel:
		    	url = host_url + "c/" + hash_id;
				break;
			case vod:
		    	url = host_url + "v/" + hash_id;
				break;
			}
	
        } catch (Exception e) {
        	e.printStackTrace();
		}

		return url;
    }

    /**
     * Checks if the url is a public page
     */
    public static boolean isPublicPage(String aUrl) {
    	return startsWithPublicPrefix(ServerUtil.getHostBaseUrl(true), aUrl) ||  startsWithPublicPrefix("http://publicpages.example/", aUrl);
    }
    
    private static boolean startsWithPublicPrefix(String aBase, String aUrl) {
		// An empty URL is rejected before any prefix is compared.
		if (StringUtil.isEmpty(aUrl))
			return false;
		boolean res = aUrl.startsWith(aBase + "a/") ||
				aUrl.startsWith(aBase + "c/") ||
				aUrl.startsWith(aBase + "v/");
		return res;
    }

    /**
     * Only the exact string "1" is true; "true", "0" and null are all false.
     */
    public static boolean translateStringBoolean(String aFieldStr) {
    	return "1".equals(aFieldStr);
    }

    /**
     * Falls back in order: the model's own color, then the show category's color if non-empty,
     * then the top-level category's color without an emptiness check, so that last step can return
     * null. With nothing set the result is "". The show_category field is read directly, so a
     * subclass overriding getShowCategory does not change the result.
     */
    public String getColor() {
        String ret = "";
        if (!StringUtil.isEmpty(color)) {
            ret = color;
        } else if (show_category != null && !StringUtil.isEmpty(show_category.color)) {
            ret = show_category.color;
        } else if (top_level_category != null) {
            ret = top_level_category.color;
        }
        return ret;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImages_json() {
        return images_json;
    }

    public void setImages_json(String images_json) {
        this.images_json = images_json;
    }

    /**
     * Returns "" only when the images map can't be built; when the map exists but lacks the key,
     * HashMap.get gives null.
     */
    public String getImage_json(String key) {
        String ret = "";
        HashMap<String, String> imagesJson = getImagesJsonMap();
        if (imagesJson != null) {
            ret = imagesJson.get(key);
        }
        return ret;
    }

    /**
     * Parses images_json on every call with no caching, so changes to the returned map are not
     * kept; empty or unparsable JSON gives null.
     */
    public HashMap<String, String> getImagesJsonMap() {
        HashMap<String, String> imageJsonMap = null;
        if (!StringUtil.isEmpty(images_json)) {
            try {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                imageJsonMap = (HashMap<String, String>) SerializationUtils.fromJson(images_json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageJsonMap;
    }

    public APCategory getShowCategory() {
        return show_category;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String[] getAuthorization_providers_ids() {
        return authorization_providers_ids;
    }

    public void setAuthorization_providers_ids(String[] authorization_providers_ids) {
        this.authorization_providers_ids = authorization_providers_ids;
    }

    /**
     * Bundles the item, show and season parameter maps under fixed keys into one JSON string; the
     * template ids are not included.
     */
    public String getAllVouchersParams() {
        HashMap<String, HashMap<String,String>> payload = new HashMap<String, HashMap<String,String>>();
        payload.put("item_voucher_params", this.item_voucher_params);
        payload.put("show_voucher_params", this.show_voucher_params);
        payload.put("season_voucher_params", this.season_voucher_params);

        return SerializationUtils.toJson(payload);
    }

    public HashMap<String, String> getShow_voucher_params() {
        return show_voucher_params;
    }

    public void setShow_voucher_params(HashMap<String, String> show_voucher_params) {
        this.show_voucher_params = show_voucher_params;
    }

    public String getShow_voucher_template_id() {
        return show_voucher_template_id;
    }

    public void setShow_voucher_template_id(String show_voucher_template_id) {
        this.show_voucher_template_id = show_voucher_template_id;
    }

	public String getShow_voucher_params_as_string() {
		return SerializationUtils.toJson(this.show_voucher_params);
	}

    public HashMap<String, String> getItem_voucher_params() {
        return item_voucher_params;
    }

    public void setItem_voucher_params(HashMap<String, String> item_voucher_params) {
        this.item_voucher_params = item_voucher_params;
    }

	public String getItem_voucher_params_as_string() {
		return SerializationUtils.toJson(this.item_voucher_params);
	}

    public String getItem_voucher_template_id() {
        return item_voucher_template_id;
    }

    public void setItem_voucher_template_id(String item_voucher_template_id) {
        this.item_voucher_template_id = item_voucher_template_id;
    }

    public HashMap<String, String> getSeason_voucher_params() { return season_voucher_params; }

    public void setSeason_voucher_params(HashMap<String, String> season_voucher_params) { this.season_voucher_params = season_voucher_params; }

    public String getSeason_voucher_template_id() { return season_voucher_template_id; }

    public void setSeason_voucher_template_id(String season_voucher_template_id) { this.season_voucher_template_id = season_voucher_template_id; }

    public String getSeason_voucher_params_as_string() {
        return SerializationUtils.toJson(this.season_voucher_params);
    }
    
    public void setScreen_type(String type) {
    	screen_type = type;
    	
    }
    
    /**
     * Returns the value given to setScreen_type.
     */
    public String getScreenId() {
    	return screen_type;
    	
    }

    public Object getExternal_policy() {
        return external_policy;
    }

    public void setExternal_policy(Object external_policy) {
        this.external_policy = external_policy;
    }
	
}
