/*
 * Shows the header strip of a component. A caller first passes the component metadata and an image
 * holder to setData, then inflates a named layout into this view with init, then calls
 * populateHeader. populateHeader reads both the stored metadata and the inflated view. It applies
 * side padding, the background, the title, the tap indicator and the header image. It then wires
 * the click action and tints the colorable views.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.HeaderGenericActivity;
import com.calletro.genericapp.analytics.CellClickAnalyticsUtil;
import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

public class HeaderLayout extends RelativeLayout {

	private static final String TAG = "HeaderLayout";

	private ComponentHeaderMetaData headerMetadata;
	private ImageLoader.ImageHolder headerHolder;
	private View headerView;
	private ComponentMetaData componentMetaData;
	private CellClickAnalyticsUtil clickAnalytics = new CellClickAnalyticsUtil();

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderLayout(Context context) {
		super(context);
	}


	/**
	 * Stores the component and its header metadata. These must be set before populateHeader or any
	 * click, because both read them without null checks.
	 */
	public void setData(ComponentMetaData componentMetaData,
						ImageLoader.ImageHolder headerHolder) {
		this.componentMetaData = componentMetaData;
		this.headerHolder = headerHolder;
		headerMetadata = this.componentMetaData.getHeader();
	}

	/**
	 * The layout is looked up by resource name. Because inflate attaches to this view, it returns
	 * this view itself, so headerView is this HeaderLayout with the inflated layout as its first
	 * child.
	 */
	public void init(String layoutName) {
		int layoutId = OSUtil.getLayoutResourceIdentifier(layoutName);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The returned root is this layout, not the inflated one. Lookups through headerView
		// therefore search this whole view.
		headerView = inflater.inflate(layoutId, this, true);
	}

	public void populateHeader() {
		TextView headerTextView;
		setPadding(
				OSUtil.convertDPToPixels(headerMetadata.getSidePadding()),
				0,
				OSUtil.convertDPToPixels(headerMetadata.getSidePadding()),
				0
		);
		// The background color is applied only outside UI-builder mode. A color resource name from
		// the header metadata is resolved to its id, and the color is set on the inflated layout's
		// top view, which is child 0.
		if (!GenericAppConfigurationUtil.isUIBuilder()){
			ViewGroup viewGroup = (ViewGroup) headerView;
			viewGroup.getChildAt(0).setBackgroundColor(getContext().getResources().getColor(OSUtil.getColorResourceIdentifier(componentMetaData.getHeader().getBackgroundColor())));
		}

		// Title
		String headerTitle = StringUtil.isEmpty(headerMetadata.getTitle()) ? headerHolder.getTitle() : headerMetadata.getTitle();
		// The metadata title wins unless it is empty; then the holder's title is used. When
		// shouldShowTitle is false, the text is cleared to null rather than the view being hidden.
		headerTextView = (TextView) headerView.findViewById(R.id.header_primary_text);
		if (headerTextView != null) {
			headerTextView.setText(headerMetadata.shouldShowTitle() ? headerTitle : null);
		}

		// The tap indicator is optional in the layout. When present, it is shown or removed from
		// layout (GONE) by the metadata flag.
		ImageView viewImage = (ImageView) findViewById(R.id.tap_indication_image);
		if (viewImage != null) {
			if (headerMetadata.shouldShowActionImage()) {
				viewImage.setVisibility(View.VISIBLE);
			} else {
				viewImage.setVisibility(View.GONE);
			}
		}

		// The header image view is found by resource name and is optional. A layout without it
		// simply shows no image.
		ImageView imageView = (ImageView) findViewById(OSUtil.getResourceId("header_image"));
		if (imageView != null) {
			ComponentsUtil.loadScaledImage(getContext(), imageView,
					headerHolder);
		}

		// The click action is chosen on every populate. Every branch sets a listener or null, so a
		// stale action from earlier data is replaced.
		setClickListener();
		setColorableViews();
	}

	private void setColorableViews() {
		// Every view tagged CMS_color_1 is tinted with the color parsed from the holder's "generic
		// cms color" extension.
		GenericAppUIUtil.setViewColor(GenericAppUIUtil.getViewsByTag(headerView, "CMS_color_1"), ColorUtil.getColorFromString(headerHolder.getExtension("generic cms color")));
	}

	/**
	 * Clickable headers pick a target at click time, in this order: the header_action_url
	 * extension, the generic-screen flag, UI-builder mode, and finally the header activity for the
	 * data source. A non-clickable header still opens its target screen in UI-builder mode if one
	 * is set.
	 */
	private void setClickListener() {
		if (headerMetadata.isClickable()) {
			headerView.setOnClickListener(v -> {
				// The analytics event is sent before any navigation, whichever branch follows.
				clickAnalytics.reportHeaderClicked(componentMetaData);
				String action_url = headerHolder.getExtension("header_action_url");
				if (action_url != null) {
					UrlSchemeUtil.handleInternalUrlScheme(getContext(), action_url);
				} else if (headerMetadata.isGenericScreen()) {
					loadGenericScreenFromMetaData();
				} else if (GenericAppConfigurationUtil.isUIBuilder()) {
					loadGenericScreenFromHeaderMetaData();
				} else {
					HeaderGenericActivity.launchHeaderActivity(getContext(),
							componentMetaData.getDataSourceId(),
							componentMetaData.getSourceType());
				}
			});
		} else if (GenericAppConfigurationUtil.isUIBuilder() && StringUtil.isNotEmpty(componentMetaData.getHeader().getTargetScreen())) {
			headerView.setOnClickListener(v -> loadGenericScreenFromHeaderMetaData());
		} else {
			headerView.setOnClickListener(null);
		}
	}

	/**
	 * Opens the component's own screen ID. The holder's title serves as both the data source title
	 * and the screen title.
	 */
	private void loadGenericScreenFromMetaData() {
		GenericFragmentUtil.DataSourceHolder dataSourceHolder =
				new GenericFragmentUtil.DataSourceHolder(
						componentMetaData.getSourceType().name(),
						componentMetaData.getDataSourceId(),
						componentMetaData.getDataSourceUiTag(),
						headerHolder.getTitle());
		GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions
				(headerHolder.getTitle(), "Generic", null);
		GenericSetActivity.launchGenericSetActivityWithScreenId(getContext(), dataSourceHolder, options, componentMetaData.getScreenID());
	}

	/**
	 * Opens the header's target screen using the component's title. The data source is flagged as
	 * targeted by the header so the opened screen can tell.
	 */
	private void loadGenericScreenFromHeaderMetaData() {
		GenericFragmentUtil.DataSourceHolder dataSourceHolder =
				new GenericFragmentUtil.DataSourceHolder(
						componentMetaData.getSourceType().name(),
						componentMetaData.getDataSourceId(),
						componentMetaData.getDataSourceUiTag(),
						componentMetaData.getTitle());
		dataSourceHolder.setTargetedByHeader(true);
		GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions
				("Generic", componentMetaData.getSourceType().name(), componentMetaData.getTitle());
		GenericSetActivity.launchGenericSetActivityWithScreenId(getContext(), dataSourceHolder, options, componentMetaData.getHeader().getTargetScreen());
	}

}
