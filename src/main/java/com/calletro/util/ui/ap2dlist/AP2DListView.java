package com.calletro.util.ui.ap2dlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.HorizontalScrollableListView;

import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;

/**
 * <p>A list view supporting horizontal and vertical scrolling</p>
 * <p>In order to use this view you need to supply the following xml attribute: ap2dlistview_horizontallist_id. You need to supply the resource id of the horizontal list defined in you rows layout</p> 
 */
public class AP2DListView extends HorizontalScrollableListView
{
	private int _horizontalListResId;
	private AP2DListViewAdapter _adapter;

	public AP2DListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * The horizontal list id comes from a styleable attribute, falling back to the resource named
	 * ap2dlist_horizontal_listview.
	 */
	public AP2DListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] {OSUtil.getAttributeResourceIdentifier("horizontallist_id")}, 0, 0);
			setHorizontalListResId(a.getResourceId(0, OSUtil.getResourceId("ap2dlist_horizontal_listview")));
			// An id of 0 means neither the attribute nor the fallback resource resolved, and rows
			// could not find their horizontal list.
			if (getHorizontalListResId() == 0)
			{
				throw new IllegalArgumentException(
						"You didn't supply the 'ap2dlistview_horizontallist_id' attribute for this list. You may instead use the id '@+id/ap2dlist_horizontal_listview' for your horizontal list as well");
			}
			a.recycle();
		}
	}

	public AP2DListView(Context context)
	{
		// Built without attributes, the horizontal list id stays 0 until setHorizontalListResId is
		// called.
		super(context, null, 0);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Blocks plain list adapters so that every row is managed through AP2DListViewAdapter.
		throw new IllegalArgumentException(AP2DListView.class.getSimpleName() + " supports only " + AP2DListViewAdapter.class.getSimpleName());
	}
	
	/**
	 * Sets the adapter for this view
	 * 
	 * @param adapter
	 */
	public void setAdapter(AP2DListViewAdapter adapter) 
	{
		_adapter = adapter;
		// The id and the back reference are passed to the adapter before it is attached, because
		// getView needs them on the first layout.
		_adapter.setHorizontalListResId(getHorizontalListResId());
		_adapter.setAP2DListView(new WeakReference<AP2DListView>(this));
		super.setAdapter(adapter);
	}

	/**
	 * This method will try to reutilize the cells in a row
	 * @param rowIndex 
	 */
	public void refreshCellsInRow(int rowIndex)
	{
		// Turns an adapter row into a child index among the visible rows, taking header views into
		// account. Example: with first visible 5, 1 header and row 7, the child index is 3.
		int listIndex = rowIndex - (getFirstVisiblePosition() - getHeaderViewsCount());
		// Rows that are off screen are skipped; they are rebuilt when they scroll back into view.
		if (listIndex >= 0 && listIndex < getChildCount())
		{
			View rowView = getChildAt(listIndex);
			
			HListView list = (HListView)rowView.findViewById(_horizontalListResId);
			
			if (list != null)
			{
				((AP2DListHorizontalListAdapter)list.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * The resource id of the horizontal list in the rows layout.
	 * @return
	 */
	public int getHorizontalListResId()
	{
		return _horizontalListResId;	
	}

	/**
	 * Sets the resource id of the horizontal list in the rows layout.
	 * @param horizontalListResId
	 */
	public void setHorizontalListResId(int horizontalListResId)
	{
		_horizontalListResId = horizontalListResId;
		// Visible rows are rebuilt so they look up the new id.
		if (_adapter != null)
		{
			_adapter.setHorizontalListResId(horizontalListResId);
			_adapter.notifyDataSetChanged();
		}
	}

	@Override
	public AP2DListViewAdapter getAdapter()
	{
		return _adapter;
	}
}
