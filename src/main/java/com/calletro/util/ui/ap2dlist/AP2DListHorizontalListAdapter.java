/*
 * Serves one row's horizontal list by forwarding count, item and view requests to the outer 2D
 * adapter, keyed by the row number it is currently bound to. The outer adapter sets that row
 * number each time a recycled row is rebound. The outer adapter is reached through a weak
 * reference and dereferenced without a check, so it must stay reachable elsewhere while the list
 * is in use.
 */
package com.calletro.util.ui.ap2dlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

/**
 * Special apapter for handling horizontal lists. This class shouln't used manually - it's handeled by the AP2DListViewAdapter
 */
public class AP2DListHorizontalListAdapter extends BaseAdapter
{
	private WeakReference<AP2DListViewAdapter> _weakAP2DListViewAdapter;
	private int rowNumber;

	public AP2DListHorizontalListAdapter(WeakReference<AP2DListViewAdapter> weakAP2DListViewAdapter)
	{
		_weakAP2DListViewAdapter = weakAP2DListViewAdapter;
	}

	@Override
	public int getCount()
	{
		return _weakAP2DListViewAdapter.get().getNumOfItemsInRow(rowNumber);
	}

	@Override
	public Object getItem(int position)
	{
		return _weakAP2DListViewAdapter.get().getCellItem(rowNumber, position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return _weakAP2DListViewAdapter.get().getCell(rowNumber, position, convertView, parent);
	}

	/**
	 * Must be set before the list asks for data, because every lookup above uses this row number.
	 */
	public void setRowNumber(int row)
	{
		rowNumber = row;
	}

	public int getRowNumber()
	{
		return rowNumber;
	}
}
