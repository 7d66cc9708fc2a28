/*
 * Renders one header row showing the title, summary and an optional date of an Atom entry, using a
 * layout chosen by the caller. createRowViewHolder inflates that layout, stretches the parent to
 * screen width and looks up the child views once. onBindRowViewHolder resolves the entry from a
 * row, an entry or a card, then shows or hides each text view. onUnbindRowViewHolder clears the
 * text and the image so a recycled holder shows nothing stale. The layout may lack any of the
 * child views, so every access is null-checked.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.models.APRow;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Date;

public class PreviewPresenter extends RowPresenter {

    private static final String TAG = APDetailsPresenter.class.getSimpleName();
    /**
     * Extension key read first for the shown date; when its value is empty, the entry's updated
     * time is used instead.
     */
    private static final String ORDER_DATE_KEY = "order_date";
    /**
     * Layout resource inflated for every row view holder; it is fixed at construction.
     */
    private int layoutId;


    public PreviewPresenter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the layout's own root layout params are not applied to the
        // row view.
        ViewGroup v = (ViewGroup) inflater.inflate(layoutId, null);
        // The parent's width is forced to the full screen width rather than taken from the layout.
        parent.getLayoutParams().width = OSUtil.getScreenWidth(parent.getContext());
        // Turns off the leanback select effect for rows drawn by this presenter.
        setSelectEffectEnabled(false);

        return new APPreviewViewHolder(v);
    }


    @Override
    protected void onBindRowViewHolder(ViewHolder viewHolder, Object item) {

        // The entry stays null for a null item or an item of any other type; then no view is
        // touched and only the superclass binding runs.
        APAtomEntry entry = null;
        if (null != item) {
            if (item instanceof Row) {
                entry = ((APRow) item).getEntry();
            } else if (item instanceof APAtomEntry) {
                entry = (APAtomEntry) item;
            } else if (item instanceof Card) {
                entry = ((Card) item).getEntry();
            }
        }

        if (entry != null) {
            APPreviewViewHolder vh = (APPreviewViewHolder) viewHolder;

            String time = entry.getExtension(ORDER_DATE_KEY, String.class);
            if (StringUtil.isEmpty(time)) {
                time = entry.getUpdated();
            }
            // The date shows only for channel and video entries with a non-empty time; e.g. a
            // video with no order_date but an updated value shows the prefix plus its formatted
            // updated time, while any other type hides the date.
            if ((entry.getType() == APAtomEntry.Type.CHANNEL || entry.getType() == APAtomEntry.Type.VIDEO)
                    && StringUtil.isNotEmpty(time)) {
                if (vh.dateText != null) {
                    vh.dateText.setVisibility(View.VISIBLE);
                    Date date = DateUtil.getOrderDate(time);
                    // The prefix comes from a localised text key; when it is empty the date stands
                    // alone with no leading space.
                    String datePrefix = StringUtil.getTextFromKey("date_prefix_text");
                    vh.dateText.setText(
                            (StringUtil.isNotEmpty(datePrefix) ? datePrefix + " " : "") +
                                    DateUtil.group_chatDF.format(date));
                }
            } else {
                if (vh.dateText != null) {
                    vh.dateText.setVisibility(View.GONE);
                }
            }


            // Title and summary each switch to GONE when empty, so the layout reflows instead of
            // keeping blank space.
            if (StringUtil.isEmpty(entry.getTitle())) {
                if (vh.titleView != null) {
                    vh.titleView.setVisibility(View.GONE);
                }
            } else {
                if (vh.titleView != null) {
                    vh.titleView.setVisibility(View.VISIBLE);
                    vh.titleView.setText(entry.getTitle());
                }
            }

            if (StringUtil.isEmpty(entry.getSummary())) {
                if (vh.description != null) {
                    vh.description.setVisibility(View.GONE);
                }
            } else {
                if (vh.description != null) {
                    vh.description.setVisibility(View.VISIBLE);
                    vh.description.setText(entry.getSummary());
                }
            }
        }
        // The superclass binding runs last and in every case, including when no entry was
        // resolved.
        super.onBindRowViewHolder(viewHolder, item);
    }

    @Override
    protected void onUnbindRowViewHolder(ViewHolder viewHolder) {
        APPreviewViewHolder vh = (APPreviewViewHolder) viewHolder;
        if (vh.titleView != null) {
            vh.titleView.setText(null);
        }

        if (vh.dateText != null) {
            vh.dateText.setText(null);
        }

        if (vh.description != null) {
            vh.description.setText(null);
        }

        if (vh.bgImageView != null) {
            vh.bgImageView.setImageDrawable(null);
        }

    }

    /**
     * Caches the child views once per holder; the date view's id is resolved by name at runtime,
     * the others come from R, and any of them may be null when the layout lacks it.
     */
    public class APPreviewViewHolder extends ViewHolder {

        TextView titleView;
        TextView dateText;
        TextView description;

        /**
         * Cleared on unbind, but no binding here ever sets an image on it.
         */
        ImageView bgImageView;

        public APPreviewViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_primary_text);
            dateText = (TextView) view.findViewById(OSUtil.getResourceId("item_date_text"));
            description = (TextView) view.findViewById(R.id.item_description_text);
            bgImageView = (ImageView) view.findViewById(R.id.main_image);
        }
    }


}
