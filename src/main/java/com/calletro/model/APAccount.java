/*
 * Holds one account's configuration, most of it as plain fields with matching getters and setters.
 * A few getters derive their result. Broadcasters and voucher templates are stored as loaders and
 * unwrapped to beans on each read, the permission text is split into an array, and the preload
 * type and authentication provider list are filled with defaults on first read and stored.
 * Subscription templates come from matching voucher templates against the trimmed subscription
 * ids, and each match is given the subscription params as JSON. Channel checks use two separate
 * lists: channel_ids for membership and channels for lookup.
 */
package com.calletro.model;

import com.calletro.loader.json.APBroadcasterLoader;
import com.calletro.loader.json.APRedeemLoader;
import com.calletro.loader.json.APVoucherTemplateLoader;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

public class APAccount extends APModel
{	
	/**
	 * Stored as loaders rather than beans, so setBroadcasters takes loaders and getBroadcasters
	 * unwraps each one on every read.
	 */
	protected List<APBroadcasterLoader> broadcasters;
    protected List<String> broadcaster_ids;
	/**
	 * Only isChannelValidInAccount reads these ids; getChannel searches the separate channels
	 * list, so an id can appear in one list and not the other.
	 */
	protected List<String> channel_ids;
	protected String preload_url;
	protected String push_enabled;
	protected String web_preload_fallback;
	/**
	 * May stay null until read; getPreload_url_type then replaces null with None and keeps it.
	 */
	protected APPreloadURLType preload_url_type;
	protected String preload_url_exposure_time;
	protected String system_analytics_account;
	protected String facebook_app_id;
	protected String crash_log_system_id;
	/**
	 * Comma-separated text that is split only when getFacebookPermissions is called.
	 */
	protected String fb_permissions;
	protected String twitter_consumer_key;
	protected String twitter_consumer_secret;
	protected String flurry_account;
	protected String segmentio_account;
	protected String activities_listener_url;
	protected String push_username;
	protected String push_password;
	protected String push_engine;
	/**
	 * Text flag that hasReedemCode turns into a boolean through Boolean.valueOf.
	 */
	protected String redeem_code_templates_exist;
	protected List<APAdProvider> ad_providers;
	protected String error_message;
	/**
	 * rater_days and rater_uses are 0 unless set.
	 */
	protected int rater_days;
	protected int rater_uses;
	/**
	 * These four flags start as false and are read through the is... getters below.
	 */
	protected boolean socialbar_enabled = false;
    protected boolean is_vod_chat_enabled = false;
    protected boolean is_live_chat_enabled = false;
    protected boolean is_capture_video_enabled = false;
    protected boolean hqme_enabled;
    protected String itunes_id;
    protected String use_balance;
    protected boolean free;
    protected String vod_moment_share_text;
    protected List<APAuthenticationProvider> authorization_providers;
    protected List<APChannel> channels;
    /**
     * Null means the templates were never set; isVoucherTemplatesLoaded tells this apart from an
     * empty list.
     */
    protected List<APVoucherTemplateLoader> voucher_templates;
    /**
     * May hold ids with surrounding spaces; the getter trims them in place before they are
     * compared.
     */
    protected List<String> subscription_voucher_template_ids;
    protected APSubscriptionVoucherParams subscription_voucher_params;


    /**
     * Scans the whole list without stopping, so when two providers share an id the later one is
     * returned; gives null when the list is null or nothing matches.
     */
    public APAuthenticationProvider getAuthenticationProvider(String id)
    {
        APAuthenticationProvider singleAuthProvider = null;
        if (authorization_providers != null)
        {
            for (APAuthenticationProvider authProvider : authorization_providers)
            {
                if(authProvider.getId().equals(id))
                {
                    singleAuthProvider = authProvider;
                }
            }
        }

        return singleAuthProvider;
    }

    /**
     * Creates and stores an empty list on the first call if none was set, so items added to the
     * returned list become part of this account.
     */
    public List<APAuthenticationProvider> getAuthenticationProviders()
    {
        if (authorization_providers == null) {
            authorization_providers = new ArrayList<APAuthenticationProvider>();
        }
        return authorization_providers;
    }   

    /**
     * Builds a new list on every call by casting each loader's bean to APBroadcaster; a null
     * loader list gives an empty list.
     */
    public List<APBroadcaster> getBroadcasters() {
        List<APBroadcaster> ret = new ArrayList<APBroadcaster>();
        if (broadcasters != null) {
            for (APBroadcasterLoader broadcaster : broadcasters) {
                ret.add((APBroadcaster)broadcaster.getBean());
            }
        }
        return ret;
    }

    public void setBroadcasters(List<APBroadcasterLoader> broadcasters) {
        this.broadcasters = broadcasters;
    }

    public List<String> getBroadcaster_ids() {
        return broadcaster_ids;
    }

    public void setBroadcaster_ids(List<String> broadcaster_ids) {
        this.broadcaster_ids = broadcaster_ids;
    }

    public List<String> getChannel_ids() {
		return channel_ids;
	}
	
	public void setChannel_ids(List<String> channel_ids) {
		this.channel_ids = channel_ids;
	}
	
	public List<APChannel> getChannels() {
	    return channels;
	}


    /**
     * Linear scan over getChannels that keeps the last channel whose id equals channelId, or null
     * when none does.
     */
    public APChannel getChannel(String channelId) {
        APChannel channel = null;
        List<APChannel> allowed_channels_ids = getChannels();
        for (APChannel chnl : allowed_channels_ids) {
            if (chnl.getId().equals(channelId)) {
                channel = chnl;
            }
        }
        return channel;
    }

	public void setChannels(List<APChannel> channels) {
	    this.channels = channels;
	}
	
	public String getUse_balance() {
		return use_balance;
	}

	public void setUse_balance(String use_balance) {
		this.use_balance = use_balance;
	}
	
	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean getHqme_enabled() {
		return this.hqme_enabled;
	}

	public void setHqme_enabled(boolean hqme_enabled) {
		this.hqme_enabled = hqme_enabled;
	}
	
	public void setVoucher_templates(List<APVoucherTemplateLoader> voucher_templates) {
	    this.voucher_templates = voucher_templates;
	}
	
	/**
	 * Like getBroadcasters, this builds a fresh list of beans on each call and returns an empty
	 * list when no loaders were set.
	 */
	public List<APVoucherTemplate> getVoucherTemplates() {
	    List<APVoucherTemplate> templates = new ArrayList<APVoucherTemplate>();
	    if (voucher_templates != null) {
    	    for (APVoucherTemplateLoader loader : voucher_templates) {
    	        templates.add((APVoucherTemplate)loader.getBean());
    	    }
	    }
	    return templates;
	}
    
    /**
     * Returns the templates whose id is in the subscription id list, and calls setVoucherParams on
     * each one with the params JSON before adding it. The result is empty when the id list is null
     * or the voucher templates were never set. Example: the ids [" a1", "b2"] are trimmed to
     * ["a1", "b2"], and the templates a1 and c3 then yield only a1.
     */
    public List<APVoucherTemplate> getEnabledSubscriptionVoucherTemplates() {
        ArrayList<APVoucherTemplate> subscriptionVoucherTemplates = new ArrayList<APVoucherTemplate>();
        // The getter trims the ids, which lets contains match template ids that carry no spaces.
        List<String> templateIds = getSubscription_voucher_template_ids();
        if (templateIds != null && isVoucherTemplatesLoaded()) {
            for (APVoucherTemplate template : getVoucherTemplates()) {
                if (templateIds.contains(template.getId())) {
                    template.setVoucherParams(getSubscription_voucher_paramsJson());
                    subscriptionVoucherTemplates.add(template);
                }
            }
        }
           
        return subscriptionVoucherTemplates;
    }

     
    /**
     * Trims each id and writes it back at the same index, so reading this value changes the stored
     * list; for example " x " becomes "x". A null list is returned as null.
     */
    public List<String> getSubscription_voucher_template_ids() {
        if(subscription_voucher_template_ids!=null) {
        int cnt=0;
        for(String template_id:subscription_voucher_template_ids) {
               subscription_voucher_template_ids.set(cnt, template_id.trim());
               cnt++;
           }
        }
        return subscription_voucher_template_ids;
    }

    public void setSubscription_voucher_template_ids(List<String> subscription_voucher_template_ids) {
        this.subscription_voucher_template_ids = subscription_voucher_template_ids;
    }

    /**
     * Serializes the params object through SerializationUtils on each call; every matching
     * subscription template receives this string.
     */
    public String getSubscription_voucher_paramsJson() {
        return SerializationUtils.toJson(subscription_voucher_params);
    }

    public APSubscriptionVoucherParams getSubscription_voucher_params() {
        return subscription_voucher_params;
    }

    public void setSubscription_voucher_params(APSubscriptionVoucherParams subscription_voucher_params) {
        this.subscription_voucher_params = subscription_voucher_params;
    }

    public String getPreload_url() {
		return preload_url;
	}


	public void setPreload_url(String preload_url) {
		this.preload_url = preload_url;
	}


	/**
	 * The first read of a null value stores None, so later reads and callers never see null here.
	 */
	public APPreloadURLType getPreload_url_type() {
		if (preload_url_type == null) 
		{
		    preload_url_type = APPreloadURLType.None;
		}
		return preload_url_type;
	}


	public void setPreload_url_type(APPreloadURLType preload_url_type) {
		this.preload_url_type = preload_url_type;
	}


	public String getPreload_url_exposure_time() {
		return preload_url_exposure_time;
	}


	public void setPreload_url_exposure_time(String preload_url_exposure_time) {
		this.preload_url_exposure_time = preload_url_exposure_time;
	}


	public String getSystem_analytics_account() {
		return system_analytics_account;
	}


	public void setSystem_analytics_account(String system_analytics_account) {
		this.system_analytics_account = system_analytics_account;
	}


	public String getFacebook_app_id() {
		return facebook_app_id;
	}


	public void setFacebook_app_id(String facebook_app_id) {
		this.facebook_app_id = facebook_app_id;
	}


	/**
	 * Returns an empty array when StringUtil.isEmpty reports the text empty. Otherwise it splits
	 * on commas without trimming: "a, b," gives ["a", " b"], because String.split drops trailing
	 * empty parts.
	 */
	public String[] getFacebookPermissions() {
		String[] permissions = new String[0];
		if (!StringUtil.isEmpty(fb_permissions)) {
			permissions = fb_permissions.split(",");
		}
		return permissions;
	}


	public void setFacebookPermissions(String fb_permissions) {
		this.fb_permissions = fb_permissions;
	}

	
	public String getTwitter_consumer_key() {
		return twitter_consumer_key;
	}


	public void setTwitter_consumer_key(String twitter_consumer_key) {
		this.twitter_consumer_key = twitter_consumer_key;
	}


	public String getTwitter_consumer_secret() {
		return twitter_consumer_secret;
	}


	public void setTwitter_consumer_secret(String twitter_consumer_secret) {
		this.twitter_consumer_secret = twitter_consumer_secret;
	}


	public String getFlurry_account() {
		return flurry_account;
	}


	public void setFlurry_account(String flurry_account) {
		this.flurry_account = flurry_account;
	}


	public String getActivities_listener_url() {
		return activities_listener_url;
	}


	public void setActivities_listener_url(String activities_listener_url) {
		this.activities_listener_url = activities_listener_url;
	}


	public String getPush_enabled() {
		return push_enabled;
	}


	public void setPush_enabled(String push_enabled) {
		this.push_enabled = push_enabled;
	}


	public String getPush_username() {
		return push_username;
	}


	public void setPush_username(String push_username) {
		this.push_username = push_username;
	}


	public String getPush_password() {
		return push_password;
	}


	public void setPush_password(String push_password) {
		this.push_password = push_password;
	}


	public String getPush_engine() {
		return push_engine;
	}


	public void setPush_engine(String push_engine) {
		this.push_engine = push_engine;
	}


	public String getWeb_preload_fallback() {
		return web_preload_fallback;
	}


	public void setWeb_preload_fallback(String web_preload_fallback) {
		this.web_preload_fallback = web_preload_fallback;
	}

	public String getItunes_id() {
		return itunes_id;
	}
	
	public void setItunes_id(String itunes_id) {
		this.itunes_id = itunes_id;
	}

	public void setCrash_log_system_id(String crash_log_system_id) {
		this.crash_log_system_id = crash_log_system_id;
	}

	public String getCrash_log_system_id() {
		return crash_log_system_id;
	}
	

	public String getRedeem_code_templates_exist() {
		return redeem_code_templates_exist;
	}


	public void setRedeem_code_templates_exist(String redeem_code_templates_exist) {
		this.redeem_code_templates_exist = redeem_code_templates_exist;
	}

	
	/**
	 * Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives true, while "yes"
	 * or null give false.
	 */
	public boolean hasReedemCode()
	{
		return Boolean.valueOf(getRedeem_code_templates_exist());
	}

	/**
	 * Creates a new APRedeemLoader from null and this account's getId on every call, then returns
	 * that loader's redeem URL.
	 */
	public String getRedeemUrl()
	{
		APRedeemLoader loader = new APRedeemLoader(null,getId());
		return loader.getRedeemURl();
	}


	public int getRater_days() {
		return rater_days;
	}


	public void setRater_days(int rater_days) {
		this.rater_days = rater_days;
	}


	public int getRater_uses() {
		return rater_uses;
	}


	public void setRater_uses(int rater_uses) {
		this.rater_uses = rater_uses;
	}


	public List<APAdProvider> getAdProviders() {
		return ad_providers;
	}


	public void setAdProviders(List<APAdProvider> ad_providers) {
		this.ad_providers = ad_providers;
	}


	public String getError_message() {
		return error_message;
	}


	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
	
	public boolean isSocialbarEnabled() {
		return socialbar_enabled;
	}

    /**
     * Checks channel_ids only; a channel present in the channels list but missing from channel_ids
     * counts as not valid.
     */
    public boolean isChannelValidInAccount(String channelId) {
        boolean result = getChannel_ids().contains(channelId);
        return result;
    }
	
	public boolean isVod_chat_enabled() {
        return is_vod_chat_enabled;
    }

    public boolean isLive_chat_enabled() {
        return is_live_chat_enabled;
    }

    public boolean isCapture_video_enabled() {
        return is_capture_video_enabled;
    }

    public String getVod_moment_share_text() {
		return vod_moment_share_text;
	}

	public void setVod_moment_share_text(String vod_moment_share_text) {
		this.vod_moment_share_text = vod_moment_share_text;
	}
	
	/**
	 * True once setVoucher_templates has stored a non-null list, even if that list is empty.
	 */
	public boolean isVoucherTemplatesLoaded() {
	    return voucher_templates != null;
	}

    /**
     * Values that getSubscription_voucher_paramsJson serializes to JSON for the subscription
     * templates; each field is a plain value with a getter and a setter.
     */
    public static class APSubscriptionVoucherParams {
        protected int voucher_domain_id;
        protected String voucher_domain_type;
        protected String debug_mode;
        protected long timestamp;
        protected String sig;

        public int getVoucher_domain_id() {
            return voucher_domain_id;
        }

        public void setVoucher_domain_id(int voucher_domain_id) {
            this.voucher_domain_id = voucher_domain_id;
        }

        public String getVoucher_domain_type() {
            return voucher_domain_type;
        }

        public void setVoucher_domain_type(String voucher_domain_type) {
            this.voucher_domain_type = voucher_domain_type;
        }

        public String getDebug_mode() {
            return debug_mode;
        }

        public void setDebug_mode(String debug_mode) {
            this.debug_mode = debug_mode;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }

    public String getSegmentio() {
        return segmentio_account;
    }

    public void setSegmentio(String segmentio_account) {
        this.segmentio_account = segmentio_account;
    }
}
