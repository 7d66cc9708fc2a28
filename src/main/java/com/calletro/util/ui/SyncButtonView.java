/*
 * Shows an animated sync button for a takeover event. When its spinner is tapped, the button
 * spins, animates out and opens the event's link in TakeoverEventActivity, then finishes the host
 * activity. The constructor marks a takeover as in process, inflates the layout into this view and
 * fills the text and images from the event, and onAttachedToWindow plays the entrance. Tapping the
 * background area closes the host activity without opening the link. The context must be an
 * Activity, because both close paths cast it.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.activities.TakeoverEventActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APLink;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.takeover.json.TakeoverEvent;

import java.util.HashMap;

public class SyncButtonView extends RelativeLayout {

	View syncBtnSpinner;
	View syncBtnConainer;
	View syncBg;
	TextView syncBtnText;
	APLink link;

	public SyncButtonView(Context context, TakeoverEvent takeover) {
		super(context);
		
		// Sets an app-wide flag as soon as the view is constructed, before it is attached or
		// shown.
		AppData.setTakeovereventInProcess(true);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(OSUtil.getLayoutResourceIdentifier("sync_button"), this, true);
		
		syncBtnSpinner = findViewById(OSUtil.getResourceId("sync_btn_spinner"));
		syncBtnSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// link is read only when the spinner is clicked, so assigning it later in the
				// constructor still makes it available here.
				handleSynbBtnPressed();
				HashMap<String, String> analyticsParams = new HashMap<String, String>();
				analyticsParams.put("LinkUrl", link.getUrl());
				AnalyticsAgentUtil.logEvent("Sync Button Clicked", analyticsParams);
			}
		});
		

		syncBtnText = (TextView)findViewById(OSUtil.getResourceId("sync_btn_text"));
		syncBtnText.setText(takeover.getSyncButton().getCallForAction());

		syncBtnConainer = findViewById(OSUtil.getResourceId("sync_btn_conainer"));
		syncBg = findViewById(OSUtil.getResourceId("sync_btn_bg"));
		
		setImage(takeover.getSyncButton().getSyncButtonDrawable(), "sync_btn_spinner");
		setImage(takeover.getSyncButton().getBackroundDrawable(), "sync_btn_img");
		
		link = takeover.getLink();
		
		final Activity activity = ((Activity)context);
		View takeoverButton = findViewById(OSUtil.getResourceId("sync_btn_bg"));
		takeoverButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				activity.finish();				
			}
		});
	}
	
	/**
	 * A null drawable leaves whatever image the layout already defines.
	 */
	private void setImage(Drawable img, String elementName) {
		ImageView imageView = (ImageView)findViewById(OSUtil.getResourceId(elementName));
		if (img != null) {
			imageView.setImageDrawable(img);
		}
	}
	


	@Override
	protected void onAttachedToWindow() {
		Animation inAnim = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_in"));
		inAnim.setInterpolator(new OvershootInterpolator(1.05f));

		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				syncBtnText.setVisibility(View.VISIBLE);
			}
		});

		Animation fadeAnim = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_fade_in"));

		syncBtnConainer.startAnimation(inAnim);
		syncBg.startAnimation(fadeAnim);

		AnalyticsAgentUtil.logEvent("Sync Button Exposure");
	}

	/**
	 * Starts the chain rotate, then out, then launch and close; each stage starts from the
	 * previous animation's end callback.
	 */
	protected void handleSynbBtnPressed() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_rotate"));

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handleSyncBtnOut();
			}
		});

		syncBtnSpinner.startAnimation(anim);

	}

	private void handleSyncBtnOut() {
		Animation inAnim = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_out"));
		inAnim.setInterpolator(new AnticipateInterpolator(1.05f));

		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The takeover screen is launched before the host activity is finished.
				TakeoverEventActivity.launchTakeover(getContext(), link.getUrl(),  link.getOrientation(), link.getName());
				handleClose();
			}
		});
		// Both exit animations keep their final state, so the button does not snap back while the
		// takeover launches and the activity finishes.
		inAnim.setFillAfter(true);
		

		Animation fadeAnim = AnimationUtils.loadAnimation(getContext(), OSUtil.getAnimResourceIdentifier("sync_btn_fade_out"));
		fadeAnim.setFillAfter(true);

		syncBtnConainer.startAnimation(inAnim);
		syncBg.startAnimation(fadeAnim);
	}

	

	/**
	 * Finishes the view's context as an activity, the same context cast in the constructor.
	 */
	private void handleClose() {
		Activity activity = (Activity) getContext();
		activity.finish();
	}
}
