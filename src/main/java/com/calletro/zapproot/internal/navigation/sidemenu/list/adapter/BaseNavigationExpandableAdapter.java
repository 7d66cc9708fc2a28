/*
 * Wraps a subclass's child views so that the children of a group being expanded fade in over 300
 * ms. setExpandedGroup records the first child to animate. getChildView applies the fade as the
 * list asks for children and forgets the group after its last child. setCollapsedGroup clears the
 * record and collapses the group on the bound list, so the list must be bound first for collapsing
 * to take effect.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable side-menu adapter that animates a group's opening: after setExpandedGroup(group,
 * startChild) the children from startChild on fade in as they are first shown. The list it is
 * bound to is collapsed through setCollapsedGroup. Subclasses give the real child views and counts.
 */
public abstract class BaseNavigationExpandableAdapter extends BaseExpandableListAdapter {

    private static final int ANIMATION_DURATION = 300;

    private ExpandableListView navigationList;
    /** Group -> first child to animate, for groups opening now. */
    private final SparseIntArray expandingGroups = new SparseIntArray();

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public abstract int getRealChildrenCount(int groupPosition);

    public void bindNavigationList(ExpandableListView navigationList) {
        this.navigationList = navigationList;
    }

    /**
     * The group opens without animation.
     */
    public void setExpandedGroup(int groupPosition) {
        expandingGroups.delete(groupPosition);
    }

    public void setExpandedGroup(int groupPosition, int startChild) {
        expandingGroups.put(groupPosition, startChild);
    }

    /**
     * Closes the group on the bound list once the current layout pass is over.
     */
    public void setCollapsedGroup(final int groupPosition, int startChild) {
        expandingGroups.delete(groupPosition);
        if (navigationList != null) {
            // post defers the collapse until the list's already queued work, such as the current
            // layout, has run. Without a bound list, only the animation record is cleared.
            navigationList.post(new Runnable() {
                @Override
                public void run() {
                    navigationList.collapseGroup(groupPosition);
                }
            });
        }
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // -1 marks a group with nothing to animate. After setExpandedGroup(2, 3) on a group of
        // five children, children 3 and 4 fade in. Drawing child 4, the last one, removes the
        // entry, so later redraws don't fade again.
        int startChild = expandingGroups.get(groupPosition, -1);
        if (startChild != -1 && childPosition >= startChild) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(ANIMATION_DURATION);
            view.startAnimation(fadeIn);
            if (isLastChild) expandingGroups.delete(groupPosition);
        }
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getRealChildrenCount(groupPosition);
    }
}
