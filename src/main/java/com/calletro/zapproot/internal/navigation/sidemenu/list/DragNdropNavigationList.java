/*
 * Shows the side-menu rows in a user-reorderable DynamicListView and keeps the order across
 * launches. A long press starts a drag, and a finished move is written to preferences as a JSON
 * map from image id to row. configure reapplies that map before building the adapter. Rows can
 * then differ from the holder order SideMenu uses, so positionsById records each holder's row and
 * toViewIndex and toHolderIndex translate between them. Row 0 is pinned: it never starts a drag,
 * and a drop onto it is undone.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.Toaster;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.navigation.sidemenu.list.adapter.SwappableImageAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DragNdropNavigationList extends DynamicListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, BaseNavigationList, OnItemMovedListener {

    /**
     * Maps image id to row. configure inserts ids in holder order, and later puts on existing keys
     * keep that order, so the n-th value is the row of holder n. Holders sharing an id collapse
     * into one entry.
     */
    Map<String, Integer> positionsById = new LinkedHashMap<>();
    private Listener listener;

    public DragNdropNavigationList(Context context) {
        super(context);
    }

    public DragNdropNavigationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNdropNavigationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (position > 0) {
            startDragging(position);
        }
        return true;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // A drop on row 0 is swapped back and a toast is shown, so nothing is saved; any other
        // move is persisted at once.
        if (to == 0) {
            SwappableImageAdapter adapter = (SwappableImageAdapter) getAdapter();
            adapter.swapItems(to, from); // swap the items back
            Toaster.makeLightToast(getContext(), StringUtil.getTextFromKey("cant_change_home_position"));
        } else {
            saveOrder();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int from, long id) {
        // The row becomes a holder index for the listener, e.g. with values [0, 2, 1] a click on
        // row 2 is holder 1. An unknown row is used as is, while from stays a row index for
        // notifyHolderSelected.
        int position = toHolderIndex(from);
        if (position < 0) {
            position = from;
        }

        setItemChecked(position, true);
        notifyHolderSelected(from, listener.shouldSelectHolderAt(position));
    }

    @Override
    public void configure(Context context, List<NavigationMenuViewHolder> items, ListConfig config, Listener listener) {

        this.listener = listener;
        List<ImageLoader.ImageHolder> holders = new ArrayList<>();
        int i = 0;
        for (NavigationMenuViewHolder item : items) {
            holders.add(item.defaultImageHolder);
            // Each holder starts at its own index as its row until saved positions override it.
            positionsById.put(item.defaultImageHolder.getImageId(), i);
            i++;
        }

        ImageBaseAdapter.Mapper itemMapper = new ImageBaseAdapter.Mapper(config.rightToLeft ? "drawer_list_item_rtl" : "drawer_list_item", AppResources.Id.drawer_list_item_icon);
        // applySavedOrder runs before the adapter is built, so rows appear in the saved order and
        // positionsById matches them.
        SwappableImageAdapter adapter = new SwappableImageAdapter(context, applySavedOrder(holders), itemMapper, config.editable);
        setAdapter(adapter);
        enableDragAndDrop();

        setVerticalScrollBarEnabled(false);
        setSelector(getContext().getResources().getDrawable(AppResources.DrawableRes.navigation_drawer_selector));

        setOnItemMovedListener(this);
        setOnItemLongClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    public void selectHolderAt(int index) {
        notifyHolderSelected(toViewIndex(index), true);
    }

    private int toViewIndex(int holderIndex) {
        List<Integer> intValues = new ArrayList<>(positionsById.values());
        // With values [0, 2, 1], holder 1 maps to row 2; an index outside the list is returned
        // unchanged.
        return holderIndex >= 0 && holderIndex < intValues.size() ? intValues.get(holderIndex) : holderIndex;
    }

    @Override
    public void updateHolderChildren(int parentIndex, List<NavigationMenuViewHolder> children) {
        // This list has no child holders
    }

    private void notifyHolderSelected(int index, boolean updateAdapter) {

        // The listener always gets a holder index, while the adapter highlight uses the row index.
        listener.onHolderSelected(toHolderIndex(index));

        if (updateAdapter) {
            SwappableImageAdapter adapter = (SwappableImageAdapter) getAdapter();
            adapter.setSelectedIndex(index);
            adapter.notifyDataSetChanged();
        }
    }

    private int toHolderIndex(int viewIndex) {

        List<Integer> intValues = new ArrayList<>(positionsById.values());

        int holderIndex = intValues.indexOf(viewIndex);

        // indexOf gives -1 for a row no holder claims, and the row itself is then returned.
        return holderIndex >= 0 ? holderIndex : viewIndex;
    }

    /**
     * With no saved order the list comes back unchanged. Otherwise saved items take their saved
     * slots and the rest fill free slots in order: for A, B, C and saved {C: 0, A: 1}, C lands in
     * 0, A in 1 and B in the free slot 2.
     */
    private List<ImageLoader.ImageHolder> applySavedOrder(List<ImageLoader.ImageHolder> allItems) {

        List<ImageLoader.ImageHolder> result = new ArrayList<>(allItems);
        Map<String, Integer> savedPositions = loadSavedOrder();

        if (savedPositions != null) {
            int lastKnownPosition = 0;
            boolean[] taken = new boolean[result.size()];

            // Saved ids no longer in the menu are appended after the current ones, so the first
            // entries still follow holder order.
            positionsById.putAll(savedPositions);

            List<ImageLoader.ImageHolder> unsavedItems = new ArrayList<>();

            for (ImageLoader.ImageHolder item : allItems) {
                String id = item.getImageId();

                // A saved slot at or beyond the current size counts as unsaved.
                if (savedPositions.containsKey(id) && savedPositions.get(id) < result.size()) {
                    result.set(savedPositions.get(id), item);
                    taken[savedPositions.get(id)] = true;
                } else {
                    unsavedItems.add(item);
                }
            }

            for (ImageLoader.ImageHolder item: unsavedItems) {
                // Unsaved items fill, in order, the slots that no saved item took.
                while (taken[lastKnownPosition]) {
                    lastKnownPosition++;
                }
                result.set(lastKnownPosition,item);
                positionsById.put(item.getImageId(), lastKnownPosition++);
            }
        }

        return result;
    }

    Map<String, Integer> loadSavedOrder() {

        Map<String, Integer> savedOrder = null;

        PreferenceUtil prefs = PreferenceUtil.getInstance();
        String savedOrderJson = prefs.getStringPref("navigation_saved_order", null);

        // A missing or empty preference yields null, which keeps the default order.
        if (!StringUtil.isEmpty(savedOrderJson)) {
            Gson gson = new Gson();
            savedOrder = gson.fromJson(savedOrderJson, new TypeToken<Map<String, Integer>>() {
            }.getType());
        }
        return savedOrder;
    }

    void saveOrder() {

        SwappableImageAdapter adapter = (SwappableImageAdapter) getAdapter();
        // After a move the adapter holds its items in the new row order, so each index here is a
        // row.
        List<ImageLoader.ImageHolder> newItems = adapter.getImageHolders();
        Map<String, Integer> currentOrder = new HashMap<>();

        for (int i = 0; i < newItems.size(); i++) {
            currentOrder.put(newItems.get(i).getImageId(), i);
        }

        // Updates existing keys in place, so holder order is kept while the values become the new
        // rows.
        positionsById.putAll(currentOrder);

        Gson gson = new Gson();
        String newOrderJson = gson.toJson(currentOrder, new TypeToken<Map<String, Integer>>() {
        }.getType());

        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.setStringPref("navigation_saved_order", newOrderJson);
    }

    @Override
    public int getHolderSize() {
        return getAdapter().getCount();
    }
}
