/*
 * Plain holder of one list row's public view references: channel image, ScheduleListItem and
 * progress bar, plus the row's position.
 */
package com.calletro.genericapp.viewholders;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calletro.genericapp.views.ScheduleListItem;

public class EpgTabletViewHolder {
    public ImageView ivChannelImage;
    public ScheduleListItem hsvListItem;
    public ProgressBar progressBar;
    public int itemPosition;
}
