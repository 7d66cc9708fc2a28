/*
 * Looks up one entry in an Atom feed by its id and opens a screen that fits the entry's type:
 * video or channel playback with ads, a playlist, an article, an image gallery, a web link, a
 * nested feed, or audio. The public launch methods start a feed load and then take a permit from
 * the semaphore. The anonymous listener built by getPresentAtomEntryLoaderListener searches the
 * loaded entries, sets the shared res flag and gives a permit back when loading completes or
 * fails. The URL-scheme parameter map supplies the analytics screen name and the flags used to
 * open links.
 */
package com.calletro.genericapp.configuration.urlscheme;

import android.content.Context;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.PhotoGalleryAtomActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.concurrent.Semaphore;

public class AtomEntryHandler {

    private static final String TAG = AtomEntryHandler.class.getSimpleName();
    /**
     * Outcome that the launch methods read back. The listener sets it true once a matching entry
     * is dispatched, and sets it false when a handler cannot open the entry, no entry matches or
     * loading fails.
     */
    private boolean res = false;
    /**
     * Starts with one permit. Each launch takes one after starting the load, and the listener
     * hands one back at the end of both onTaskComplete and handleException.
     */
    private Semaphore semaphore = new Semaphore(1);

    /**
     * Launch atom entry screen by given parameters of the atom
     *
     * @param context         - Context
     * @param atomFeedUrl     - the atom feed url parameter from the map
     * @param atomItemId      - the atom id of the article or video parameter from the map
     * @param urlSchemeObject - The map of the parameters
     * @return boolean that represent whether the launch finish properly
     */
    public boolean launchAtomEntryScreen(Context context, String atomFeedUrl, String atomItemId,
                                         SpecialUrlScheme urlSchemeObject) {
        // Passes a null screen id. Only handleFeed uses the screen id, and it forwards it
        // unchanged to GenericSetActivity.
        return launchAtomEntryScreenWithScreenId(context, atomFeedUrl, atomItemId, urlSchemeObject, null);
    }

    /**
     * Launch atom entry screen by given parameters of the atom
     *
     * @param context         - Context
     * @param atomFeedUrl     - the atom feed url parameter from the map
     * @param atomItemId      - the atom id of the article or video parameter from the map
     * @param urlSchemeObject - The map of the parameters
     * @param appScreenId     - the app screen id
     * @return boolean that represent whether the launch finish properly
     */
    public boolean launchAtomEntryScreenWithScreenId(Context context, String atomFeedUrl, String atomItemId,
                                                     SpecialUrlScheme urlSchemeObject, String appScreenId) {
        // The listener closes over every argument of this call, so the search and the screen it
        // opens use this call's id, parameter map and screen id.
        AsyncTaskListener loadAtomPresentListener = getPresentAtomEntryLoaderListener(context, atomFeedUrl, atomItemId, urlSchemeObject, appScreenId);
        APAtomFeedLoader atomFeedLoader = new APAtomFeedLoader(loadAtomPresentListener, atomFeedUrl);
        // Results arrive through the listener callbacks, which write res and release the
        // semaphore.
        atomFeedLoader.loadBean();

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            APLogger.debug(TAG, "Error launching atom entry screen: " + e.getMessage());
            // An interrupted wait makes this call report failure.
            res = false;
        }
        return res;
    }

    private AsyncTaskListener getPresentAtomEntryLoaderListener(final Context context,
                                                                final String atomFeedUrl,
                                                                final String atomItemId,
                                                                final SpecialUrlScheme urlSchemeObject, final String appScreenId) {
        AsyncTaskListener result = new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
                APLogger.debug(TAG, "starting to load atom entry: ID - " + atomItemId + "; url - " + atomFeedUrl);
            }

            @Override
            public void onTaskComplete(Object result) {

                // A result of any other type leaves res unchanged but still releases the permit
                // below.
                if (result instanceof APAtomFeed) {
                    boolean isItemFound = false;
                    APAtomFeed atomFeed = (APAtomFeed) result;
                    // Only the first matching entry is opened; the break skips later entries with
                    // the same id.
                    for (APAtomEntry entry : CollectionsUtil.getIterationSafeList(atomFeed.getEntries())) {

                        if (isDesiredEntry(entry)) {
                            isItemFound = true;
                            launchRelevantScreen(entry, atomFeed);
                            break;
                        }
                    }

                    if (!isItemFound) {
                        APLogger.debug(TAG, "could not find entry with ID: " + atomItemId);
                        res = false;
                    }
                }
                // Released on every completion path, so the permit taken by the launch method is
                // returned whether or not an entry was found.
                semaphore.release();
            }


            @Override
            public void handleException(Exception e) {
                APLogger.debug(TAG, "could not launch atom entry screen: " + e.getMessage());
                // A failed load counts as an unsuccessful launch.
                res = false;
                semaphore.release();
            }

            private boolean isDesiredEntry(APAtomEntry entry) {
                // Requiring a non-null type means the switch in launchRelevantScreen never sees a
                // null type. An entry with the right id but no type is treated as not found.
                return entry.getId() != null && entry.getId().equals(atomItemId) && entry.getType() != null;
            }

            private void launchRelevantScreen(APAtomEntry entry, APAtomFeed atomFeed) {
                res = true; //assuming we found the desired entry, so the result is optimistically positive
                try {
                    // The audio and link handlers set res back to false when the entry lacks the
                    // URL they need. A type with no case here leaves res true without opening
                    // anything.
                    switch (entry.getType()) {
                        case VIDEO:
                            handleVideo(entry);
                            break;
                        case ARTICLE:
                            handleArticle(entry);
                            break;
                        case IMAGE_GALLERY:
                            handleImageGallery(entry);
                            break;
                        case LINK:
                            handleLink(entry);
                            break;
                        case FEED:
                            handleFeed(entry);
                            break;
                        case AUDIO:
                            handleAudio(entry, atomFeed);
                            break;
		                case PLAYLIST:
			                handlePlaylist(entry, atomFeed);
			                break;
		                case CHANNEL:
			                // Channel entries take the single-video path, which plays getPlayable
			                // rather than the list playable.
			                handleVideo( entry );
			                break;
	                    default:
                            //ignore
                            break;
                    }
                } catch (Exception ex) {
                    APLogger.debug(TAG, "error opening a screen for atom type " + (entry != null ? entry.getType().toString() : "(null entry)") + ": " + ex.getMessage());
                    // Any exception thrown while opening a screen turns the result false and is
                    // not passed on to the loader.
                    res = false;
                }
            }

	        private void handlePlaylist( APAtomEntry entry, APAtomFeed atomFeed ) {
		        AdsConfiguration adsConfiguration;
		        // Unlike handleVideo, this uses the entry's list playable, and the playable's live
		        // flag selects the preroll extension.
		        Playable playable = entry.getListPlayable();

		        adsConfiguration = new AdsConfiguration();

		        // Playlists tag their ads with the feed's id as the category, which the
		        // single-video path does not set.
		        adsConfiguration.setCategoryId( atomFeed.getId() );
		        adsConfiguration.setExtensionName( VideoAdsUtil.getPrerollExtension( playable.isLive(), false ) );
		        adsConfiguration.setScreenType( "ATOM Video Article" );

		        adsConfiguration.setAnalyticsScreenName( getAnalyticsScreenName( entry ) );
		        // The same PlayerContract.NO_REQUEST_CODE argument is passed on every video path in these files.
		        VideoAdsUtil.playAdVideo( context, playable, PlayerContract.NO_REQUEST_CODE, adsConfiguration );
	        }

	        private void handleAudio( APAtomEntry entry, APAtomFeed feed ) {
		        // An entry with no audio URL opens nothing and reports failure.
		        if ( entry.getAudioMediaUrl() == null ) {
			        res = false;
		        } else {
			        MediaItem mediaItem = new MediaItem( entry, true, false );
			        // The position is the entry's index among the feed's entries; for example, the
			        // third entry gives 2.
			        mediaItem.setPositionInPlayList( feed.getEntries().indexOf(entry));
			        AudioPlayerActivity.launchActivity( context, mediaItem );
		        }
	        }

	        private void handleFeed( APAtomEntry entry ) {

                // The nested feed becomes an ATOM_FEED data source whose URL comes from
                // getFeedUrl. The last two constructor arguments are left empty.
                GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(), getFeedUrl(entry), "", "");
                dataSourceHolder.setShouldPrioritize(true);
                GenericSetActivity.GenericSetActivityOptions genericSetActivityOptions =  new GenericSetActivity.GenericSetActivityOptions(getAnalyticsScreenName(entry), "Generic",entry.getTitle());
                // This is the only path that uses appScreenId, which is null when the call came
                // through launchAtomEntryScreen.
                GenericSetActivity.launchGenericSetActivityWithScreenId(context, dataSourceHolder, genericSetActivityOptions, appScreenId);
	        }

	        private void handleLink( APAtomEntry entry ) {
                // A missing link element is treated the same as a missing href, and both report
                // failure.
                String linkUrl = entry.getLink() != null ? entry.getLink().getHref() : null;
		        if (linkUrl == null) {
			        res = false;
		        } else {
			        // Boolean.valueOf is true only for the text "true" in any letter case, so an
			        // absent key gives false. For example, external_and=TRUE gives true and
			        // external_and=1 gives false.
			        APDynamicConfiguration.getUrlSchemePolicy().launchWebViewActivity(context, linkUrl,
					        Boolean.valueOf( urlSchemeObject.data.get("external_and")),
					        Boolean.valueOf( urlSchemeObject.data.get("showcontext")),
					        entry.getTitle());
		        }
	        }

	        private void handleImageGallery( APAtomEntry entry ) {
                PhotoGalleryAtomActivity.launchPhotoGalleryActivity(context, entry, entry.getTitle(), getAnalyticsScreenName( entry));
	        }

	        private void handleArticle(APAtomEntry entry) {
                ArticleAtomActivity.launchArticleAtomActivity(context, entry, getAnalyticsScreenName(entry));
	        }

	        private void handleVideo( APAtomEntry entry ) {
		        AdsConfiguration adsConfiguration;
                // Ads here get only a screen type and an analytics name, with no category id or
                // preroll extension.
                Playable playable = entry.getPlayable();
		        adsConfiguration = new AdsConfiguration();

		        adsConfiguration.setScreenType( "ATOM Video Article" );
		        adsConfiguration.setAnalyticsScreenName( getAnalyticsScreenName( entry ) );
		        VideoAdsUtil.playAdVideo( context, playable, PlayerContract.NO_REQUEST_CODE, adsConfiguration );
	        }

	        // Prefers the src of the content element and falls back to the link href when src is
	        // empty. Any exception while reading either one yields null.
	        private String getFeedUrl( APAtomEntry entry ) {
		        String url = null;

		        try {
			        //could either be in the <content> tag
			        if (entry.getContent() != null) {
				        url = entry.getContent().src;
			        }

			        //or the <link href> tag
			        if (StringUtil.isEmpty(url)) {
				        url = entry.getLink() != null ? entry.getLink().getHref() : null;
			        }
		        } catch ( Exception e) {
			        APLogger.debug( TAG, "could not get url from feed entry: " + e.getMessage() );
			        return null;
		        }

		        return url;
	        }

	        // A screen name from the URL-scheme data takes precedence. When it is empty, the entry
	        // title is used; for example, no screen name and the title "News" gives "News".
	        private String getAnalyticsScreenName( APAtomEntry entry ) {
		        String result = urlSchemeObject.data.get( GenericURLSchemePolicy.SCREEN_NAME_KEY );

		        if (StringUtil.isEmpty(result)) {
			        return entry.getTitle();
		        }

		        return result;
	        }
        };

        return result;
    }
}
