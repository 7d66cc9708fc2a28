/*
 * Fills phone live-drawer rows from the ImageHolder list kept by ImageBaseAdapter, which itself
 * creates or reuses the row view. getView caches the row's text and button views in a
 * RowViewHolder tagged under R.string.view_holder_tag, then sets the title, optional show name,
 * time text and colours, and hands the action button to AdaptersUtil. Program data is read from
 * string extensions on each ImageHolder, keyed by cell names such as "cell program start".
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.DateUtil;
import com.calletro.util.ui.CustomTextView;

import java.text.ParseException;
import java.util.List;

public class LiveDrawerSmartphoneAdapter extends ImageBaseAdapter {

    /**
     * View holder for programs in list.
     */
    private static class RowViewHolder {
        ViewGroup mProgramTitlesContainer;
        CustomTextView mProgramName;
        CustomTextView mShowName;
        CustomTextView mProgramTime;
        ImageView mActionButton;
    }

    public LiveDrawerSmartphoneAdapter(Context context, List<ImageLoader.ImageHolder> imageHolder, Mapper mapper) {
        super(context, imageHolder, mapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Call parent method to create or reuse the row.
        View row = super.getView(position, convertView, parent);
        ImageLoader.ImageHolder mProgram = getImageHolders().get(position);
        RowViewHolder rowViewHolder;

        // Only a fresh row is searched and tagged, so a recycled row must already carry a
        // RowViewHolder under the same tag key.
        if (!isConverted(row)) {
            rowViewHolder = new RowViewHolder();
            rowViewHolder.mProgramTitlesContainer = (ViewGroup) row.findViewById(R.id.titles_container);
            rowViewHolder.mProgramName = (CustomTextView) row.findViewById(R.id.program_name_text);
            rowViewHolder.mShowName = (CustomTextView) row.findViewById(R.id.program_show_name);
            rowViewHolder.mProgramTime = (CustomTextView) row.findViewById(R.id.program_time_text);
            rowViewHolder.mActionButton = (ImageView) row.findViewById(R.id.action_button);
            row.setTag(R.string.view_holder_tag, rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) row.getTag(R.string.view_holder_tag);
        }

        //Setting program name and show name
        rowViewHolder.mProgramTitlesContainer.setVisibility(View.VISIBLE);
        rowViewHolder.mProgramName.setText(mProgram.getTitle());

        //Show name can be null.
        String showName = mProgram.getExtension("cell show name");
        // When the show name is null, the show name view is hidden so a recycled row does not
        // show the previous item's show name.
        if (showName != null) {
            rowViewHolder.mShowName.setVisibility(View.VISIBLE);
            rowViewHolder.mShowName.setText(showName);
        } else {
            rowViewHolder.mShowName.setVisibility(View.GONE);
        }

        //Program on air and set live: highlight the row and show its start and end time.
        if (ImageHoldersUtil.isProgramOnAir(mProgram) && ImageHoldersUtil.isProgramSetLive(mProgram)) {
            setRowTextColor(rowViewHolder, mContext.getResources().getColor(R.color.live_drawer_program_name_text_color));
            try {
                // Start and end are server date strings reformatted by GenericDateUtil; if either
                // fails to parse, the time view keeps its current text.
                String timeStart = GenericDateUtil.parseProgramTime(DateUtil.parseServerDate(mProgram.getExtension("cell program start")));
                String timeEnd = GenericDateUtil.parseProgramTime(DateUtil.parseServerDate(mProgram.getExtension("cell program end")));
                rowViewHolder.mProgramTime.setText(timeStart + " - " + timeEnd);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Non-live rows show the preformatted "cell program time" extension in the
            // future-program colour.
            rowViewHolder.mProgramTime.setText(mProgram.getExtension("cell program time"));
            setRowTextColor(rowViewHolder, mContext.getResources().getColor(R.color.future_program_text_color));
        }

        // Run on every bind so a recycled row's button reflects this program.
        AdaptersUtil.handleActionButtonInLiveDrawer(mContext, rowViewHolder.mActionButton, mProgram, null, false);
        return row;
    }

    /**
     * When program status is live/non-live row colors should be changed.
     */
    private void setRowTextColor(RowViewHolder rowViewHolder, int color) {
        rowViewHolder.mProgramName.setTextColor(color);
        rowViewHolder.mShowName.setTextColor(color);
        rowViewHolder.mProgramTime.setTextColor(color);
    }

}
