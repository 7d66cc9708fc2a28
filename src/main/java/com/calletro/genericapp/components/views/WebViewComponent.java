/*
 * Web-page component that, once init has sized and configured its embedded web view, loads one URL
 * taken from the first loaded holder. init reads padding and scroll settings from the component
 * metadata and has to run before onHoldersDataLoaded, because setUrl does nothing while webView is
 * null. onHoldersDataLoaded picks the URL extension from the holder's cell type, and setUrl
 * appends a tablet flag before loading it.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.APWebView;

import java.util.ArrayList;

/**
 * Component that loads url to WEBView filled by view.
 */

public class WebViewComponent extends StandAloneComponentLayout {
	
	private APWebView webView;
	
	protected int mLeftPadding = 0;
	protected int mRightPadding = 0;

	public WebViewComponent(Context context) {
		super(context);
	}
	
	public WebViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void init(ComponentMetaData pComponentMetaData) {
		super.init(pComponentMetaData);
		// A non-zero side padding overrides both per-side values. Side padding 8 gives 8 dp on
		// each side, while side padding 0 with left 4 and right 6 gives 4 dp and 6 dp; each value
		// is converted to pixels.
		mLeftPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : pComponentMetaData.getLeftPadding());
		mRightPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ? getMetaData().getSidePadding() : pComponentMetaData.getRightPadding());
		
		webView = findViewById(R.id.web_view);
		
		// The cast requires the web view's parent to use MarginLayoutParams, and the params are
		// set back so the new margins take effect.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
		layoutParams.leftMargin = mLeftPadding;
		layoutParams.rightMargin = mRightPadding;
		webView.setLayoutParams(layoutParams);
		
		boolean internalScroll = pComponentMetaData.isInternalSctoll();
		setInternalScroll(internalScroll);
	}

	@Override
	protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> list) {
		
	}

	@Override
	protected void onHoldersDataLoaded() {
		if(holders != null && !holders.isEmpty()) {
			// Only the first holder is used, and cell types other than LINK and ATOM_LINK load
			// nothing.
			String cellType = holders.get(0).getExtension("cell type");
			if (GenericAppConstants.CellItemType.LINK.name().equals(cellType)) {
				setUrl(holders.get(0).getExtension("cell link url type"));
			} else if (GenericAppConstants.CellItemType.ATOM_LINK.name().equals(cellType)) {
				setUrl(holders.get(0).getExtension("atom entry link"));
			}
		}
	}

	private void setUrl(String url) {
		if (webView != null && !StringUtil.isEmpty(url)) {
			// The separator depends on whether a query already exists: "page" becomes
			// "page?isTablet=false", and "page?id=1" becomes "page?id=1&isTablet=true".
			String extUrl = url + ((url.contains("?")) ? "&" : "?");
			extUrl += "isTablet=" + (APUIUtils.shouldUseTabletBehavior() ? "true" : "false");
			// Zoom is enabled only when the first holder's is_zoom_enabled extension parses as
			// true, so a missing value means no zoom.
			webView.loadUrl(getContext(), extUrl, Boolean.parseBoolean(holders.get(0).getExtension("is_zoom_enabled")));
		}

	}

	public void setInternalScroll(boolean isInternalScroll){
		// Passing false installs nothing, so a listener set by an earlier true call stays in
		// place.
		if (isInternalScroll && webView != null) {
			webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View pView, MotionEvent event) {
					// While a gesture is in progress the parent is told not to intercept, so the
					// web view scrolls its own content; on ACTION_UP interception is allowed
					// again. Returning false leaves the event to the web view's normal handling.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						webView.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						webView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					return false;
				}
			});
		}
	}
}
