/*
 * Hosts a photo gallery screen for one serialized atom entry. launchPhotoGalleryActivity packs the
 * entry, title and analytics screen name into intent extras. onCreate reads them back under the
 * same keys, adds the gallery fragment to the frame container, sets the title and sets ad ids from
 * the entry. onResume then reports a screen view with the stored screen name.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.plugins.advertisement.AdCacheManager;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

import java.io.Serializable;

public class PhotoGalleryAtomActivity extends GenericBaseFragmentActivity {

	/**
	 * Analytics screen name copied from the intent in onCreate so onResume can report it on every
	 * resume; null when the launcher passed none.
	 */
	private String screenName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		APUIUtils.setOrientation(this);
		APUIUtils.hidingStatusBar(this);

		// Extract intent data.
		APAtomEntry galleryEntry = (APAtomEntry) getIntent().getSerializableExtra("gallery_entry_key");
		String galleryTitle = getIntent().getStringExtra("atom_feed_name_key");
		screenName = getIntent().getStringExtra("analytics_screen_name");

		// Set photo gallery fragment.
		Fragment fragment = GenericFragmentUtil.getPhotoGalleryFragment(this, galleryEntry, galleryTitle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTranscation = fragmentManager.beginTransaction();
		// The fragment goes into photo_gallery_fragment_frame, the same id that
		// getFragmentContainerID returns.
		fragmentTranscation.add(R.id.photo_gallery_fragment_frame, fragment);
		fragmentTranscation.commit();

		// Set title.
		setGalleryTitle(galleryTitle);

		// Load ads.
		AdCacheManager.setInterstitialId(AdCacheManager.Priority.DSP, this, galleryEntry);
		AdCacheManager.setBannerId(AdCacheManager.Priority.DSP, this, galleryEntry);
		// Reads back the interstitial id stored by the setInterstitialId call just above, so that
		// call must run first.
		initInterstitial(AdCacheManager.getInterstitialId(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fixed screen label is reported together with the screen name passed in at launch.
		String galleryScreenName = "ATOM Photo Gallery";
		AnalyticsAgentUtil.setScreenView(this, galleryScreenName, screenName);
	}

	@Override
	protected int getContentViewResourceId() {
		return R.layout.photo_gallery_layout;
	}

	// **************************************
	// private methods:
	private void setGalleryTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.title);
		// When the title view is absent or the title is null or empty, the layout's own title text
		// stays.
		if (textView != null && !StringUtil.isEmpty(title)) {
			textView.setText(title);
		}
	}

	// **************************************
	// public accessors:
	public static void launchPhotoGalleryActivity(Context context, Serializable galleryEntry, String title,
			String screenName) {
		// These extras use the exact keys onCreate reads; renaming a key on only one side makes
		// onCreate get null for that value.
		Intent intent = new Intent(context, PhotoGalleryAtomActivity.class);
		intent.putExtra("gallery_entry_key", galleryEntry);
		intent.putExtra("atom_feed_name_key", title);
		intent.putExtra("analytics_screen_name", screenName);

		// An Activity caller starts this for a result with request code UrlSchemeUtil.CATEGORY_REQUEST_CODE; any other context,
		// such as an application context, falls back to a plain start.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	public int getFragmentContainerID() {
		return R.id.photo_gallery_fragment_frame;

	}
}
