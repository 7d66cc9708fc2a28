/*
 * Concrete 2D adapter in which each row is a category and each cell is an entry in that category's
 * vod_items list. Rows and cells are inflated from the layout ids in RowData and CellData, and
 * their optional child views are cached in holders stored under a keyed tag. When loading is
 * required, binding a row whose category is not yet loaded starts a category or item-list loader;
 * its RowLoadListener swaps the result into the list, marks the row loaded and refreshes that
 * row's cells. Cells fill a title and may request an image, using the URL stored in the holder to
 * ignore results that arrive after the cell was rebound.
 */
package com.calletro.util.ui.ap2dlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.loader.image.APNetworkImageView;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.List;

/**
 * Easy to use implementation of an adapter for 2d lists
 * 
 */
public class APBase2DListViewAdapter extends AP2DListViewAdapter
{
	/**
	 * Chooses which loader getRow starts to fetch a row's contents.
	 */
	public static enum RowType
	{
		ROW_TYPE_CATEGORY, ROW_TYPE_ITEMLIST;
	}

	/**
	 * Decides whether a cell's item is read as a category or as a VOD item for its title and image
	 * URL. If it does not match the real item class, getCell throws IllegalArgumentException.
	 */
	public static enum CellType
	{
		CELL_TYPE_CATEGORY, CELL_TYPE_VOD;
	}

	private List<APCategory> _categories;
	private boolean _isLoadingRequired;
	private RowType _rowType;
	private CellType _cellType;
	private RowData _rowData;
	private CellData _cellData;
	private int _customTag1ResId;
	private LayoutInflater _inflater;
	private String _accountId, _broadcasterId;
	/**
	 * Loaded flag per category id. It starts as the opposite of isLoadingRequired and becomes true
	 * when a row load finishes or fails.
	 */
	HashMap<String, Boolean> _childrenLoaded;

	/**
	 * rowLayoutResId is required. A zero title or progress bar id means that view is not looked up
	 * and stays null in the holder.
	 */
	public static class RowData
	{
		public int rowLayoutResId;
		public int rowTitleResId;
		public int progressBarResId;
	}
	
	/**
	 * cellLayoutResId is required. A null imageJsonExtension means no image is requested for any
	 * cell.
	 */
	public static class CellData
	{
		public int cellLayoutResId;
		public int newtworkImageViewResId;
		public String imageJsonExtension;
		public int progressBarResId;
		public int cellTitleResId;
	}
	
	/**
	 * 
	 * @param rowType
	 * @param cellType
	 * @param isLoadingRequired - should the categories be loaded from Server?
	 */
	public APBase2DListViewAdapter(Context context, List<APCategory> categories, boolean isLoadingRequired, RowType rowType, CellType cellType, RowData rowData, CellData cellData)
	{
		if (cellType == null)
		{
			throw new IllegalArgumentException("The 'type' argument can't be null");
		}
		
		// rowData and cellData are dereferenced here, so both must be non-null.
		if (cellData.cellLayoutResId == 0)
		{
			throw new IllegalArgumentException("You must supply 'cellLayoutResId'");
		}
		
		if (rowData.rowLayoutResId == 0)
		{
			throw new IllegalArgumentException("You must supply 'rowLayoutResId'");
		}
		
		// One tag key is used for both row and cell holders, so the plain tag stays free for the
		// bound cell item.
		_customTag1ResId = OSUtil.getStringResourceIdentifier("custom_tag_1");
		_inflater = LayoutInflater.from(context);
		
		_categories = categories;
		_isLoadingRequired = isLoadingRequired;
		_rowType = rowType;
		_cellType = cellType;
		_rowData = rowData;
		_cellData = cellData;
		_accountId = AppData.getProperty("accountId");
		_broadcasterId = AppData.getProperty("broadcasterId");
		
		_childrenLoaded = new HashMap<String, Boolean>();
		// Flags are keyed by category id, so categories sharing an id share a single flag.
		for (APCategory cat : _categories)
		{
			_childrenLoaded.put(cat.getId(), !_isLoadingRequired);
		}
	}

	@Override
	public int getNumOfRows()
	{
		return _categories.size();
	}

	@Override
	public View getRow(int rowIndex, View convertView, ViewGroup parent)
	{
		APCategory category = (APCategory)getRowItem(rowIndex);
		
		View view = convertView;
		RowHolder holder;
		if (view == null)
        {
			view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(_rowData.rowLayoutResId, parent, false);
			holder = new RowHolder();
			
			if (_rowData.progressBarResId != 0)
			{
				holder.progressBar = ((ProgressBar) view.findViewById(_rowData.progressBarResId));
			}
			
			if (_rowData.rowTitleResId != 0)
			{
				holder.titleView = (TextView)view.findViewById(_rowData.rowTitleResId);
			}
			
            view.setTag(_customTag1ResId, holder);
        }
        else
        {
            // A recycled row reuses the holder that was cached when it was first inflated.
            holder = (RowHolder)view.getTag(_customTag1ResId);
        }
		
		if (holder.titleView != null)
		{
			holder.titleView.setText(category.getName());
		}
		
		if (holder.progressBar != null)
		{
			// Hidden first so a recycled row does not keep the previous row's spinner.
			holder.progressBar.setVisibility(View.GONE);
		}
		
		if (_isLoadingRequired)
		{
			String catId = category.getId();
			// The flag turns true only when the listener reports back, so rebinding this row
			// before then starts another load.
			if (!_childrenLoaded.get(category.getId()).booleanValue())
			{
				if (holder.progressBar != null)
				{
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				
				//load feed
				switch (_rowType)
				{
					case ROW_TYPE_CATEGORY:
						// The listener captures this row's id, holder and index so the result can
						// be applied to this row later.
						new APCategoryLoader(new RowLoadListener(catId, holder, rowIndex), catId, _accountId, _broadcasterId).loadBean();
						break;
					case ROW_TYPE_ITEMLIST:
						new APItemListLoader(new RowLoadListener(catId, holder, rowIndex), catId, _accountId, _broadcasterId).loadBean();
						break;
					default:
						break;
				}
			}
			else
			{
				if (holder.progressBar != null)
				{
					holder.progressBar.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			// With nothing to load, the row's horizontal list is refreshed right away through the
			// list view.
			notifyDataSetChangedForCellsInRow(rowIndex);
		}
		
		return view;
	}
	
	@Override
	public Object getRowItem(int rowIndex)
	{
		return _categories.get(rowIndex);
	}

	@Override
	public int getNumOfItemsInRow(int row)
	{
		// A null category or a null vod_items list gives 0 cells, so the horizontal list is empty.
		APCategory category = _categories.get(row);
		if (category == null)
		{
			return 0;
		}
		else
		{
			if (category.getVod_items() != null)
			{
				return category.getVod_items().size();
			}
			else
			{
				return 0;
			}
		}
	}

	@Override
	public View getCell(int row, int cell, View v, ViewGroup parent)
	{
		APModel item = (APModel)getCellItem(row, cell);
		CellHolder holder;

		View view = v;
        if (view == null)
        {
        	view = _inflater.inflate(_cellData.cellLayoutResId, parent, false);
            holder = new CellHolder();
            
            if (_cellData.newtworkImageViewResId != 0)
            {
            	( holder).imageView = (APNetworkImageView) view.findViewById(_cellData.newtworkImageViewResId);
            }
            if (_cellData.progressBarResId != 0)
            {
            	holder.progressBar = ((ProgressBar) view.findViewById(_cellData.progressBarResId));
            }

            if (_cellData.cellTitleResId != 0)
            {
            	holder.titleView = (TextView)view.findViewById(_cellData.cellTitleResId);
            }
            
            view.setTag(_customTag1ResId, holder);
        }
        else
        {
            holder = (CellHolder)view.getTag(_customTag1ResId);
        }

        if (holder.progressBar != null)
        {
        	holder.progressBar.setVisibility(View.GONE);
        }

        // Title and image are filled only when the cell layout has an image view.
        if (holder.imageView != null)
        {
	        // Clearing the drawable and the stored URL before a new request keeps a recycled cell
	        // from showing the previous item's picture and makes late callbacks for the old URL
	        // stale.
	        holder.imageView.setImageDrawable(null);
	        holder.imageUrl = null;
	        // Cancels fade-ins left over from the previous binding.
	        if (holder.imageView.getAnimation() != null)
	        {
	        	holder.imageView.getAnimation().cancel();
	        	holder.imageView.setAnimation(null);
	        }
	        
	        if (holder.progressBar != null && holder.progressBar.getAnimation() != null)
	        {
	        	holder.progressBar.getAnimation().cancel();
	        	holder.progressBar.setAnimation(null);
	        }
	        
			if (holder.titleView != null)
			{
				String title = "";
				try
				{
					// For example, CELL_TYPE_VOD with an item that is really an APCategory fails
					// the cast and becomes an IllegalArgumentException.
					switch (_cellType)
					{
						case CELL_TYPE_CATEGORY:
							title = ((APCategory)item).getName();
							break;
						case CELL_TYPE_VOD:
							title = ((APVodItem)item).getTitle();
							break;
						default:
							break;
					}
				}
				catch (ClassCastException ex)
				{
					throw new IllegalArgumentException("The 'type' paramerter given is not matching the actual data from the server.");
				}
				
				holder.titleView.setText(title);
			}
			
			if (_cellData.imageJsonExtension != null)
			{
				String imageUrl = null;
				try
				{
					switch (_cellType)
					{
						case CELL_TYPE_CATEGORY:
							imageUrl = ((APCategory)item).getImage_json(_cellData.imageJsonExtension);
							break;
						case CELL_TYPE_VOD:
							imageUrl = ((APVodItem)item).getImage_json(_cellData.imageJsonExtension);
							break;
						default:
							break;
					}
				}
				catch (ClassCastException ex)
				{
					throw new IllegalArgumentException("The 'type' paramerter given is not matching the actual data from the server.");
				}
	
				// An item without a URL gets no image request.
				if (imageUrl != null && !StringUtil.isEmpty(imageUrl.trim()))
				{
					if (holder.progressBar != null)
		        	{
		        		holder.progressBar.setVisibility(View.VISIBLE);
		        	}
					// isStale compares against this value, and the next getCell for this holder
					// replaces or clears it.
					holder.imageUrl = imageUrl;
					final String requestedUrl = imageUrl;
					final CellHolder cellHolder = holder;
					holder.imageView.setImageUrl(new ImageLoader.ImageHolder(imageUrl), new ImageLoader.APImageListener()
					{
						// Becomes false once onRequestSent fires. After that, showImage fades the
						// drawable in over 1000 ms; otherwise it sets the drawable directly.
						private boolean firstLoad = true;

						// the cell was recycled for another image in the meantime
						private boolean isStale()
						{
							// Example: the cell requests URL A and is then rebound to URL B; the
							// late result for A sees B in the holder and is ignored.
							return !requestedUrl.equals(cellHolder.imageUrl);
						}

						@Override
						public void onTaskStart()
						{
						}

						@Override
						public void onTaskComplete(ImageLoader.ImageHolder[] result)
						{
							showImage(result);
						}

						@Override
						public void onRequestSent(ImageLoader.ImageHolder img)
						{
							firstLoad = false;
						}

						@Override
						public void handleException(Exception ex)
						{
						}
						
						public void showImage(ImageLoader.ImageHolder[] args)
						{
							// An empty result, or a result for a stale request, leaves the image
							// view and the spinner as they are.
							if (args.length > 0 && !isStale())
							{
								ImageLoader.ImageHolder currentImage =  args[0];
								
								if (!firstLoad)
								{
									Animation animation = new AlphaAnimation(0.0f, 1.0f);
									animation.setInterpolator(new DecelerateInterpolator());
									animation.setDuration(1000);
									cellHolder.imageView.setImageDrawable(currentImage.getDrawable());
									cellHolder.imageView.setAnimation(animation);
								}
								else
								{
									cellHolder.imageView.setImageDrawable(currentImage.getDrawable());						
								}
								
								if (cellHolder.progressBar != null)
								{
									cellHolder.progressBar.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			}
        }

		// The plain tag holds the bound item, separate from the holder stored under the keyed tag.
		view.setTag(item);
		
		return view;
	}

	@Override
	public Object getCellItem(int rowIndex, int cellIndex)
	{
		Object item = null;
		// Cells always come from vod_items, even with CELL_TYPE_CATEGORY, so cellIndex must be
		// below that list's size.
		APCategory category = (APCategory)getRowItem(rowIndex);
		if (category != null)
		{
			if (category.getVod_items() != null)
			{
				item = category.getVod_items().get(cellIndex);
			}
		}
		return item;
	}
	
	/**
	 * Subclass hook that can change a freshly loaded category before it replaces the row's entry.
	 * The default does nothing.
	 */
	protected void manipulateRowCategory(APCategory category)
	{
		
	}

	/**
	 * Applies one row's load result using the category id, holder and row index captured when the
	 * load was started.
	 */
	private class RowLoadListener implements AsyncTaskListener
	{
		private String rowId;
		private RowHolder holder;
		private int rowIndex;
		
		public RowLoadListener(String rowId, RowHolder holder, int rowIndex)
		{
			this.rowId = rowId;
			this.holder = holder;
			this.rowIndex = rowIndex;
		}

		@Override
		public void onTaskStart()
		{
		}

		@Override
		public void onTaskComplete(Object result)
		{
			onCategoryLoaded((APCategory)result);
		}

		@Override
		public void handleException(Exception ex)
		{
			// A failure marks the row loaded without replacing its category, so later binds do not
			// request it again.
			_childrenLoaded.put(rowId, true);
		}

		public void onCategoryLoaded(APCategory loadedCategory)
		{
			if (holder.progressBar != null)
			{
				holder.progressBar.setVisibility(View.GONE);
			}
			
			if (loadedCategory != null)
			{
				manipulateRowCategory(loadedCategory);
				// The row is replaced by the index captured at request time, while the flag is
				// keyed by the original id.
				_categories.set(rowIndex, loadedCategory);
			}
			
			_childrenLoaded.put(rowId, true);
			// refreshCellsInRow only acts if the row index is currently among the visible
			// children.
			notifyDataSetChangedForCellsInRow(rowIndex);
		}
	}
	
    /**
     * Cached optional row views. Each is null when its resource id was zero.
     */
    private class RowHolder 
    {
        private TextView titleView;
		private ProgressBar progressBar;
    }	
	
	/**
	 * Cached cell views plus the image URL last requested, which the image listener uses to detect
	 * stale results.
	 */
	private class CellHolder
	{
	    private APNetworkImageView imageView;
	    private String imageUrl;
		private ProgressBar progressBar;
        private TextView titleView;
	}
}
