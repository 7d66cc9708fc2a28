/*
 * Relative layout that records a column count and a row count taken from XML attributes. It only
 * stores them behind getters and setters, and the setters do not request a new layout.
 */
package com.calletro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calletro.util.OSUtil;

public class APGridLayout extends RelativeLayout{

    int columnCount;
    int rowCount;

    public APGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute ids are looked up by name at runtime, and the TypedArray indices follow
        // this array's order: index 0 is columnNum and index 1 is rowNum. A missing attribute
        // gives 1.
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] {OSUtil.getAttributeResourceIdentifier("columnNum"),OSUtil.getAttributeResourceIdentifier("rowNum")}, 0, 0);
        columnCount = a.getInt(0, 1);
        rowCount = a.getInt(1, 1);
        a.recycle();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
