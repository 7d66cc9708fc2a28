/*
 * One channel's row in a day schedule: a 24-hour-wide container in which each program is a child
 * view placed by its start time and sized by its duration. loadItems clears the row, records the
 * selected day and starts a ProgramsLoader. When the results arrive, setData inflates a layout
 * chosen by duration, fills it and places it at the pixel position of its start time.
 * updatePageState turns the day into the shared current-time offset and, for today, marks the
 * programs overlapping that offset with a "now" icon.
 */
package com.calletro.genericapp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.IProgramsLoaderListener;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.genericapp.loaders.ProgramsLoader;
import com.calletro.genericapp.utils.APProgramDateUtils;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.genericapp.viewholders.EpgTabletViewHolder;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APProgram;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;

import java.util.Date;
import java.util.List;

public class ScheduleListItem extends ParalellScrollView {

    private LayoutInflater mInflater;
    private Date mCurrentDate;

    public ScheduleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    @Override
    protected void initContainerLayout(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BACKGROUND_COLOR = CustomApplication.getAppContext().getResources().getColor(R.color.epg_scroller_item_bg);
        if (HOUR_IN_PIXELS == 265){
            HOUR_IN_PIXELS = (int)(HOUR_IN_PIXELS * sizeFactorByScreenW) ;
        }
        mItemContainer = new RelativeLayout(context);
        // The container spans 24 hours of pixels, which is the scroll range programs are placed
        // in.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(24 * HOUR_IN_PIXELS, FrameLayout.LayoutParams.MATCH_PARENT);
        mItemContainer.setLayoutParams(params);
        this.addView(mItemContainer);

        // Derived after scaling: 240 pixels per hour gives 4 pixels per minute.
        MINUTE_IN_PIXELS = HOUR_IN_PIXELS / 60f;
    }

    private void addListItem(View programItem, Date startsAt, Date endsAt){

        // One pixel is trimmed at each end, leaving a gap between neighbours. At 4 pixels per
        // minute, 10:00–10:30 gives start 2400 + 1 = 2401 and end 2520 − 1 = 2519, so the item is
        // 118 pixels wide with a left margin of 2401.
        int startPos = getPositionByDate(startsAt) + 1;
        int endPos = getPositionByDate(endsAt) - 1;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(endPos - startPos,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = startPos;

        mItemContainer.addView(programItem, lp);

    }

    private void setTimeOffset(Date date){
        updatePageState(date);
    }

    public int getPositionByMinutes(float minutes){
        // Rounds to the nearest pixel; at 4.4 pixels per minute, 90 minutes gives 396.
        return Math.round(MINUTE_IN_PIXELS * minutes);
    }

    public int getPositionByDate(Date date){
        // Compared against mCurrentDate, which loadItems sets. A date on that day maps to its
        // minute of the day, a date on the previous day is clamped to the row start, and any other
        // date is clamped to the row end at 24 hours.
        int state = APProgramDateUtils.getProgramState(date, mCurrentDate);
        int position = 0;
        if (state == APProgramDateUtils.TODAYS_PROGRAM){
            position = getPositionByMinutes(date.getHours() * 60 + date.getMinutes());
        } else if (state == APProgramDateUtils.YESTERDAYS_PROGRAM) {
            position = 0;
        } else {
            position = getPositionByMinutes(60 * 24);
        }
        return position;
    }

    @Override
    protected void updatePageState(Date currentDate) {
        // For today the offset is the current minute of the day in pixels: at 14:30 with 4 pixels
        // per minute it is 870 × 4 = 3480. A later day puts it at 0, and an earlier day puts it at
        // the full day width.
        Date now = APProgramDateUtils.getCurrentDate();
        if (APProgramDateUtils.isToday(currentDate)){
            currentDate = new Date();
            mTimePixelOffset = getPositionByMinutes(currentDate.getHours() * 60 + currentDate.getMinutes());
            validateViews();
        } else if (currentDate.getTime() > now.getTime()){
            mTimePixelOffset = 0;
        } else {
            mTimePixelOffset = (int) (MINUTE_IN_PIXELS * 60 * 24);
        }

        invalidate();
    }

    /**
     * Skips the programs that ended before the current time and
     * presents the "Now" state button on those currently aired,
     * up to the first program that starts later.
     */
    private void validateViews() {

        if (mItemContainer == null)
            return;

        //scan for views which needs to have a "now" state button
        final int programsCount = mItemContainer.getChildCount();

        // Relies on the children being in start-time order, as setData adds them; the loop ends at
        // the first program that starts after the offset.
        for (int i = 0; i < programsCount; i++){
            View programView = mItemContainer.getChildAt(i);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) programView.getLayoutParams();

            //skip items that ended before the current time, stop at the first item that starts after it
            if (layoutParams.leftMargin + layoutParams.width <= mTimePixelOffset){
                continue;
            }
            if (layoutParams.leftMargin > mTimePixelOffset){
                break;
            }

            final ImageView actionBtn = (ImageView) programView.findViewById(R.id.ivReminder);
            if (actionBtn != null) {
                displayNowIcon(actionBtn);
            }
        }
    }

    public void loadItems(ChannelHolder epgScheduleHolder, final Date selectedDay, final int position, final EpgTabletViewHolder holder) {
        // Clearing first means a reused row does not keep programs from its earlier channel or
        // day.
        mItemContainer.removeAllViews();
        mCurrentDate = selectedDay;

        // The offset is static, so only the first load across all rows computes it here.
        if (mTimePixelOffset == -1){
            setTimeOffset(selectedDay);
        }
        if (epgScheduleHolder.getChannel() != null) {

            IProgramsLoaderListener onProgramsLoadedListener = new IProgramsLoaderListener() {
                @Override
                public void onProgramsLoaded(List<APProgram> programList) {
                    // Results are applied only if the holder is still bound to the position this
                    // load was started for; otherwise they are dropped.
                    if (position == holder.itemPosition){
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        setData(programList);
                    }
                }

                @Override
                public void onProgramsLoadException(Exception exception) {
                    if (position == holder.itemPosition){
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            };

            ProgramsLoader programLoader = new ProgramsLoader(onProgramsLoadedListener , epgScheduleHolder.getChannel().getId());
            // The progress bar stays visible until one of the callbacks above hides it for the
            // same position.
            holder.progressBar.setVisibility(View.VISIBLE);
            programLoader.loadPrograms(selectedDay);
        }
    }

    private void setData(List<APProgram> programList) {
        for (final APProgram program : programList) {
            // A null view means the program is shorter than 15 minutes, so nothing is added for
            // it.
            View programItem = getInflatedView(program);
            if (programItem == null) {
                continue;
            }
            updateInflatedItem(programItem, program);
            Date dateStarts = APProgramDateUtils.getDateFromString(program.getStarts_at());
            Date dateEnds =APProgramDateUtils.getDateFromString(program.getEnds_at());
            addListItem(programItem, dateStarts, dateEnds);
        }
    }

    /**
     * Chooses the layout by duration: under 15 minutes gets none, 15 up to but not including 30
     * gets short, 30 through 45 gets medium, and anything longer gets long. A program spanning
     * more than a day also gets medium.
     */
    private View getInflatedView(APProgram program) {
        Date dateStarts = APProgramDateUtils.getDateFromString(program.getStarts_at());
        Date dateEnds =APProgramDateUtils.getDateFromString(program.getEnds_at());
        long duration = (dateEnds.getTime() - dateStarts.getTime());

        View programView = null;

        if (duration < M15) {
            return null;
        } else if (duration >= M15 && duration < M30){
            // A 20-minute program lands here: 1200000 ms is at least M15 and below M30.
            programView = mInflater.inflate(R.layout.short_show_list_item, null);
        } else if ((duration >= M30 && duration <= M45) || GenericDateUtil.isProgramExceedingOneDay(dateStarts, dateEnds)){
            // A 45-minute program still counts as medium, because M45 is included. The RTL variant
            // is used only when the isRtl property parses as true; a missing property parses as
            // false.
            programView = mInflater.inflate(
                    !Boolean.parseBoolean(AppData.getProperty("isRtl")) ?
                            R.layout.medium_show_list_item : R.layout.medium_show_list_item_rtl,
                    null);
        } else {
            // A 60-minute program lands here unless it spans more than one day.
            programView = mInflater.inflate(
                    !Boolean.parseBoolean(AppData.getProperty("isRtl")) ?
                            R.layout.long_show_list_item : R.layout.long_show_list_item_rtl,
                    null);
        }

        return programView;
    }

    private void updateInflatedItem(View programView, final APProgram program) {
        //init program name
        TextView tvProgramTitle = (TextView) programView.findViewById(R.id.tvEPGProgramName);
        if (tvProgramTitle != null) {
            tvProgramTitle.setText(program.getName());
        }

        //init show name
        TextView tvShowName = (TextView) programView.findViewById(R.id.tvEPGShowName);
        if(tvShowName != null && program.getShowCategory() != null){
            tvShowName.setText(program.getShowCategory().getName());
        }

        //init program durations string
        String startTime = APProgramDateUtils.getProgramDuration(program.getStarts_at());
        String endTime = APProgramDateUtils.getProgramDuration(program.getEnds_at());
        // Shown as the start and end times joined by " - ".
        StringBuilder programDurations = new StringBuilder().append(startTime).append(" - ").append(endTime);
        TextView tvDurations = (TextView) programView.findViewById(R.id.tvEPGProgramDuration);
        if (tvDurations != null) {
            tvDurations.setText(programDurations);
        }

        // The live flag is a string compared with "true", and calling equals on it requires a
        // non-null value.
        if (program.getIs_live().equals("true")) {
            programView.findViewById(R.id.bottom_line).setVisibility(VISIBLE);
        }


        ImageView actionBtn = (ImageView) programView.findViewById(R.id.action_button);
        if (actionBtn != null) {
            initProgramState(actionBtn, program, programView);
        }

        // Requires the layout to contain rlRoot. The dialog casts this view's context to Activity,
        // so the row must live in an Activity.
        programView.findViewById(R.id.rlRoot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View itemView) {
                if (program != null && GenericAppConfigurationUtil.isIntermediateSupported()) {
                    final ImageLoader.ImageHolder imageHolder = ImageHoldersUtil.createProgramHolder(program, null, "");
                    GenericAppUIUtil.showNewIntermediateDialog((Activity)getContext(), itemView, null,
                            imageHolder, new OnReminderSetListener() {
                                @Override
                                public void onClicked(boolean updateState) {

                                }
                            },  GenericAppConstants.ReminderScreenType.EPG);
                }
            }
        });
    }

    /**
     * Assign the action button with the state of the program
     * and show the live indicators for live programs.
     * @param actionButton - the button which represent the item state
     */
    private void initProgramState(ImageView actionButton, APProgram program, View itemView) {
        DateUtil.ProgramState programState = DateUtil.getProgramState(program);

        ImageView ivLiveIcon = (ImageView) itemView.findViewById(R.id.in_app_live_icon);
        if (program.getIs_live().equals("true")) {
            itemView.findViewById(R.id.bottom_line).setVisibility(VISIBLE);
            if (ivLiveIcon != null){
                ivLiveIcon.setVisibility(VISIBLE);
            }
        }
        // ON_AIR passes true as the last argument; ENDED and FUTURE both pass false.
        switch (programState) {
            case ENDED:
                AdaptersUtil.handleActionButtonInEpg(this.getContext(), actionButton, ImageHoldersUtil.createProgramHolder(program, null, ""), null, false);
                break;
            case ON_AIR:
                AdaptersUtil.handleActionButtonInEpg(this.getContext(), actionButton, ImageHoldersUtil.createProgramHolder(program, null, ""), null, true);
                break;
            case FUTURE:
                AdaptersUtil.handleActionButtonInEpg(this.getContext(), actionButton, ImageHoldersUtil.createProgramHolder(program, null, ""), null, false);
                break;
        }
    }

    private void displayNowIcon(ImageView actionBtn) {
        actionBtn.setVisibility(View.VISIBLE);
        Drawable nowIcon = getResources().getDrawable(R.drawable.epg_now_icon);
        actionBtn.setImageDrawable(nowIcon);
        // Removes any earlier listener and clickability, so the "now" icon does nothing when
        // tapped.
        actionBtn.setOnClickListener(null);
        actionBtn.setClickable(false);
    }

}
