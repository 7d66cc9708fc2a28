/*
 * Binds a list of schedule programs to list rows, choosing an RTL or LTR row layout once at
 * construction. For each row getView gets the program's air state from DateUtil. It fills in the
 * title, start time, category, optional episode text and image, and the live badge. It then styles
 * the action button and the background for that state. On tablets the background goes to two inner
 * containers through setTabletEpgBackgroundDrawable rather than to the row itself.
 */
package com.calletro.genericapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.genericapp.loaders.CustomImageLoader;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class SchedulePageListAdapter extends BaseAdapter {

	private Context context;
	private List<APProgram> list;
	private LayoutInflater layoutInflater;
	/**
	 * Read once in the constructor. getView picks both the layout and the title view id from it,
	 * so a recycled row always has the ids that are looked up.
	 */
	private boolean isRTL;

	public SchedulePageListAdapter(Context context, List<APProgram> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		isRTL = AppData.isRTL();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public APProgram getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A row is inflated only when none is recycled. A reused row still carries the previous
		// program's texts, visibilities and listeners, which the code below overwrites.
		if (view == null) {

			int viewType = isRTL ? R.layout.schedule_row_item_rtl
					: R.layout.schedule_row_item;
			view = layoutInflater.inflate(viewType, parent, false);

		}

		int textViewID = isRTL ? R.id.rtlTvChannelNameTitle
				: R.id.tvScheduleTitle;
		TextView tvScheduleTitle = (TextView) view.findViewById(textViewID);
		TextView tvScheduleDescription = (TextView) view
				.findViewById(R.id.tvScheduleDescription);
		// Hidden by default; it is shown again below only when the program has a show category.
		tvScheduleDescription.setVisibility(View.GONE);
		TextView tvScheduleTime = (TextView) view
				.findViewById(R.id.tvScheduleRowTime);
		ImageView actionButton = (ImageView) view
				.findViewById(R.id.action_button);

		ImageView live_icon = ((ImageView) view
				.findViewById(R.id.in_app_live_icon));

		final APProgram program = getItem(position);

		DateUtil.ProgramState programState = DateUtil.getProgramState(program);

		// The badge shows only when the program's is_live string is exactly "true" and the
		// configured live mode is PARTIAL. getIs_live() must not return null here, and the null
		// check covers layouts without the badge view.
		if (program.getIs_live().equals("true") && live_icon != null
				&& GenericAppConfigurationUtil.getLiveMode().toString().equals(LiveMode.PARTIAL.toString())) {
			live_icon.setVisibility(View.VISIBLE);

		} else if (live_icon != null) {

			live_icon.setVisibility(View.GONE);
		}

		TextView tvEpisodeDescription = (TextView) view.findViewById(R.id.tvEpisodeDescription);
		ImageView episodeImage = (ImageView) view.findViewById(R.id.ivEpisodeImage);

		if (tvEpisodeDescription != null) {
			// Cleared first so a recycled row does not keep the previous program's description
			// when this program has none.
			tvEpisodeDescription.setText("");
			String description = program.getDescription();
			if (!StringUtil.isEmpty(description)) {
				tvEpisodeDescription.setText(description);
			}
		}
		if (episodeImage != null) {
			ImageView imgMask = (ImageView) view.findViewById(R.id.ivEpisodeImageMask);
			int episodeImageMaskID = OSUtil.getDrawableResourceIdentifier("episode_image_mask");
			int episodeOnAirImageMaskID = OSUtil.getDrawableResourceIdentifier("on_air_episode_image_mask");

			// The mask is applied only if the view exists and both drawable names resolve to
			// positive ids. The on-air variant is used only for ON_AIR programs.
			if(imgMask != null && episodeImageMaskID > 0 && episodeOnAirImageMaskID > 0) {
				imgMask.setVisibility(View.VISIBLE);
				//background's mask
				if(programState != DateUtil.ProgramState.ON_AIR) {
					imgMask.setImageResource(episodeImageMaskID);
				}else {
					imgMask.setImageResource(episodeOnAirImageMaskID);
				}
			}

			ImageLoader.ImageHolder imageHolder = ImageHoldersUtil.createProgramHolder(program, null, "");
			// The placeholder is set before the load starts, so the row does not show the previous
			// program's image while the new one arrives.
			episodeImage.setImageResource(R.drawable.wrapper_cell_placeholder);
			CustomImageLoader imageLoader = new CustomImageLoader(episodeImage, imageHolder);

			imageLoader.loadImage();
		}

		// The start time becomes epoch milliseconds and is printed with the hourDateFormat string
		// resource in the default locale; a pattern such as HH:mm renders a 9:05 PM start as
		// 21:05.
		long lExpiryDate = DateUtil.getOrderDate(program.getStarts_at()).getTime();
		String hourDateFormat = CustomApplication.getAppContext().getResources().getString(R.string.hourDateFormat);
		SimpleDateFormat sdf = new SimpleDateFormat(hourDateFormat, Locale.getDefault());
		Date resultdate = new Date(lExpiryDate);
		String startsAt = sdf.format(resultdate);

		tvScheduleTime.setText(startsAt);
		tvScheduleTitle.setText(program.getName());

		APCategory showCat = program.getShowCategory();
		if (null != showCat) {
			tvScheduleDescription.setText(showCat.getName());
			tvScheduleDescription.setVisibility(View.VISIBLE);
		} else {
			if(APUIUtils.shouldUseTabletBehavior()) {
				tvScheduleDescription.setVisibility(View.GONE);
			}
		}
		// Each handled state sets the action button visibility and the background, since a
		// recycled row may have been styled for a different state.
		switch (programState) {

		case ENDED:
			// Ended programs keep the button's space in the row (INVISIBLE, not GONE) but lose its
			// listener and clickability.
			actionButton.setVisibility(View.INVISIBLE);
			actionButton.setOnClickListener(null);
			actionButton.setClickable(false);
			if(APUIUtils.shouldUseTabletBehavior()) {
				setTabletEpgBackgroundDrawable(view, R.color.epg_program_cell_bg);
			} else {
				view.setBackgroundDrawable(context.getResources().getDrawable(R.color.epg_program_cell_bg));
			}
			break;

		case ON_AIR:
			actionButton.setVisibility(View.VISIBLE);
			ImageLoader.ImageHolder imageHolder = ImageHoldersUtil
					.createImageHolder(program, null, "large_thumbnail");

			AdaptersUtil.handleActionButtonInEpg(context, actionButton,
					imageHolder, null, false);

			if(APUIUtils.shouldUseTabletBehavior()) {
				setTabletEpgBackgroundDrawable(view, R.color.epg_current_program_cell_bg);
			} else {
				view.setBackgroundDrawable(context.getResources().getDrawable(
						R.color.epg_current_program_cell_bg));
			}
			break;

		case FUTURE:
			if(APUIUtils.shouldUseTabletBehavior()) {
				setTabletEpgBackgroundDrawable(view, R.color.epg_program_cell_bg);
			} else {
				view.setBackgroundDrawable(context.getResources().getDrawable(R.color.epg_program_cell_bg));
			}
			view.setBackgroundDrawable(context.getResources().getDrawable(R.color.epg_program_cell_bg));
			actionButton.setClickable(true);
			actionButton.setVisibility(View.VISIBLE);

			ImageLoader.ImageHolder imageHolder1 = ImageHoldersUtil
					.createImageHolder(program, null, "large_thumbnail");

			AdaptersUtil.handleActionButtonInEpg(context, actionButton,
					imageHolder1, null, false);
			break;

		default:
			break;
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	private void setTabletEpgBackgroundDrawable(View view, int colorResource){
		view.findViewById(R.id.rlEpisodeContainer).setBackground(context.getResources().getDrawable(colorResource));
		int left = view.findViewById(R.id.rlEpisodeDetailsContainer).getPaddingLeft();
		view.findViewById(R.id.rlEpisodeDetailsContainer).setBackground(context.getResources().getDrawable(colorResource));
		view.findViewById(R.id.rlEpisodeDetailsContainer).setPadding(left, 0, 0, 0);
	}
	/**
	 * Only rebinds the visible rows and logs the position; the position does not change which rows
	 * are drawn.
	 */
	public void updatePosition(int position) {
		notifyDataSetChanged();
		Log.d("tag", " public void updatePosition(int position) { " + position);
	}
}
