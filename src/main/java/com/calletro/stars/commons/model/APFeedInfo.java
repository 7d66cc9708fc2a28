/*
 * Immutable holder for a timeline id, a preview flag and an optional live-feed id, which it can
 * turn into a play URL on the app's own scheme.
 */
package com.calletro.stars.commons.model;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

public class APFeedInfo {

	public final String timelineId;
	public final boolean isPreview;
	private final String feedLiveId;

	public APFeedInfo(String timelineId, boolean isPreview, String feedLiveId){
		this.timelineId = timelineId;
		this.isPreview = isPreview;
		this.feedLiveId = feedLiveId;
	}

	public String getPlayChannelUrlScheme(){
		if (StringUtil.isNotEmpty(feedLiveId)){
		 	return AppData.getProperty("url_scheme_prefix").concat("://play?feed_live_id=").concat(feedLiveId);
		}else{
			return null;
		}
	}
}
