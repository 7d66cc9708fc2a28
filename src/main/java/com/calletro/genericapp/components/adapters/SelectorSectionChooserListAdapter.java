/*
 * List adapter for a section chooser that shows each name in a text row and highlights the row at
 * the selected position. Rows are inflated from an RTL or LTR layout chosen once at construction,
 * and recycled rows reuse the text view cached in the row tag. The highlight uses the CMS colour
 * string when one is given, and a resource colour otherwise.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calletro.genericapp.R;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectorSectionChooserListAdapter extends BaseAdapter {

    List<String> itemNames = null;

    private LayoutInflater mInflater = null;

    int mSelectedPosition;

    boolean isRTL;

    private String mCMSColor;

    public SelectorSectionChooserListAdapter(Context context, List<String> names, int selectedPosition, boolean isRTL,String CMS_color) {

        mInflater = OSUtil.getLayoutInflater(context);

        // The names are copied, so the caller's list can change without affecting this adapter.
        itemNames = new ArrayList<>(names.size());

        for(String name : names) {
            itemNames.add(name);
        }

        mSelectedPosition = selectedPosition;

        this.isRTL = isRTL;
        this.mCMSColor = CMS_color;
    }

    public SelectorSectionChooserListAdapter(Context context, List<String> names, int selectedPosition, String CMS_color) {
        // Defaults to left-to-right rows.
        this(context, names, selectedPosition, false, CMS_color);
    }

    @Override
    public int getCount() {
        return itemNames.size();
    }

    @Override
    public String getItem(int position) {
        return itemNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomTextView textView;

        View row = null;

        if (convertView == null) {
            if (isRTL) {
                row = mInflater.inflate(R.layout.component_selector_rtl_section_row, parent, false);
            } else {
                row = mInflater.inflate(R.layout.component_selector_section_row, parent, false);
            }
            textView = (CustomTextView) row.findViewById(R.id.section_row_text);
            // The text view is kept in the tag so that recycled rows skip findViewById.
            row.setTag(textView);
        } else {
            row = convertView;

            textView = (CustomTextView) row.getTag();
            // A recycled row may still carry the highlight colour, so its colour and size are
            // reset before reuse.
            textView.setTextColor(row.getContext().getResources().getColor(R.color.section_row_text_color));
            textView.setTextSize(OSUtil.getUnscaledDimension("section_row_text_size"));
        }

        textView.setText(getItem(position));

        if (mSelectedPosition == position) {
            // A non-empty mCMSColor must be in a format Color.parseColor accepts, such as
            // "#RRGGBB", or parsing throws IllegalArgumentException.
            textView.setTextColor(StringUtil.isEmpty(mCMSColor) ? row.getContext().getResources().getColor(R.color.section_row_highlighted_text_color) : Color.parseColor(mCMSColor));
        }

        return row;
    }
}
