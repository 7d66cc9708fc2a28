/*
 * Vertical TV menu that turns the entries of an Atom feed into inflated text items and keeps one
 * item marked as selected. setFeed adds one view per entry through the overridden addView, which
 * sizes, decorates and wires each child as it is attached. The selected index is shared state:
 * focus changes update it, and alpha and focus requests read it. addMenuItem inflates only when a
 * component is set, and the family and click listener are read when each child is added, so
 * setComponent, setFamily and setChildOnClickListener must be called before setFeed. When the
 * sidebar itself is asked for focus, it passes focus on to the selected item.
 */
package com.calletro.genericapp.androidTv.views.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.ItemFocusedHelper;
import com.calletro.util.OSUtil;

public class SideBarView extends LinearLayout {

    private APAtomFeed feed;

    /**
     * Index of the highlighted child; it starts at 0, so the first item added is drawn at full
     * alpha before any focus event.
     */
    private int selectedItemIndex = 0;

    /**
     * Alpha given to every item except the selected one, which is drawn at 1.
     */
    private float nonSelectedAlpha = 0.46666667f;

    private Family family;

    private Component component;

    private OnClickListener childOnClickListener;

    public SideBarView(Context context) {
        super(context);

        init();
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SideBarView(Context context, Family family) {
        this(context);
        this.family = family;
    }

    public void setChildOnClickListener(OnClickListener childOnClickListener) {
        this.childOnClickListener = childOnClickListener;
    }

    /**
     * Makes pressing down on the given view move focus to this sidebar, which requestFocus then
     * forwards to the selected item; a null view is ignored.
     */
    public void requestToBeFocusEntryPoint(View focusFromView) {
        if (focusFromView != null) {
            focusFromView.setNextFocusDownId(getId());
        }
    }

    public void setFeed(APAtomFeed feed) {
        this.feed = feed;

        populate();
    }

    public APAtomEntry getFeedChild(int index) {
        // Returns the entry at index, or the feed itself when the index is out of range; with 3
        // entries, index 3 or -1 yields the feed. setFeed must have been called first.
        return index >= 0 && index < feed.getEntries().size() ? feed.getEntries().get(index) : feed;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    private void populate() {
        for (APAtomEntry entry : feed.getEntries()) {
            addMenuItem(entry);
        }
    }

    /*
    NOTE: This method uses indirect dependency: it relies on injected family, self instantiate views by layout id
     */

    private void addMenuItem(APAtomEntry entry) {
        // Without a component there is no layout id, so the entry is skipped and no item appears
        // for it.
        if (component != null) {
            // The card layout must have a TextView as its root, or this cast fails.
            TextView itemView = (TextView) View.inflate(getContext(), component.getCardLayoutId(), null);
            itemView.setText(entry.getTitle());
            addView(itemView);
        }
    }

    private void init() {
        // Lets the sidebar accept focus requests, which requestFocus forwards to the selected
        // child.
        setFocusable(true);
    }

    @Override
    public void addView(View child) {
        // The child is attached first so that indexOfChild and getChildCount in the steps below
        // already see it.
        super.addView(child);

        decorateChild(child);
        addListeners(child);
        ingnoreDefaultFocusUpForTopItem(child);
    }

    /*
    NOTE: This method has indirect dependency: it relies on view hierarchy state, if used improperly - problems are expected
     */

    private void ingnoreDefaultFocusUpForTopItem(View child) {
        // Only the first item gets its up focus pointed at the sidebar id; the index check
        // confirms the child is actually attached.
        if (getChildCount() == 1 && indexOfChild(child) > -1) {
            child.setNextFocusUpId(getId());
        }
    }

    private void decorateChild(View child) {
        child.setLayoutParams(createChildLayoutParams());

        decorateIfTextView(child);
    }

    private void decorateIfTextView(View child) {
        if (family != null && child instanceof TextView) {
            TextView tv = (TextView) child;
            family.decorate(tv);
            // Alpha comes from the child's position when it is added: with selectedItemIndex 0,
            // the first item gets 1 and later ones get the dimmed value.
            child.setAlpha(indexOfChild(child) == selectedItemIndex ? 1f : nonSelectedAlpha);
        }
    }

    private void addListeners(View child) {
        addFocusChangeListener(child);
        addSelectedListener(child);
    }

    private void addFocusChangeListener(View child) {
        child.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int newSelectedItemIndex = indexOfChild(v);

                    // Dims the old item and brightens the new one; if both indices are equal, the
                    // item ends at full alpha because the brighten runs last.
                    swapAlpha(selectedItemIndex, newSelectedItemIndex);

                    // After the index is updated, the hosting context is cast to ItemFocusedHelper
                    // and notified, so that context must implement the interface.
                    selectedItemIndex = newSelectedItemIndex;

                    ((ItemFocusedHelper) getContext()).notifyItemFocused();
                }
            }
        });
    }

    private void addSelectedListener(View child) {
        // Uses the listener held when the child is added; setting a new one later does not reach
        // existing children.
        child.setOnClickListener(childOnClickListener);
    }

    private void swapAlpha(int previousSelectedItemIndex, int newSelectedItemIndex) {
        updateAlpha(previousSelectedItemIndex, nonSelectedAlpha);
        updateAlpha(newSelectedItemIndex, 1f);
    }

    private void updateAlpha(int index, float alpha) {
        // Out-of-range indices, such as -1 or a stored index past the current children, are
        // ignored.
        if (isIndexInRange(index)) {
            getChildAt(index).setAlpha(alpha);
        }
    }

    private boolean isIndexInRange(int itemIndex) {
        return itemIndex > -1 && itemIndex < getChildCount();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private LayoutParams createChildLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Each margin is read by resource name and truncated to whole pixels by the int cast.
        params.setMargins((int) OSUtil.getDimension("navigation_item_margin_right"),
                (int) OSUtil.getDimension("navigation_item_margin_top"),
                (int) OSUtil.getDimension("navigation_item_margin_left"),
                (int) OSUtil.getDimension("navigation_item_margin_bottom"));
        return params;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        // Focus is redirected to the selected child instead of being taken by the sidebar; false
        // is returned whether or not the child accepted focus.
        requestFocusForSelectedItem();

        return false;
    }

    /*
    NOTE: This method relies on its state: it makes all children focusable
    before requesting focus for the selected one
     */

    private void requestFocusForSelectedItem() {
        enableFocusForMenuItems();

        // Nothing is focused when the sidebar has no children or the stored index no longer points
        // at one.
        if (isIndexInRange(selectedItemIndex)) {
            getChildAt(selectedItemIndex).requestFocus();
        }
    }

    private void enableFocusForMenuItems() {
        for (int i = 0; i < getChildCount(); i++) {
            enableFocusIfNeeded(getChildAt(i));
        }
    }

    private void enableFocusIfNeeded(View child) {
        if (!child.isFocusable()) {
            child.setFocusable(true);
        }
    }
}
