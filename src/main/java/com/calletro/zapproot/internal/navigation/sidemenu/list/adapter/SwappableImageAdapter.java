package com.calletro.zapproot.internal.navigation.sidemenu.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.TextUtil;
import com.calletro.zapproot.R;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuStyle;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.List;

/**
 * An image adapter whose items can be swapped and whose selected item is highlighted.
 */
public class SwappableImageAdapter extends ImageBaseAdapter implements Swappable {
    private int selectedIndex = 0;
    private boolean showIcons;

    public SwappableImageAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, Mapper mapper, boolean showIcons) {
        super(context, imageHolders, mapper);
        this.showIcons = showIcons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageLoader.ImageHolder holder = getImageHolders().get(position);

        TextView item = (TextView) view.findViewById(R.id.drawer_list_item_title);
        ImageView ivArrow = (ImageView) view.findViewById(R.id.drawer_list_item_arrow);

        item.setText(holder.getTitle());

        // Both branches set every style property and arrow visibility because the row view may be
        // recycled.
        if (position == selectedIndex) {
            item.setTextColor(SideMenuStyle.INSTANCE.getSelectedTextColor());
            item.setTextSize(SideMenuStyle.INSTANCE.getSelectedTextSize());
            view.setBackgroundColor(SideMenuStyle.INSTANCE.getSelectedBackgroundColor());
            TextUtil.setTextFont(item, SideMenuStyle.INSTANCE.getSelectedTextFont());
            // The arrow view is optional in the item layout; when present it is shown only on the
            // selected row.
            if (ivArrow != null) {
                ivArrow.setVisibility(View.VISIBLE);
            }

        } else {
            item.setTextColor(SideMenuStyle.INSTANCE.getTextColor());
            item.setTextSize(SideMenuStyle.INSTANCE.getTextSize());
            view.setBackgroundColor(SideMenuStyle.INSTANCE.getBackgroundColor());
            TextUtil.setTextFont(item, SideMenuStyle.INSTANCE.getTextFont());
            if (ivArrow != null) {
                ivArrow.setVisibility(View.GONE);
            }
        }


        // Unlike the arrow, this view is used without a null check, so the mapper's layout must
        // contain it.
        ImageView imageView = (ImageView) view.findViewById(mIdMapper.imageViewId);
        if (showIcons && Boolean.parseBoolean(holder.getExtension("show_icon"))) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Drag and drop (DynamicListView) follows a moving row by its id and needs stable ids, so the
     * id goes with the item rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
	 * Swaps the items at the positions `target` and `item`; the selection follows the moved item.
	 * 
	 * @param target
	 *            Position of the first item.
	 * @param item
	 *            Position of the second item.
	 */
	@Override
	public void swapItems(int target, int item) {
        ImageLoader.ImageHolder targetItem = (ImageLoader.ImageHolder) getItem(target);
        ImageLoader.ImageHolder item1 = (ImageLoader.ImageHolder) getItem(item);

        // Swap by remove and insert: after the first pair, item1 is at target, and targetItem is
        // moved to index item. Example: [A,B,C] with target 0 and item 2 becomes [B,C], then
        // [C,B,C], then [C,B], then [C,B,A].
        removeItem(targetItem);
        insertItem(item1, target);

        // Removal is by index, because item1 now also appears at target and removing by object
        // would take out that first occurrence.
        getImageHolders().remove(item);
        insertItem(targetItem, item);

        // Selection follows the moved item. Example: selected 0 becomes 2 after swapping 0 and 2.
        if (selectedIndex == target) {
            selectedIndex = item;
        } else if (selectedIndex == item) {
            selectedIndex = target;
        }

        notifyDataSetChanged();
	}

    private void removeItem(ImageLoader.ImageHolder item) {
        getImageHolders().remove(item);
    }

    private void insertItem(ImageLoader.ImageHolder item, int index) {
        getImageHolders().add(index, item);
    }

}
