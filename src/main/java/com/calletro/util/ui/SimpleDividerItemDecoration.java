/*
 * Draws a divider under each visible RecyclerView child, on top of the items. It uses the given
 * drawable resource, or a default line when the id is not positive.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletro.AppResourceIds;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    public SimpleDividerItemDecoration(Context context, int resourceId) {
        if(resourceId>0){
            mDivider = context.getResources().getDrawable(resourceId);
        }else {
            mDivider = context.getResources().getDrawable(AppResourceIds.drawable.line_divider);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list width inside its horizontal padding and starts just below the
        // child's bottom margin, one intrinsic height tall. For example, a child ending at 200
        // with margin 8 and a 2-pixel drawable gets vertical bounds 208 to 210.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
