/*
 * Binds a single detail row, using a layout chosen by the caller. Each bound item yields an atom
 * entry whose title, show name and summary fill the text views, and each view is hidden when its
 * text is empty. The view holder looks up its text and image views once, and any view the layout
 * lacks stays null and is skipped. Unbinding clears the texts and the image so that a recycled
 * holder shows nothing stale.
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
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class APDetailsPresenter extends RowPresenter {

    private static final String TAG = "APDetailsPresenter";

    /**
     * Resource id of the layout inflated for each row. Any id the view holder looks for that is
     * missing from this layout leaves that view unused.
     */
    private int layoutId;

    public APDetailsPresenter(int layoutId){
        this.layoutId = layoutId;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the root element's layout attributes from the XML are not
        // applied.
        ViewGroup rootView = (ViewGroup) inflater.inflate(layoutId, null);
        // Changes the width in the parent's existing layout params to the screen width, and does
        // not replace the params.
        parent.getLayoutParams().width = OSUtil.getScreenWidth(parent.getContext());
        // The select effect is turned off whenever a holder is created.
        setSelectEffectEnabled(false);
        return new APDetailsViewHolder(rootView);
    }

    @Override
    protected void onBindRowViewHolder(ViewHolder vh, Object item) {

        APAtomEntry entry = null;
        if(item != null) {
            // A Row item is treated as an APRow and its entry is used. A bare APAtomEntry is used
            // as it is. Any other item binds no text.
            if(item instanceof Row) {
                APRow row = (APRow)item;
                entry = row.getEntry();
            } else if (item instanceof APAtomEntry){
                entry = (APAtomEntry)item;
            }
        }

        // With no entry, the views keep what they showed before, and only the base binding runs.
        if(entry != null) {
            APDetailsViewHolder holder = (APDetailsViewHolder) vh;
            // Views hidden here are made visible again when a later entry bound to the same
            // holder has the text.
            if (StringUtil.isEmpty(entry.getTitle())) {
                if (holder.titleView != null) {
                    holder.titleView.setVisibility(View.GONE);
                }
            } else {
                if (holder.titleView != null) {
                    holder.titleView.setText(entry.getTitle());
                    holder.titleView.setVisibility(View.VISIBLE);
                }
            }

            String showName = entry.getExtension("show_name", String.class);
            // The show name is shown as a subtitle only when it differs from the title, ignoring
            // case. For example, the title "News" with the show name "NEWS" hides the subtitle.
            if (StringUtil.isEmpty(showName) || showName.equalsIgnoreCase(entry.getTitle())) {
                if (holder.subTitle != null) {
                    holder.subTitle.setVisibility(View.GONE);
                }
            } else {
                if (holder.subTitle != null) {
                    holder.subTitle.setText(showName);
                    holder.subTitle.setVisibility(View.VISIBLE);
                }
            }

            if (StringUtil.isEmpty(entry.getSummary())) {
                if (holder.description != null) {
                    holder.description.setVisibility(View.GONE);
                }
            } else {
                if (holder.description != null) {
                    holder.description.setText(entry.getSummary());
                    holder.description.setVisibility(View.VISIBLE);
                }
            }
        }

        // The base binding runs after the text views are filled.
        super.onBindRowViewHolder(vh, item);
    }

    @Override
    protected void onUnbindRowViewHolder(ViewHolder holder) {

        // Assumes the holder came from createRowViewHolder. Visibility is left as it is and set
        // again on the next bind.
        APDetailsViewHolder apDetailsViewHolder = (APDetailsViewHolder) holder;
        if (apDetailsViewHolder.titleView != null) {
            apDetailsViewHolder.titleView.setText(null);
        }
        if (apDetailsViewHolder.subTitle != null) {
            apDetailsViewHolder.subTitle.setText(null);
        }
        if (apDetailsViewHolder.description != null) {
            apDetailsViewHolder.description.setText(null);
        }
        if (apDetailsViewHolder.bgImageView != null) {
            // The image is cleared here, but nothing in this presenter loads it.
            apDetailsViewHolder.bgImageView.setImageDrawable(null);
        }
    }

    /**
     * Holds the four views found by id in the inflated layout. Each one is null when the layout
     * has no view with its id.
     */
    public class APDetailsViewHolder extends ViewHolder {
        TextView titleView;
        TextView subTitle;
        TextView description;
        ImageView bgImageView;

        public APDetailsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_primary_text);
            subTitle = (TextView) itemView.findViewById(R.id.item_secondary_text);
            description = (TextView) itemView.findViewById(R.id.item_description_text);
            bgImageView = (ImageView) itemView.findViewById(R.id.main_image);
        }
    }
}
