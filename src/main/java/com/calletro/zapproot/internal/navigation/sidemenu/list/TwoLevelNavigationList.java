/*
 * Shows the side menu as a two-level expandable list: groups are the top-level menu entries, and
 * their children are loaded on demand. configure builds the adapter from each entry's image holder
 * and registers this view as its own group and child click handler. A group marked expandable
 * toggles open or closed; any other group is selected through the listener. Opening a group with
 * no children yet shows its spinner and asks the listener to load them, and the listener answers
 * through updateHolderChildren. childCounts, scrollPosition and visibleChildCount are shared by
 * these paths and feed scrollToChildren.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ImageBaseAdapter.Mapper;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.zapproot.AppResources.DrawableRes;
import com.calletro.zapproot.AppResources.Id;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.MenuDrawableTinter;
import com.calletro.zapproot.internal.navigation.sidemenu.list.adapter.TwoLevelNavigationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoLevelNavigationList extends ExpandableListView implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, BaseNavigationList {
    /**
     * Set in configure; clicks and loads call it without a null check, so configure must run
     * first.
     */
    private Listener listener;
    private MenuDrawableTinter dividerTinter = new MenuDrawableTinter();

    /**
     * One entry per group, sized in configure: the group's child count while it is expanded, and 0
     * while it is collapsed or not yet loaded. Summing it turns a group index into a flat list
     * position.
     */
    private int childCounts[];

    // Target position and visible child count used when scrolling to an expanded group's children
    private int scrollPosition;
    private int visibleChildCount;

    public TwoLevelNavigationList(Context context) {
        super(context);
    }

    public TwoLevelNavigationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLevelNavigationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int index, long id) {
        ImageHolder group = ((TwoLevelNavigationAdapter) getExpandableListAdapter()).getGroupHolder(index);
        setItemChecked(index, true);

        if (isHolderExpandable(group)) {
            toggleGroup(index, group);
        } else {
            selectGroup(index, listener.shouldSelectHolderAt(index), true);
        }

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        listener.onChildHolderSelected(groupPosition, childPosition);
        return true;
    }

    @Override
    public void configure(Context context, List<NavigationMenuViewHolder> holders, ListConfig config, BaseNavigationList.Listener listener) {
        this.listener = listener;

        List<ImageHolder> groupImageHolders = new ArrayList<ImageHolder>();
        for (NavigationMenuViewHolder holder : holders) {
            ImageHolder imageHolder = holder.defaultImageHolder;
            groupImageHolders.add(imageHolder);
        }

        Mapper mapper =  new Mapper((config.rightToLeft ? "drawer_list_child_item_rtl" : "drawer_list_child_item"), Id.drawer_list_item_icon);
        TwoLevelNavigationAdapter adapter = new TwoLevelNavigationAdapter(context, groupImageHolders, mapper, this, config.editable, config.rightToLeft);
        setAdapter(adapter);

        childCounts = new int[holders.size()];

        applyDividers();
        setSelector(getContext().getResources().getDrawable(DrawableRes.navigation_drawer_selector));

        setOnChildClickListener(this);
        setOnGroupClickListener(this);
    }

    @Override
    public void selectHolderAt(int index) {
        selectGroup(index, true, true);
    }

    @Override
    public void updateHolderChildren(int index, List<NavigationMenuViewHolder> childHolders) {
        TwoLevelNavigationAdapter adapter = (TwoLevelNavigationAdapter) getExpandableListAdapter();
        ImageHolder groupHolder = adapter.getGroupHolder(index);

        List<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        for(NavigationMenuViewHolder holder : childHolders){
            imageHolders.add(holder.defaultImageHolder);
        }

        groupHolder.children = imageHolders;
        childCounts[index] = childHolders.size();

        // Worked example for index 2, with childCounts {0, 3} before it and 10 new children:
        // visibleChildCount is capped at 7, and scrollPosition is (0+1)+(3+1)+7+1 = 13.
        // scrollToChildren then asks for position 13, bounded by 13-7+1 = 7.
        visibleChildCount = (childCounts[index] <= 7 ? childCounts[index] : 7);
        scrollPosition = 0;
        for (int i = 0; i < index; i++) {
            scrollPosition += childCounts[i] + 1;
        }
        scrollPosition += visibleChildCount + 1;

        expandGroupAndScroll(index);
        groupHolder.setExtension("is_expanded", "true");
        logExpansionEvent(groupHolder, true);
        selectGroup(index, true, false);

        int flatListPosition = getFlatListPosition(getPackedPositionForGroup(index));
        View itemView = getChildAt(flatListPosition);

        // Undoes the spinner from showGroupLoading, but only while the group row has a view.
        if (itemView != null) {
            ImageView arrow = (ImageView) itemView.findViewById(Id.drawer_list_item_arrow);
            ProgressBar progress = (ProgressBar) itemView.findViewById(Id.drawer_item_progress_bar);
            progress.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * shouldDelegate tells the listener about the selection. updateListView moves the adapter's
     * highlight and refreshes the rows.
     */
    private void selectGroup(int index, boolean updateListView, boolean shouldDelegate) {
        TwoLevelNavigationAdapter adapter = (TwoLevelNavigationAdapter) getExpandableListAdapter();

        ImageHolder group = adapter.getGroupHolder(index);
        if (shouldDelegate) {
            listener.onHolderSelected(index);
        }

        if (updateListView) {
            adapter.setSelectedGroup(index, isHolderExpandable(group));
            adapter.notifyDataSetChanged();
        }
    }

    private void toggleGroup(int index, ImageHolder group) {
        if (isGroupExpanded(index)) {
            collapseHolder(index, group);
        } else {
            expandHolder(index, group);
        }
    }

    private void expandHolder(int index, ImageHolder groupHolder) {
        // A null child list means the children were never loaded, so the spinner path runs. An
        // empty list still expands.
        if (groupHolder.children == null){
            showGroupLoading(index);
        } else {
            childCounts[index] = groupHolder.children.size();

            // This caps at 6 and otherwise uses the count minus one: 10 children give 6, 3 give 2
            // and 0 give -1.
            visibleChildCount = (childCounts[index] > 7 ? 6 : childCounts[index] - 1);
            scrollPosition = 0;
            for (int i = 0; i < index; i++) {
                scrollPosition += childCounts[i] + 1;
            }
            scrollPosition += visibleChildCount + 1;            

            expandGroupAndScroll(index);
            groupHolder.setExtension("is_expanded", "true");
            logExpansionEvent(groupHolder, true);
            selectGroup(index, true, false);
        }
    }

    private void collapseHolder(int index, ImageHolder groupHolder) {
        collapseGroupAndScroll(index);
        groupHolder.setExtension("is_expanded", "false");
        logExpansionEvent(groupHolder, false);
        selectGroup(index, true, false);        
        // Resetting the count keeps scroll positions computed for later groups from including rows
        // that are no longer shown.
        this.childCounts[index] = 0;
    }

    private void showGroupLoading(int index){
        int flatListPosition = getFlatListPosition(getPackedPositionForGroup(index));
        View view = getChildAt(flatListPosition);

        if(view != null){
            ImageView arrow = (ImageView) view.findViewById(Id.drawer_list_item_arrow);
            ProgressBar progress = (ProgressBar) view.findViewById(Id.drawer_item_progress_bar);
            arrow.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        listener.loadChildrenForHolder(index);
    }

    /**
     * When the group row is on screen and reaches the list's bottom edge, the adapter gets
     * setExpandedGroup(groupPosition); in every other case it gets setExpandedGroup(groupPosition,
     * 0). expandGroup then opens the group, and its result is returned.
     */
    private boolean expandGroupAndScroll(int groupPosition) {
        TwoLevelNavigationAdapter adapter = (TwoLevelNavigationAdapter) getExpandableListAdapter();

        int index = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        if (index != -1) {
            int childIndex = index - getFirstVisiblePosition();

            // Only a group row that is on screen is checked against the list's bottom edge.
            if ((childIndex >= 0) && (childIndex < getChildCount()) && (getChildAt(childIndex).getBottom() >= this.getBottom())) {
                adapter.setExpandedGroup(groupPosition);
                return expandGroup(groupPosition);
            }
        }

        adapter.setExpandedGroup(groupPosition, 0);

        return expandGroup(groupPosition);
    }

    /**
     * A group row that is off screen, or that reaches the list's bottom edge, is collapsed
     * directly. Otherwise the adapter gets setCollapsedGroup with the child index of the first
     * visible row, or 0 when that row is a group row or a child of another group. The method then
     * returns whether the group is still expanded after the refresh.
     */
    private boolean collapseGroupAndScroll(int groupPosition) {
        TwoLevelNavigationAdapter adapter = (TwoLevelNavigationAdapter) getExpandableListAdapter();

        int groupFlatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));

        if (groupFlatPosition != -1) {
            int groupChildIndex = groupFlatPosition - getFirstVisiblePosition();

            if ((groupChildIndex >= 0) && (groupChildIndex < getChildCount())) {
                if (getChildAt(groupChildIndex).getBottom() >= this.getBottom()) {
                    return collapseGroup(groupPosition);
                }
            } else {
                return collapseGroup(groupPosition);
            }
        }

        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int childPosForPacked = getPackedPositionChild(pos);
        int groupPosForPacked = getPackedPositionGroup(pos);

        if ((childPosForPacked == -1) || (groupPosForPacked != groupPosition)) {
            childPosForPacked = 0;
        }

        adapter.setCollapsedGroup(groupPosition, childPosForPacked);
        adapter.notifyDataSetChanged();

        return isGroupExpanded(groupPosition);
    }

    private boolean isHolderExpandable(ImageHolder group) {
        // Only an "is_expandable" extension that parses as true, in any letter case, counts; a
        // missing extension or any other text means the group is not expandable.
        String isHolderExpandable = group.getExtension("is_expandable");
        return (isHolderExpandable != null) && Boolean.parseBoolean(isHolderExpandable);
    }

    private void logExpansionEvent(ImageHolder imageHolder, boolean expansion){
        Map<String,String> params = new HashMap<>();
        params.put("TLC Name", imageHolder.getTitle());

        params.put("Expanded or Collapsed", expansion ? "Expanded" : "Collapsed");
        AnalyticsAgentUtil.logEvent("Side Menu: Two Levels Menu Item Expanded/Collapsed", params);
    }

    private void applyDividers() {
        Drawable divider = dividerTinter.tintDrawable(getDivider());
        setDivider(divider);
        setChildDivider(divider);
    }


    /**
     * Uses the values left by the last expansion. Before any expansion both are 0, which gives
     * smoothScrollToPosition(0, 1).
     */
    public void scrollToChildren() {
        smoothScrollToPosition(scrollPosition, scrollPosition - visibleChildCount + 1);
    }

    @Override
    public int getHolderSize() {
        // getAdapter returns the flat list adapter, so the count includes the child rows of
        // expanded groups as well as the groups.
        return getAdapter().getCount();
    }

    public int getAnimationDuration() {
        return 300;
    }

    /**
     * Animates a view's layout height between two values and mirrors each step into an
     * ExpansionState.
     */
    public static class HeightAnimation extends Animation {
        private View targetView;
        private ExpansionState state;
        private int startHeight;
        private int heightDelta;

        public HeightAnimation(View view, int fromHeight, int toHeight, ExpansionState state) {
            this.startHeight = fromHeight;
            this.heightDelta = toHeight - fromHeight;

            this.targetView = view;
            this.state = state;

            // The start height is applied at construction, so the view shows it even before the
            // first frame.
            ViewGroup.LayoutParams params = this.targetView.getLayoutParams();
            params.height = fromHeight;
            this.targetView.requestLayout();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Intermediate frames truncate: going from 0 to 99, time 0.5 gives 49. The final frame
            // sets the exact target height.
            if (interpolatedTime < 1.0f) {
                int endHeight = startHeight + (int) (heightDelta * interpolatedTime);

                ViewGroup.LayoutParams params = targetView.getLayoutParams();

                params.height = endHeight;
                state.height = endHeight;

                targetView.requestLayout();
            } else {
                int endHeight = startHeight + heightDelta;

                ViewGroup.LayoutParams params = targetView.getLayoutParams();

                params.height = endHeight;
                state.height = endHeight;

                targetView.requestLayout();            }
        }
    }

    /**
     * Draws its item views stacked top to bottom, with the divider after each one, without adding
     * them as real children. addItemView sizes each item to this view's current bounds, and
     * onLayout resizes them on every layout.
     */
    public static class DummyView extends View {
        private Drawable divider;
        private int dividerHeight;
        private int dividerWidth;
        private List<View> itemViews = new ArrayList<>();

        public DummyView(Context context) {
            super(context);
        }

        public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;

            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }

        public void addItemView(View view) {
            view.layout(0, 0, getWidth(), getHeight());
            itemViews.add(view);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            int N = itemViews.size();

            for (int i = 0; i < N; i++) {
                View childView = itemViews.get(i);
                childView.layout(left, top, right, bottom);
            }
        }

        public void clearItems() {
            itemViews.clear();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // Each item is drawn at the current offset. The canvas then moves down by the item's
            // measured height to draw the divider, and by the divider height to reach the next
            // item. The divider is used even when there are no items, so setDivider must be called
            // before the view is drawn.
            canvas.save();
            divider.setBounds(0, 0, dividerWidth, dividerHeight);

            int N = itemViews.size();

            for (int i = 0; i < N; i++) {
                View childView = itemViews.get(i);
                childView.draw(canvas);

                canvas.translate(0, childView.getMeasuredHeight());
                divider.draw(canvas);
                canvas.translate(0, dividerHeight);
            }

            canvas.restore();
        }
    }

    /**
     * Per-group expansion data; height stays -1 until a HeightAnimation writes to it.
     */
    public static class ExpansionState {
        public boolean expandable = false;
        public boolean expanded = false;

        public int childCount;
        public int height = -1;

        public ExpansionState() {
        }
    }
}
