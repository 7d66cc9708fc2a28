/*
 * Lays out images delivered by an asynchronous ImageLoader in a scrollable grid, beside a
 * clickable cyan divider. The grid switches between showing every image and showing only the first
 * cell of each line. The caller sets the holder list and any layout parameters, then calls
 * loadImages. The loader reports back through onTaskComplete, which wraps each drawable in an
 * ImageView, builds the empty cell grid and calls reDraw. Cells are found again only by their
 * Integer tags 0 to totalCellCount - 1, so buildGrid and reDraw must agree on that numbering.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.MemoryUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;

public class ExpandableImageScrollView extends RelativeLayout implements AsyncTaskListener<ImageHolder[]> {
	/**
	 * Fixed id for the scroll view, so the divider's RIGHT_OF rule can refer to it.
	 */
	public static final int SCROLL_VIEW_ID = 777;
	ArrayList<ImageView> imageList;
	ScrollView scrollView;
	Context context;
	/**
	 * Number of tagged cells that buildGrid created; reDraw looks up exactly this many tags.
	 */
	int totalCellCount=0;
	int minRowItemsWidth=1;
	/**
	 * Cells per horizontal line; reDraw also uses it as the stride to find the first cell of each
	 * line when collapsed.
	 */
	int maxRowItemsWidth=3;
	/**
	 * Number of horizontal lines inside each outer row; it must be at least 1 or buildGrid divides
	 * by zero.
	 */
	int rowItemsHeight=1;
	int dividerWidth = 10;
	ArrayList<ImageHolder> imageHolderList;
	boolean finishedLoading = false;
	boolean isExpanded=false;
	LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);;
	LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);;
	/**
	 * Size in pixels shared by every cell and every ImageView.
	 */
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(194, 80);
	LinearLayout divider;
	
	public ExpandableImageScrollView(Context context, AttributeSet attrs) {
		super(context,attrs);
	    this.context = context;
	    
	    
	}

	
	
	/**
	 * Requires setImageHolderList to have been called; the list is copied into an array for the
	 * loader, which reports back to this view as its listener.
	 */
	public void loadImages() {
		ImageHolder[] imageHolderArray = new ImageHolder[imageHolderList.size()];
		imageHolderList.toArray(imageHolderArray);
		ImageLoader loader = new ImageLoader(this,imageHolderArray);
		loader.loadImages();
	}
	
	/**
	 * Creates the scroll view and places the divider to its right. It then fills a vertical
	 * container with outer rows, each holding rowItemsHeight horizontal lines of maxRowItemsWidth
	 * empty hidden cells for reDraw to fill.
	 */
	private void buildGrid() {
		scrollView = new ScrollView(this.context);
		scrollView.setId(SCROLL_VIEW_ID);
		RelativeLayout.LayoutParams svParams =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		svParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		scrollView.setLayoutParams(svParams);
		
		
		divider = new LinearLayout(context);
		RelativeLayout.LayoutParams dParams =  new RelativeLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		dParams.addRule(RelativeLayout.RIGHT_OF,scrollView.getId());
		divider.setLayoutParams(dParams);
		divider.setBackgroundColor(Color.CYAN);
		// clicking the divider expands or collapses the grid
		divider.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleState();
				
			}
		});
		
		
		
		this.addView(scrollView);
		this.addView(divider);
		LinearLayout cLayout = new LinearLayout(context);
		cLayout.setOrientation(LinearLayout.VERTICAL);
		cLayout.setLayoutParams(containerParams);
		this.scrollView.addView(cLayout);
		
		// With 5 images and rowItemsHeight 2, 5 % 2 is 1, so numOfRows is 5 / 2 + 1 = 3 and
		// totalCellCount is 3 * 2 * 3 = 18; the six lines leave room for one image per line when
		// collapsed.
		int numOfRows;
		if(imageList.size() % rowItemsHeight == 0) {
			numOfRows = imageList.size() / rowItemsHeight;
		} else {
			numOfRows = imageList.size() / rowItemsHeight + 1;
		}
		int currTagId=0;
		this.totalCellCount = (numOfRows*rowItemsHeight*maxRowItemsWidth);
		for(int outRow=0; outRow < numOfRows; outRow++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(rowParams);
			cLayout.addView(row);
			for(int inRow=0; inRow < rowItemsHeight; inRow++) {
				LinearLayout column = new LinearLayout(context);
				column.setOrientation(LinearLayout.HORIZONTAL);
				column.setLayoutParams(columnParams);
				row.addView(column);
				for(int colItem=0; colItem < maxRowItemsWidth; colItem++) {
					LinearLayout cell = new LinearLayout(context);
					cell.setLayoutParams(itemParams);
					// Tags run across each line and then down, so tag i sits in column i %
					// maxRowItemsWidth of its line.
					cell.setTag(currTagId);
					cell.setVisibility(GONE);
					column.addView(cell);
					currTagId++;
				}
			}
		}
		
	}
	
	public void toggleState() {
    	// Clicks that arrive before the images are ignored, since the grid and the image list do
    	// not exist yet.
    	if(finishedLoading) {
    		isExpanded= !isExpanded;
    		reDraw();
    	}
    }
	
	
	public void reDraw() {
		
		// Detaches every ImageView from its cell first; an Android view can have only one parent,
		// so adding it to another cell without this step would throw.
		for(int i=0; i<totalCellCount; i++) {
			LinearLayout currFrame = (LinearLayout) this.findViewWithTag(i);
			currFrame.removeAllViews();
		}
		
		int currImageIndex = 0;
		
		// When expanded, images fill cells 0, 1, 2 and onward in order. When collapsed, only tags
		// divisible by maxRowItemsWidth take an image, so with 5 images and a width of 3, cells 0,
		// 3, 6, 9 and 12 show images 0 to 4 and every other cell is hidden.
		for(int i=0; i<totalCellCount; i++) {
			
			LinearLayout currFrame = (LinearLayout) this.findViewWithTag(i);
			if(currImageIndex < this.imageList.size()) {
				if(isExpanded) {
					currFrame.addView(this.imageList.get(currImageIndex));
					currFrame.setVisibility(VISIBLE);
					currImageIndex++;
					
				} else {
					// collapsed: only the first cell of each row shows an image
					if(i % maxRowItemsWidth == 0) {
						currFrame.addView(this.imageList.get(currImageIndex));
						currFrame.setVisibility(VISIBLE);
						currImageIndex++;
					} else {
						currFrame.setVisibility(GONE);
					}
				}
				
			} else {
				currFrame.setVisibility(GONE);
			}
			
		}
		this.invalidate();
	}

	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onTaskComplete(ImageHolder[] object) {
		// Builds one FIT_XY ImageView per holder, in holder order, then marks loading as done so
		// that toggles take effect.
		this.imageList = new ArrayList<ImageView>(object.length);
		ImageViewOntouchEffect ontouchEffect = new ImageViewOntouchEffect();
		for(ImageHolder ih : object) {
			ImageView currImageView = new ImageView(this.context);
			currImageView.setLayoutParams(this.itemParams);
			currImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			currImageView.setImageDrawable(ih.getDrawable());
			this.imageList.add(currImageView);
		}
		finishedLoading = true;
		// The grid size depends on how many images there are, so it is built only after the views
		// exist.
		buildGrid();
		reDraw();
	}

	@Override
	public void handleException(Exception exc) {
		
	}
	
	public void setRowItemsWidth(int rowItemsWidth) {
		this.minRowItemsWidth = rowItemsWidth;
	}
	
	public void setRowItemsHeight(int rowItemsHeight) {
		this.rowItemsHeight = rowItemsHeight;
	}
	
	public void setImageHolderList(ArrayList<ImageHolder> holderList) {
		this.imageHolderList = holderList;
	}
	
	public void setRowParams(LinearLayout.LayoutParams llParams) {
		this.rowParams = llParams;
	}
	
	
	public void setColumnParams(LinearLayout.LayoutParams llParams) {
		this.columnParams = llParams;
	}
	
	
	public void setItemParams(LinearLayout.LayoutParams llParams) {
		this.itemParams=llParams;
	}
	
	
	/**
	 * Passes the ImageViews created in onTaskComplete to MemoryUtil for release.
	 */
	public void releaseMemory() {
		MemoryUtil.releaseImageViewList(this.imageList);
	}


}
