/*
 * Toggles an item's favorite state when a view is clicked, shows a custom toast centered
 * vertically that says whether the item is now a favorite, logs an analytics event, and flips the
 * clicked view's selected flag. Clicks within two seconds of the last accepted click are ignored.
 * The time of that last accepted click is the only state kept between clicks.
 */
package com.calletro.genericapp.listeners;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.HashMap;
import java.util.Map;

public class FavoritesButtonClickListener implements OnClickListener {

	private ImageLoader.ImageHolder mHolder;
	private Context mContext;
	/**
	 * Time in milliseconds of the last accepted click. Zero means no click yet, and the guard
	 * below always accepts that case.
	 */
	long lastTimePressed;
	private boolean calledFromPromotion;

	public FavoritesButtonClickListener(Context context, ImageLoader.ImageHolder mHolder, boolean calledFromPromotion){
		this.mContext = context;
		this.mHolder = mHolder;
		this.calledFromPromotion = calledFromPromotion;
	}

	@Override
	public void onClick(View v) {

		// A click is handled only if more than 2000 ms have passed since the last accepted one.
		// For example, after a click at 10,000, a click at 11,500 is dropped and one at 12,001 is
		// handled.
		if ((System.currentTimeMillis() > lastTimePressed + 2000) || (lastTimePressed == 0)) {

			View toastView;
			ImageView toastImage;
			TextView toastText;
			Map<String, String> favoritesItemParams = new HashMap<String, String>();

			// The timestamp is updated before the work starts, so the two-second window is
			// measured from the start of this click.
			lastTimePressed = System.currentTimeMillis();

			LayoutInflater inflater = OSUtil.getLayoutInflater(mContext);
			toastView = inflater.inflate(R.layout.favorites_toast_layout, null, false);
			toastImage = (ImageView) toastView.findViewById(R.id.favorites_toast_image);
			toastText = (TextView) toastView.findViewById(R.id.favorites_toast_text);

			// The toggle runs first, and the branch below then reads the state back with
			// isInFavorites. The icon, text and "Favorites Status" value therefore describe the
			// state after the toggle.
			FavoritesClientUtil.toggleFavoriteState(mHolder);

			if (FavoritesClientUtil.isInFavorites(mHolder.getImageId())) {
				toastImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_notification));
				((CustomTextView)toastText).setTextFromKey("added_to_favorites_string");
				favoritesItemParams.put("Favorites Status", "Marked");
			} else {
				toastImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_notification_off));
				((CustomTextView)toastText).setTextFromKey("removed_from_favorites_string");
				favoritesItemParams.put("Favorites Status", "Unmarked");
			}

			Toast GalmingToast = new Toast(mContext);
			GalmingToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			GalmingToast.setDuration(Toast.LENGTH_SHORT);
			GalmingToast.setView(toastView);
			GalmingToast.show();

			favoritesItemParams.put("Item Name", mHolder.getTitle());
			favoritesItemParams.put("Show Name", mHolder.getExtension("cell show name"));
			// When the season extension is empty, the analytics parameter becomes "Promoted
			// Items".
			favoritesItemParams.put("Season Name", StringUtil.isEmpty(mHolder.getExtension("cell Season Name"))? "Promoted Items" : mHolder.getExtension("cell Season Name"));
			favoritesItemParams.put("TLC Name", mHolder.getExtension("cell top level category name"));

			AnalyticsAgentUtil.logEvent("VOD Item: Marked/Unmarked as Favorite", favoritesItemParams);

			// The selected flag is inverted from its own current value and is not read from the
			// favorites store.
			v.setSelected(!v.isSelected());
		}
	}


}
