/*
 * Shows the side-menu rows in a plain ListView where a row position is also the holder index, so
 * no translation is needed. configure builds the adapter from each holder's image holder and tints
 * the divider. Clicks and programmatic selection both end in notifyHolderSelected, which tells the
 * listener and may move the adapter highlight. Child updates are ignored.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.MenuDrawableTinter;
import com.calletro.zapproot.internal.navigation.sidemenu.list.adapter.SwappableImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleNavigationList extends ListView implements AdapterView.OnItemClickListener, BaseNavigationList {

    private Listener listener;
    /**
     * Used only to tint the divider when configure runs.
     */
    private MenuDrawableTinter dividerHelper = new MenuDrawableTinter();

    public SimpleNavigationList(Context context) {
        super(context);
    }

    public SimpleNavigationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleNavigationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The row is checked before the listener is asked; the listener hears about the click
        // whatever it answers, and its answer only decides whether the highlight moves.
        setItemChecked(position, true);
        notifyHolderSelected(position, listener.shouldSelectHolderAt(position));
    }

    @Override
    public void configure(Context context, List<NavigationMenuViewHolder> items, ListConfig config, Listener listener) {

        this.listener = listener;
        List<ImageLoader.ImageHolder> holders = new ArrayList<>();
        for (NavigationMenuViewHolder item : items) {
            holders.add(item.defaultImageHolder);
        }

        // The row layout name switches to its rtl variant when rightToLeft is set.
        ImageBaseAdapter.Mapper itemMapper = new ImageBaseAdapter.Mapper(config.rightToLeft ? "drawer_list_item_rtl" : "drawer_list_item", AppResources.Id.drawer_list_item_icon);
        SwappableImageAdapter adapter = new SwappableImageAdapter(context, holders, itemMapper, config.editable);

        setAdapter(adapter);
        setVerticalScrollBarEnabled(false);
        applyDivider();
        setSelector(getContext().getResources().getDrawable(AppResources.DrawableRes.navigation_drawer_selector));

        setOnItemClickListener(this);
    }

    @Override
    public void selectHolderAt(int index) {

        // Selection from code bypasses shouldSelectHolderAt and always moves the highlight.
        notifyHolderSelected(index, true);
    }

    @Override
    public void updateHolderChildren(int index, List<NavigationMenuViewHolder> children) {
        // This list has no child holders
    }

    private void notifyHolderSelected(int index, boolean updateAdapter) {

        SwappableImageAdapter adapter = (SwappableImageAdapter) getAdapter();

        // The listener is notified before the highlight changes, and even when updateAdapter is
        // false.
        listener.onHolderSelected(index);

        if (updateAdapter) {
            adapter.setSelectedIndex(index);
            adapter.notifyDataSetChanged();
        }
    }

    private void applyDivider() {

        // Replace the divider with its tinted version
        Drawable dividerDrawable = getDivider();
        dividerDrawable = dividerHelper.tintDrawable(dividerDrawable);

        setDivider(dividerDrawable);
    }

    @Override
    public int getHolderSize() {
        // Adapter rows equal holders here, so SideMenu's bounds checks see the holder count.
        return getAdapter().getCount();
    }
}
