/*
 * Base for photo album screens built from an atom entry. onCreateView inflates the gallery layout,
 * sets its title, and starts loading the atom feed named by the entry content's src. When the load
 * completes, AtomFeedLoadListener replaces holders with the feed's thumbnail image holders, stores
 * the feed entries in photoEntries, and calls populateScreen, which each subclass implements.
 * Subclasses read holders and photoEntries at the same position. They call populateCell to fill
 * one cell's date, title and description and to log a photo-viewed event.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;
import com.calletro.zapp_automation.AutomationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PhotoGalleryFragment extends GenericAtomEntryFragment {

    /**
     * The list stays empty until the feed loads, and every completed load rebuilds it.
     */
    protected List<ImageLoader.ImageHolder> holders = new ArrayList<ImageLoader.ImageHolder>();
    protected ViewGroup galleryView;
    /**
     * This is null until the first feed load completes, and it is indexed in parallel with
     * holders.
     */
    protected List<APAtomEntry> photoEntries;
    /**
     * These three views are reassigned on each populateCell call, so they point at the most
     * recently filled cell.
     */
    protected CustomTextView publishedAt;
    protected CustomTextView primaryText;
    protected CustomTextView secondaryText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        galleryView  = (ViewGroup) inflater.inflate(R.layout.photo_gallery_fragment_layout, container, false);
        AutomationManager.getInstance().setAccessibilityIdentifier(galleryView, "photo_album_screen");

        // mAtomEntry, from the superclass, must already be set before this runs, because both the
        // title and the feed URL come from it.
        setGalleryTitle(mAtomEntry.getTitle());

        loadData();

        return galleryView;
    }



    private void loadData() {
        new APAtomFeedLoader(new AtomFeedLoadListener(), mAtomEntry.getContent().src).loadBean();
    }

	
    private void setGalleryTitle(String title) {
        TextView titleView = (TextView)galleryView.findViewById(R.id.title);
        // A missing title view or an empty title leaves the layout's default text in place.
        if ((titleView != null) && (!StringUtil.isEmpty(title))) {
            titleView.setText(title);
        }
    }
	
	/**
	 * Called only from the load listener, after holders and photoEntries have both been set from
	 * the same feed.
	 */
	public abstract void populateScreen();
	
	private class AtomFeedLoadListener implements AsyncTaskListener<Object> {

	    /**
	     * Load failures are ignored, so populateScreen is never called and the gallery is not
	     * filled.
	     */
	    @Override
	    public void handleException(Exception exception) {
	    }

	    @Override
	    public void onTaskComplete(Object result) {
	        // Holders are replaced, not appended, so running the load again keeps each of the feed's
	        // images once.
	        holders.clear();
	        holders.addAll(ImageHoldersUtil.createAtomFeedImageHolders((APAtomFeed)result,
                    new String[] {"thumbnail"}));

	        // The result is assumed to be an APAtomFeed here and in the holder call above, so any
	        // other result type would throw ClassCastException.
	        photoEntries = ((APAtomFeed) result).getEntries();
	        //set image content to item and add as cell to the carousel
	        populateScreen();

	    }

	    @Override
	    public void onTaskStart() {
	    }

	}

    protected void populateCell(ImageLoader.ImageHolder imageHolder, View view){

        publishedAt = (CustomTextView) view.findViewById(R.id.atom_photo_gallery_published_at);
        primaryText = (CustomTextView) view.findViewById(R.id.atom_photo_gallery_item_primary_text);
        secondaryText = (CustomTextView) view.findViewById(R.id.atom_photo_gallery_item_secondary_text);

        //get the date by extension and format
        try {
            // Any exception from reading, parsing or formatting the date is printed and leaves the
            // date text unchanged, and the rest of the cell is still filled.
            Date date = DateUtil.internetDF.parse(imageHolder.getExtension("cell_atom_updated_date"));
            String formattedDate = GenericDateUtil.getAtomArticleDateFormat().format(date);
            publishedAt.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //set primary text
        primaryText.setText(imageHolder.getTitle());

        //set secondary text
        String secText = imageHolder.getExtension("cell description");
        // An empty description leaves the secondary text as it was. A non-empty one is rendered as
        // HTML.
        if (StringUtil.isNotEmpty(secText)) {
            secondaryText.setText(Html.fromHtml(secText));
        }

        //Analytics
        Map<String, String> paramMap = new HashMap<String, String>();
        // One analytics event is logged each time a cell is populated, with the photo title and
        // the feed name taken from the holder's extensions.
        paramMap.put("Photo Name", imageHolder.getTitle());
        paramMap.put("Photo Gallery Name", imageHolder.getExtension("atom_feed_name_key"));
        AnalyticsAgentUtil.logEvent("Photo Album: Photo Viewed", paramMap);
    }

}
