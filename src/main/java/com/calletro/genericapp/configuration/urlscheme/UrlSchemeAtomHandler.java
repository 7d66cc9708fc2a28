/*
 * Handles URL-scheme requests that point at Atom content. It can first load a category to get a
 * feed URL, then load that feed and open the entry whose id matches the item id parameter.
 * AtomLoadedListener reads the title, screen name and item id from the parameter map when it is
 * constructed. After the feed loads, it hands the matching entry to an AtomTypeHandler, which by
 * default launches an article screen, a photo gallery or video playback with ads. Failures are
 * only logged, with no fallback.
 */
package com.calletro.genericapp.configuration.urlscheme;

import android.content.Context;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.PhotoGalleryAtomActivity;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.UrlScheme.UrlSchemeAtomHandlerI;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Map;

public class UrlSchemeAtomHandler implements UrlSchemeAtomHandlerI {

	static String TAG = "UrlSchemeAtomHandler";

	@Override
	public void loadAtomCategory(Context context, Map<String, String> parameters, String categoryUrl) {

		// The account and broadcaster ids come from app properties and are passed to the category
		// loader along with the category URL.
		APCategoryLoader loader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {
			@Override
			public void onTaskComplete(APCategory result) {
				 // The category's link URL becomes the feed URL, and the same parameter map drives
				 // the entry lookup.
				 loadAtomFeed(context, parameters, result.getLink_url());
			}

			@Override
			public void onTaskStart() {

			}

			@Override
			public void handleException(Exception e) {
				// A failed category load is only logged, and no feed is loaded.
				APLogger.error(TAG, "handlePresentAtom, error=" + e.getMessage());

			}
		}, categoryUrl, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));

		loader.loadBean();

	}

	@Override
	public void loadAtomFeed(Context context, Map<String, String> parameters, String url) {
		AtomLoadedListener atomLoadedListener = new AtomLoadedListener(context, parameters);
		APAtomFeedLoader atomFeedLoader = new APAtomFeedLoader(atomLoadedListener, url);
		atomFeedLoader.loadBean();
	}

	/**
	 * The parameters are read once in the constructor, so later changes to the map do not affect
	 * this listener.
	 */
	public class AtomLoadedListener implements AsyncTaskListener<APAtomFeed> {

		String itemId;
		String title;
		String screenName;
		Context mContext;
		AtomTypeHandler atomTypeHandler;

		public AtomLoadedListener(Context context, Map<String, String> parameters) {
			mContext = context;

			atomTypeHandler = new DefaultUrlSchemeAtomTypeHandler();

			this.title = parameters.get(GenericURLSchemePolicy.TITLE_PARAM_KEY);

			this.screenName = parameters.get(GenericURLSchemePolicy.SCREEN_NAME_KEY);

			this.itemId = parameters.get(GenericURLSchemePolicy.DATA_SOURCE_ITEM_ID_KEY);

		}


		/**
		 * Replaces the default handler. It takes effect only if set before the feed finishes
		 * loading.
		 */
		public void setAtomTypeHandler(AtomTypeHandler atomTypeHandler) {
			this.atomTypeHandler = atomTypeHandler;
		}

		@Override
		public void onTaskComplete(APAtomFeed result) {
			// Only the first entry whose id equals the item id is opened. When no entry matches,
			// nothing is opened.
			for (APAtomEntry atom : result.getEntries()) {
				if (atom.getId().equals(itemId)) {
					openAtomByType(atom);
					break;
				}
			}
		}

		void openAtomByType(APAtomEntry atom) {
			// Entry types other than article, image gallery and video have no case here and open
			// nothing.
			switch (atom.getType()) {
				case ARTICLE:
					atomTypeHandler.handleArticle(mContext, atom, screenName);
					break;
				case IMAGE_GALLERY:
					atomTypeHandler.handlePhotoGallery(mContext, atom, title, screenName);

					break;
				case VIDEO:
					// The title, not the screen name, is passed here, and the default handler uses
					// it as the video's analytics screen name.
					atomTypeHandler.handleVideo(mContext, atom, title);
					break;
			}

		}

		@Override
		public void onTaskStart() {
			APLogger.error(TAG, "AtomLoadedListener, onTaskStart");

		}

		@Override
		public void handleException(Exception e) {

			// Feed load errors are only logged, and no screen is opened.
			APLogger.error(TAG, "AtomLoadedListener, error= " + e.getMessage());

		}
	}

	public class DefaultUrlSchemeAtomTypeHandler implements AtomTypeHandler {

		@Override
		public void handleArticle(Context context, APAtomEntry entry, String screenName) {

			ArticleAtomActivity.launchArticleAtomActivity( context, entry, screenName );
		}

		@Override
		public void handlePhotoGallery(Context context, APAtomEntry entry, String titleName, String screenName) {
			PhotoGalleryAtomActivity.launchPhotoGalleryActivity(context,entry, titleName, screenName);
		}

		@Override
		public void handleVideo(Context context, APAtomEntry entry, String screenName) {

			Playable playable = entry.getPlayable();
			AdsConfiguration adsConfiguration = new AdsConfiguration();
			adsConfiguration.setScreenType("ATOM Video Article");

			adsConfiguration.setAnalyticsScreenName(screenName);
			VideoAdsUtil.playAdVideo(context, playable, PlayerContract.NO_REQUEST_CODE, adsConfiguration);

		}
	}

	interface AtomTypeHandler {
		void handleArticle(Context context, APAtomEntry entry, String screenName);

		void handlePhotoGallery(Context context, APAtomEntry entry, String titleName, String screenName);

		void handleVideo(Context context, APAtomEntry entry, String titleName);
	}
}
