/*
 * A time ruler that scrolls along with the schedule rows and shares their static pixel scale. It
 * draws centered hour labels and, for today, a "now" bitmap at the shared current-time offset. Its
 * container has zero height and only sets the 24-hour scroll width. updatePageState and
 * updateCurrentTime move the indicator, and scrollToNow centers the current time in the view.
 */
package com.calletro.genericapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.APProgramDateUtils;
import com.calletro.genericapp.utils.GenericDateUtil;

import java.util.Date;

public class ScheduleTimeBar extends ParalellScrollView {

    private static final int  START_HOUR = 0;
    private static final int  END_HOUR  = 24;
    private static final int HOUR_INDICATOR_HEIGHT = 5;
    private static final int HOUR_INDICATOR_WIDTH = 3;
    private static final int HOUR_INDICATOR_MARGIN = 2;
    private static final int HOUR_TEXT_SIZE = 20;
    /**
     * Read when the class loads, so the application context must already be available.
     */
    private static final int TEXT_COLOR = CustomApplication.getAppContext().getResources().getColor(R.color.epg_timeline_text_color);
    private Paint nowIconPaint;
    /**
     * Set for any date other than today, not only future ones; while it is set, onDraw skips the
     * now indicator.
     */
    private boolean isFutureTimeLine = false;
    private Bitmap epgNowIcon;

    public ScheduleTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        epgNowIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.epg_now_indicator);
        initNowIconParams();
    }


    public void updateCurrentTime(int offset){
        mTimePixelOffset = offset;
        invalidate();
    }

    @Override
    protected void initContainerLayout(Context context) {
        BACKGROUND_COLOR = CustomApplication.getAppContext().getResources().getColor(R.color.epg_now_button_bg);
        // Uses the same scaling rule as ScheduleListItem. The minute scale is set only if no view
        // has computed it yet.
        if (HOUR_IN_PIXELS == 265){
            HOUR_IN_PIXELS = (int)(HOUR_IN_PIXELS * sizeFactorByScreenW) ;
        }
        if (MINUTE_IN_PIXELS == -1)
            MINUTE_IN_PIXELS = HOUR_IN_PIXELS / 60f;

        mItemContainer = new RelativeLayout(context);
        // Zero height: the container only gives the view its 24-hour scroll width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HOUR_IN_PIXELS * 24, 0);
        mItemContainer.setLayoutParams(params);
        this.addView(mItemContainer);
        // Places the indicator at the end of the day until updatePageState sets the real time.
        updateCurrentTime(HOUR_IN_PIXELS * 24);
    }

    private void initNowIconParams() {
        nowIconPaint = new Paint(Paint.DITHER_FLAG);
    }

    private void setContentData(Canvas canvas){
        String tempHour;
        int textX;
        mPaint.setColor(TEXT_COLOR);

        // Labels are drawn for hours 1 through 23; hours 0 and 24 at the edges are not drawn. The
        // text baseline is fixed at 29 pixels.
        for (int i = START_HOUR + 1; i < END_HOUR; i++){
            tempHour = hoursToString(i);
            textX = getHourPositionByIndex(tempHour, i);
            canvas.drawText(tempHour,
                    textX,
                    29,
                    mPaint);
        }
    }

    private int getHourPositionByIndex(String hour, int index){
        float startPos = 0;
        float textWidth = 0;

        // Centers the label on its hour mark: with 240 pixels per hour, hour 3 and a 40-pixel
        // label give 720 − 20 = 700.
        startPos = index * HOUR_IN_PIXELS;
        textWidth = mPaint.measureText(hour);
        startPos = startPos - textWidth/2f;

        return (int)startPos;
    }

    private String hoursToString(int index) {
        // Only the hour field matters here; the formatted time text comes from GenericDateUtil.
        Date date = new Date(0, 0, 0, index, 0, 0);
        return GenericDateUtil.parseProgramTime(date);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        setContentData(canvas);
        if (!isFutureTimeLine) {
            float epgNowIconWidth = epgNowIcon.getWidth();
            // Centers the bitmap horizontally on the offset and draws it just below the
            // container's bottom plus the margin.
            float x = mTimePixelOffset - (epgNowIconWidth / 2.0f);
            canvas.drawBitmap(epgNowIcon, (int) x, mItemContainer.getBottom() + HOUR_INDICATOR_MARGIN, nowIconPaint);
        }
        canvas.restore();
    }

    public void scrollToNow(boolean userScrolls) {
        // At 12:00 with 4 pixels per minute and a 1000-pixel-wide view, this scrolls to 2880 − 500
        // = 2380. The scroll view clamps targets that fall outside its range, such as those near
        // midnight.
        if (userScrolls) {
            //scroll so that the current time is in the middle of the view
            int screenW = this.getWidth();
            Date date = new Date();
            int hour = date.getHours();
            int minutes = date.getMinutes();
            int tempHourPixels = (int) ((hour * 60 + minutes) * MINUTE_IN_PIXELS);
            scrollTo(tempHourPixels - (screenW/2), 0);
        }
    }




    @Override
    protected void updatePageState(Date currentDate) {
        Date today = APProgramDateUtils.getCurrentDate();
        if (APProgramDateUtils.isToday(currentDate)) {
            Date now = new Date();
            isFutureTimeLine = false;
            // At 09:15 with 4 pixels per minute, the offset is 555 × 4 = 2220.
            int offset = (int) ((now.getHours() * 60 + now.getMinutes()) * MINUTE_IN_PIXELS);
            updateCurrentTime(offset);
        } else {
            isFutureTimeLine = true;
        }

    }

}
