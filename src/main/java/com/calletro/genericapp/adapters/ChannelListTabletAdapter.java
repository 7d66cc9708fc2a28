/*
 * Feeds tablet EPG rows, each a channel logo beside a horizontally scrolling ScheduleListItem that
 * loads that channel's programs for the selected day, and also supplies the seven day-tab titles
 * and dates. The selected day lives in mCurrentDate: it starts from
 * APProgramDateUtils.getCurrentDate, setCurrentItem replaces it and rebinds every row, and
 * validate broadcasts it through the SlidingObservable singleton. Each newly inflated row
 * registers its schedule view's observer with that singleton, so rows can follow page changes. Day
 * names sit in a static array that every instance refills when it is built.
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.helpers.SlidingObservable;
import com.calletro.genericapp.loaders.CustomImageLoader;
import com.calletro.genericapp.utils.APProgramDateUtils;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.genericapp.viewholders.EpgTabletViewHolder;
import com.calletro.genericapp.views.ScheduleListItem;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelListTabletAdapter extends BaseAdapter {

    /**
     * Milliseconds in one day, 86,400,000, used to step whole days from the current date.
     */
    private static final long DAY = 1000 * 3600 * 24;
    /**
     * Localized day names indexed Sunday=0 to Saturday=6, that is Calendar.DAY_OF_WEEK minus one;
     * being static, each new instance rewrites it for all instances.
     */
    private static String[] days = new String[7];
    private Context context;
    private List<ChannelHolder> apProgramsHolders;
    private Calendar mInitDate;
    /**
     * Calendar.DAY_OF_WEEK at construction, 1 for Sunday through 7 for Saturday; tab titles count
     * forward from it.
     */
    private int initDayNum;
    private Date mCurrentDate;

    public ChannelListTabletAdapter(Context context, List<ChannelHolder> apProgramsHolders) {
        this.context = context;
        this.apProgramsHolders = apProgramsHolders;

        initDaysOfWeek();
    }

    public void update(List<ChannelHolder> apProgramsHolders){
        this.apProgramsHolders = apProgramsHolders;
        this.notifyDataSetChanged();
    }

    public void validate() {
        // Sends the selected day to every observer registered with the singleton, including each
        // inflated row's schedule view.
        SlidingObservable.getInstance().notifyPageChange(mCurrentDate);
    }

    private void initDaysOfWeek() {
        mInitDate = Calendar.getInstance(CustomApplication.getApplicationLocale());
        initDayNum = mInitDate.get(Calendar.DAY_OF_WEEK);

        // Names are looked up by resource name through OSUtil, so each epg_ key must exist as a
        // string resource.
        days[0] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_sunday"));
        days[1] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_monday"));
        days[2] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_tuesday"));
        days[3] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_wednesday"));
        days[4] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_thursday"));
        days[5] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_friday"));
        days[6] = CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_saturday"));
        mCurrentDate = APProgramDateUtils.getCurrentDate();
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
        return Long.valueOf(apProgramsHolders.get(i).getChannel().getId());
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {

        EpgTabletViewHolder viewHolder ;

        View rowView = convertView;

        // New rows get a holder and register their schedule observer once; recycled rows reuse
        // both and only reset the logo to the placeholder while the new image loads.
        if (rowView == null) {
            viewHolder = new EpgTabletViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);

            rowView = inflater.inflate(R.layout.multi_channel_tablet_epg_row, parent, false);

            viewHolder.hsvListItem = (ScheduleListItem) rowView.findViewById(R.id.hsvListItem);
            SlidingObservable.getInstance().register(viewHolder.hsvListItem.getObserverInstance());
            viewHolder.ivChannelImage = (ImageView) rowView.findViewById(R.id.ivChannelRowImage);
            viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

            rowView.setTag(viewHolder);

        } else {
            viewHolder = (EpgTabletViewHolder) convertView.getTag();
            viewHolder.ivChannelImage.setImageDrawable(CustomApplication
                    .getAppContext().getResources()
                    .getDrawable(R.drawable.multi_channel_epg_placeholder));
        }

        viewHolder.itemPosition = itemPosition;

        APChannel channel = getItem(itemPosition).getChannel();

        ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder("");
        imageHolder.setUrl(channel.getImage_json("channel_logo_thumbnail"));
        CustomImageLoader loader = new CustomImageLoader(viewHolder.ivChannelImage, imageHolder);
        loader.loadImage();

        viewHolder.hsvListItem.setPosition(itemPosition);
        viewHolder.hsvListItem.setSmoothScrollingEnabled(false);
        // Each bind reloads the schedule for this position's holder and the selected day, passing
        // the position and view holder along.
        viewHolder.hsvListItem.loadItems(apProgramsHolders.get(itemPosition), mCurrentDate, itemPosition, viewHolder);

        return rowView;
    }


    /**
     * Converts the day offset to a date through APProgramDateUtils.getDayDataText, after an int
     * cast, and rebinds every row to it.
     */
    public void setCurrentItem(long day) {
        mCurrentDate = APProgramDateUtils.getDayDataText((int) day);
        notifyDataSetChanged();
    }

    /**
     * Position 0 always reads as the today text; other positions get a weekday name plus a date.
     */
    public String getPageTitle(int position) {
        if (position == 0) {
            return StringUtil.getTextFromKey("today");
        } else {
            return setTabTitleText(position).toString();
        }
    }

    /**
     * The weekday wraps by seven from the construction weekday: built on a Thursday (initDayNum
     * 5), pos 3 gives (5-1+3)%7 = 0, Sunday. The date part comes from the current clock plus pos
     * days, and follows a space on large or xlarge screens, a line break elsewhere.
     */
    private StringBuffer setTabTitleText(int pos) {

        Calendar _initDate = mInitDate;
        Calendar futureDate = Calendar.getInstance();
        futureDate.add(Calendar.DAY_OF_MONTH, pos);
        StringBuffer sb = new StringBuffer(days[(initDayNum - 1 + pos) % 7]);
        String _tab = GenericDateUtil.parseEpgDate(futureDate.getTime());
        sb.append(OSUtil.isLargeScreen(context) || OSUtil.isXLargeScreen(context) ? " " : "\n").append(_tab);
        return sb;
    }

    public int getDayCount() {
        return 7;
    }

    public Date getDateByPos(long time){
        // Adds whole 24-hour steps to the current date from APProgramDateUtils; position 2 is that
        // date plus 172,800,000 ms.
        return new Date(APProgramDateUtils.getCurrentDate().getTime() + time * DAY);
    }

    /**
     * Returns the first of the seven positions whose date has today's year, month and day of
     * month, or 0 when none does.
     */
    public int getNowPosition() {
        int count = getDayCount();
        Date now = new Date();

        for (int i = 0; i < count; i++) {
            Date _date = getDateByPos(i);
            if (_date.getYear() == now.getYear() && _date.getMonth() == now.getMonth() && _date.getDate() == now.getDate()) {
                return i;
            }
        }

        return 0;
    }
}
