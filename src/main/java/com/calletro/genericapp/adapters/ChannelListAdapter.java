/*
 * Binds a list of ChannelHolder entries to smartphone channel rows, each showing a channel image,
 * a status line and a program name. getView picks an RTL or LTR row layout from the isRtl
 * property, starts the image load, and fills both texts from the channel's next program through
 * checkNowProgramm. When a holder is not yet marked updated, getView also starts an
 * APChannelLoader request. Its callback stores the fetched next program on the holder's channel,
 * redraws the texts only if the row still carries the same channel tag, and marks the holder
 * updated so later binds skip the request.
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.loaders.CustomImageLoader;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APChannelLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APProgram;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing list held by reference; count, items and ids all read it directly, and the loader
     * callback writes into its channels.
     */
    private List<ChannelHolder> apProgramsHolders;
    /**
     * Row height in pixels applied on every bind; it is cast to int there, so a value of 48.9
     * gives rows 48 pixels high.
     */
    private double mCellHeight;

    public ChannelListAdapter(Context context, List<ChannelHolder> apProgramsHolders, double cellHeight) {
        this.context = context;
        this.apProgramsHolders = apProgramsHolders;
        mCellHeight = cellHeight;
    }

    @Override
    public int getCount() {
        return apProgramsHolders.size();
    }

    @Override
    public ChannelHolder getItem(int i) {
        return apProgramsHolders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the channel id, so two holders for the same channel report the same
        // id.
        return Long.valueOf(apProgramsHolders.get(i).getChannel().getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // Only a missing row is inflated; a recycled convertView keeps whichever direction layout
        // it was first inflated with.
        if (rowView == null) {

            LayoutInflater inflater;

            inflater = LayoutInflater.from(context);

            boolean isRtl = Boolean.parseBoolean(AppData.getProperty("isRtl"));
            if (isRtl) {
                rowView = inflater.inflate(R.layout.channel_list_smartphone_row_rtl, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.channel_list_smartphone_row, parent, false);
            }

        }

        ImageView imageView = (ImageView) rowView.findViewById(R.id.ivChannelRowImage);
        // The image and both texts are cleared first because a recycled row still shows the
        // previous channel until the new load and program state fill it.
        imageView.setImageDrawable(null);
        final TextView title = (TextView) rowView.findViewById(R.id.tvChannelRowTitle);
        final TextView nowOnlyText = (TextView) rowView.findViewById(R.id.tvChannelRowStatus);
        nowOnlyText.setText("");
        title.setText("");

        final APChannel ch = getItem(position).getChannel();
        // The channel object is tagged on the title view so the async callback can tell, by
        // identity, whether this row has since been rebound to another channel.
        title.setTag(R.id.tvChannelRowTitle, ch);

        ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder("");
        imageHolder.setUrl(ch.getImage_json("channel_smartphone_epg"));
        CustomImageLoader loader = new CustomImageLoader(imageView, imageHolder);
        loader.loadImage();

        // The flag is set only in onTaskComplete and handleException does nothing, so after a
        // failed request the flag stays false and the next bind asks again.
        if (!getItem(position).isUpdated()) {
            APChannelLoader loader1 = new APChannelLoader(new AsyncTaskListener<APChannel>() {
                @Override
                public void onTaskStart() {}

                @Override
                public void onTaskComplete(APChannel result) {
                    // update the channel holder
                    apProgramsHolders.get(position).getChannel().setNext_program(result.getNext_program());
                    // title and nowOnlyText belong to the row as it was bound at request time.
                    // They are only written if the row still shows this channel.
                    if (title.getTag(R.id.tvChannelRowTitle) == ch) {
                        checkNowProgramm(result.getNext_program(), title, nowOnlyText);
                    }
                    // mark the item as updated
                    getItem(position).setUpdated(true);
                }

                @Override
                public void handleException(Exception e) {
                }
            }, ch.getId(), AppData.getProperty("accountId"));
            loader1.loadBean();
        }

        // Draws the texts at once from whatever next program the channel already holds; a later
        // callback may overwrite them.
        checkNowProgramm(ch.getNext_program(), title, nowOnlyText);

        // Sets the height on the layout params created when the row was inflated against the
        // parent.
        rowView.getLayoutParams().height = (int) this.mCellHeight;

        return rowView;
    }

    /**
     * A null program, an unparsable future start, or a future start outside the coming week leaves
     * both views as they were, which after getView means blank.
     */
    public void checkNowProgramm(APProgram nextProgram, TextView programName, TextView statusDescription) {
        if (nextProgram != null) {

            DateUtil.ProgramState state = DateUtil.getProgramState(nextProgram);
            switch (state) {
                case ON_AIR:
                   ((CustomTextView) statusDescription).setTextFromKey("now_on");
                    programName.setText(nextProgram.getName());
                    break;
                case ENDED:
                    statusDescription.setText("");
                    programName.setText("");
                    break;
                case FUTURE:
                    Date nextProgramStartDate = null;
                    String nextProgramstarts_at = nextProgram.getStarts_at();
                    try {
                        nextProgramStartDate = DateUtil.parseServerDate(nextProgramstarts_at);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (nextProgramStartDate != null) {
                        Calendar now = Calendar.getInstance();
                        Calendar nextWeek = Calendar.getInstance();
                        nextWeek.add(Calendar.DAY_OF_YEAR, 7);
                        long currMillis = now.getTimeInMillis();
                        long futureMillis = nextWeek.getTimeInMillis();

                        // Both bounds are inclusive: with now at 10:00 on a Monday, a start at
                        // 09:59 that day or at 10:01 the next Monday is skipped, while 22:30 on
                        // Thursday shows as the next_at text plus " 22:30".
                        if (currMillis <= nextProgramStartDate.getTime() && nextProgramStartDate.getTime() <= futureMillis) {
                            // Only hour and minute are shown, so a start six days away reads the
                            // same as one later today.
                            String nextAt = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(nextProgramStartDate);
                            statusDescription.setText(StringUtil.getTextFromKey("next_at") + " " + nextAt);
                            programName.setText(nextProgram.getName());
                        }
                    }
                    break;
            }
        }
    }

}
