/*
 * Shows a row of on-demand items loaded from a list URL. The constructor inflates a fixed layout
 * and keeps its gallery group. load fetches the list asynchronously, and the listener turns each
 * returned item into a cell with title, show name, thumbnail and click handler. Thumbnails load
 * per cell; when one arrives its progress bar hides, the play button shows and the image is set.
 * Clicking a cell finishes an Activity context and starts the player for that item.
 */
package com.calletro.player;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.Iterator;
import java.util.List;

public class PostVodItemPlayedView extends RelativeLayout{
	String url;
	public List<APVodItem> vodItemsList;
	TextView title;
	ViewGroup layout;
	public List<ImageHolder> holders;
	ImageHolder[] holdersArray;
	ImageLoader imageLoader;
	/**
	 * Initialised before the constructor body runs, so the inflater is ready when the layout is
	 * inflated.
	 */
	LayoutInflater inflater = OSUtil.getLayoutInflater(getContext());
	ViewGroup scrollView;
		
	public PostVodItemPlayedView(Context context) {
		super(context);
		// Inflated without a parent, so the layout params set below decide its size: match parent
		// on both axes, centred.
		layout = (ViewGroup)inflater.inflate(OSUtil.getLayoutResourceIdentifier("vod_finished_layout"), null);
		title = (TextView)findViewById(OSUtil.getResourceId("promotedVodFinishedTitle"));	
		layout.setVisibility(VISIBLE);
		scrollView = (ViewGroup)layout.findViewById(OSUtil.getResourceId("gallery"));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		layout.setLayoutParams(layoutParams);
		this.addView(layout);
		
	}
	
	
	/**
	 * This method will make the call to get the data in order to populate the layout correctly 
	 * @param context
	 * @param url the url of the item list to load
	 */
	public void load(Context context, String url){
		// Loading is asynchronous; cells are added when PostVodPlayedItemListListener receives the
		// category.
		new APItemListLoader( new PostVodPlayedItemListListener(), url, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
	}

	private void loadImage(final View view, String imageUrl){
		// One holder per call, so each cell gets its own ImageLoader; the imageLoader field only
		// keeps the latest.
		ImageHolder[] image = {new ImageHolder(imageUrl)};
		
		imageLoader = new ImageLoader(new AsyncTaskListener<ImageLoader.ImageHolder[]>() {

					@Override
					public void onTaskStart() {
					}
					
					@Override
					public void onTaskComplete(ImageHolder[] result) {
						// The view passed in is the cell, so these lookups touch that cell only;
						// errors reach the empty handleException and change nothing.
						view.findViewById(OSUtil.getResourceId("promotedVodProgressBar")).setVisibility(View.GONE);
						view.findViewById(OSUtil.getResourceId("promotedVodPlayBtn")).setVisibility(View.VISIBLE);
						((ImageView)view.findViewById(OSUtil.getResourceId("promotedVodImage"))).setImageDrawable(result[0].getDrawable());						
					}
					
					@Override
					public void handleException(Exception e) {
						
					}
				}, image);
		imageLoader.loadImages();	
	}
	
	/**
	 * The item is captured per cell, so each click plays the item that cell was built from.
	 */
	private void itemClickListener(View view, final APVodItem item){
		view.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				//if the object is an activity simply finish it
				if(arg0.getContext() instanceof Activity){
					((Activity)getContext()).finish();	
				}
				Player.startPlayerActivity(getContext(), item);				
			}
		});
	}
	
	private class PostVodPlayedItemListListener implements AsyncTaskListener<APCategory>{
		@Override
		public void onTaskStart() {
		
		}

		@Override
		public void onTaskComplete(APCategory apCategory) {
			APVodItem vodItem;
			ViewGroup container = null;
			vodItemsList = apCategory.getVod_items();
			// Holders are built from the same list and read by the same index, so item and
			// thumbnail URL match by position.
			holders = ImageHolderBuilder.getVodItemImageHolders(vodItemsList, "small_thumbnail");
			holdersArray = new ImageHolder[1];
			int counter=0;
	
			for (Iterator<APVodItem> iterator = vodItemsList.iterator(); iterator.hasNext();) {
				vodItem = iterator.next();
				container = createCell(vodItem);
				url = holders.get(counter).getUrl();
				loadImage(container, url);
				// Each cell is appended to the gallery group as it is built; another completed
				// load appends more cells rather than replacing them.
				scrollView.addView(container);
				itemClickListener(container, vodItemsList.get(counter));
				counter++;
			}
		}

		private ViewGroup createCell(APVodItem vodItem){
			ViewGroup container = (ViewGroup)inflater.inflate(OSUtil.getLayoutResourceIdentifier("promoted_items_scroll_view_cell"), null);
			TextView name = ((TextView)container.findViewById(OSUtil.getResourceId("promotedVodTitle")));
			TextView date = ((TextView)container.findViewById(OSUtil.getResourceId("promotedVodSubTitle")));	
			name.setText(vodItem.getTitle());
			date.setText(vodItem.getShow_name());
			container.setTag(vodItem.getId());
			return container;
		}
		
		@Override
		public void handleException(Exception arg0) {
			
		}
	}
}
