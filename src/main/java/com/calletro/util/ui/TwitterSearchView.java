/*
 * Compound view from the "twitter_search_view" layout whose tweet button and title both use the
 * app's "hashtag" extension value. The two-argument constructor inflates the layout and wires the
 * button. The one-argument constructor also makes the view fill its parent. load fills the title.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.TwitterUtil;

public class TwitterSearchView extends RelativeLayout {
	private static String TWEET_ID = "id";
	private static String IMGURL = "imgurl";
	private static String NAME = "name";
	private static String NICKNAME = "nickname";
	private static String TWEET = "text";
	private static String TIME = "time";

	/**
	 * Applied only by the one-argument constructor.
	 */
	private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

	public TwitterSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(OSUtil.getLayoutResourceIdentifier("twitter_search_view"), this, true);
		findViewById(OSUtil.getResourceId("twitter_search_view_tweet_button_image")).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// The view's context must be an Activity, or this cast throws when the
						// button is tapped.
						TwitterUtil.tweet((Activity) getContext(), (String) AppData.getAPExtension("hashtag"));
					}
				});
		
	}

	public TwitterSearchView(Context context) {
		this(context, null);
		setLayoutParams(params);
	}

	public void load(String title, int id, Typeface tf) {
		TextView titleView = (TextView) findViewById(OSUtil.getResourceId("twitter_search_view_title"));
		// The title always shows the hashtag extension, the same value the tweet button posts
		// with.
		titleView.setText((CharSequence) AppData.getAPExtension("hashtag"));
	}

	

	
}
