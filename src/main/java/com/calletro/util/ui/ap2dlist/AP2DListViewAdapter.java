package com.calletro.util.ui.ap2dlist;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;

/**
 * You should use this class as a vertical list's adapter. It extends BaseAdapter. The rows in this adapter will be used to render list items in a horizontal list.<br>
 * <font color="red">There is a mandatory attribute you must supply</font>. Read the description of the method {@link #setHorizontalListResId(int)} for more info.</p>
 */
public abstract class AP2DListViewAdapter extends BaseAdapter
{
	public WeakReference<AP2DListView>	_weak2DListView;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private SparseIntArray _offsets;
	private SparseIntArray _positions;
	private int _horizontalListResId;

	/**
	 * The number of rows in the list
	 * 
	 * @return
	 */
	public abstract int getNumOfRows();

	@Override
	public final int getCount()
	{
		return getNumOfRows();
	}

	/**
	 * Returns the item at a specific position for the vertical list
	 * 
	 * @param rowIndex
	 * @return
	 */
	public abstract Object getRowItem(int rowIndex);

	@Override
	public final Object getItem(int rowIndex)
	{
		return getRowItem(rowIndex);
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Returns the view for the row. The row's layout must contain the horizontal list.
	 * 
	 * @param rowIndex
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public abstract View getRow(int rowIndex, View convertView, ViewGroup parent);

	@Override
	public final View getView(int rowIndex, View convertView, ViewGroup parent)
	{
		// The scroll-state maps are created lazily on first use, and they are recreated whenever
		// the data changes.
		if (_offsets == null) initOffsets();
		
		// remember the scroll state of the recycled row's horizontal list
		if (convertView != null)
		{
			HListView hListView = (HListView)convertView.findViewById(_horizontalListResId);
			if (hListView != null)
			{
				AP2DListHorizontalListAdapter adapter = (AP2DListHorizontalListAdapter)hListView.getAdapter();
				if (adapter != null)
				{
					// The first visible cell and its left edge are saved under the row that was
					// showing before, so scrolling back brings the row back to the same place.
					_positions.put(adapter.getRowNumber(), hListView.getFirstVisiblePosition());
					View listCell = hListView.getChildAt(0);
					int offset = listCell == null ? 0 : listCell.getLeft();
					_offsets.put(adapter.getRowNumber(), offset);
				}
			}
		}
		
		View row = getRow(rowIndex, convertView, parent);
		
		HListView hListView = (HListView)row.findViewById(_horizontalListResId);
		if (hListView != null)
		{
			hListView.setOnItemClickListener(mOnItemClickListener);
			AP2DListHorizontalListAdapter adapter = (AP2DListHorizontalListAdapter)hListView.getAdapter();
			if (adapter == null)
			{
				// A new row adapter is created only for a horizontal list that does not have one
				// yet; recycled lists keep theirs and are given the new row.
				adapter = new AP2DListHorizontalListAdapter(new WeakReference<AP2DListViewAdapter>(this));
			}
			
			adapter.setRowNumber(rowIndex);
			
			if (hListView.getAdapter() == null)
			{
				hListView.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
				
			// Restores the saved scroll state for this row, or scrolls to the start (position 0,
			// offset 0) if none was saved.
			hListView.setSelectionFromLeft(_positions.get(rowIndex, 0), _offsets.get(rowIndex, 0));
		}
		
		return row;
	}

	@Override
	public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// Any data change drops every saved horizontal scroll position.
		initOffsets();
	}

	/**
	 * The number of cells in a row
	 * 
	 * @param rowItem
	 * @return
	 */
	public abstract int getNumOfItemsInRow(int rowItem);

	/**
	 * Returns the item at a specific position for a horizontal list
	 * @param rowIndex
	 * @param cellIndex
	 * @return
	 */
	public abstract Object getCellItem(int rowIndex, int cellIndex);

	/**
	 * The view for a cell in a row
	 * @param rowIndex
	 * @param cellIndex
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public abstract View getCell(int rowIndex, int cellIndex, View convertView, ViewGroup parent);

	/**
	 * This method will try to reutilize the cells in a row by calling refreshCellsInRow on the {@link AP2DListView}.
	 */
	public void notifyDataSetChangedForCellsInRow(int rowIndex)
	{
		// Does nothing before setAP2DListView is called or after the list view has been collected.
		AP2DListView listView = _weak2DListView == null ? null : _weak2DListView.get();
		if (listView != null)
		{
			listView.refreshCellsInRow(rowIndex);
		}
	}
	
	/**
	 * Sets the adater to fetch this resource id when it looks for the horizontal list
	 * @param horizontalListId
	 */
	public final void setHorizontalListResId(int horizontalListId)
	{
		_horizontalListResId = horizontalListId;
	}
	
	/**
	 * Returns the resource id of the horizontal list, this adapter will fetch easily when it needs it.
	 * @return
	 */
	public int getHorizontalListResId()
	{
		return _horizontalListResId;
	}
	
	/**
	 * Sets a weak reference to the {@link AP2DListView}. Done internally from the AP2DListView
	 * @param ap2dListView
	 * @hide
	 */
	public void setAP2DListView(WeakReference<AP2DListView> ap2dListView)
	{
		_weak2DListView = ap2dListView;
	}
	
	/**
	 * Sets the listener called when a horizontal list item is clicked
	 * @param listener
	 * @see AdapterView.OnItemClickListener
	 */
	public void setHorizontalItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mOnItemClickListener = listener;  
	}
	
	private void initOffsets()
	{
		_offsets = new SparseIntArray(getCount());
		_positions = new SparseIntArray(getCount());
	}
}
