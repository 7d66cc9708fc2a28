/*
 * Backs a two-level side menu list, drawing each group row and each child row from a list of image
 * holders whose children form the second level. Group rows take the drawer layout, or its
 * right-to-left variant, get an arrow icon through Glide, and are highlighted when their position
 * matches the index stored by setSelectedGroup. Child rows always use the default style and load
 * their icons through ImageLoader, keeping the loader in a keyed view tag so that a recycled row
 * can cancel it. Group and child icons are scaled to the size read in the constructor.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoaderListener;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.TextUtil;
import com.calletro.zapproot.R;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuStyle;
import com.calletro.zapproot.internal.navigation.sidemenu.list.TwoLevelNavigationList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class TwoLevelNavigationAdapter extends BaseNavigationExpandableAdapter {

    private Context context;
    private List<ImageLoader.ImageHolder> groups;
    private LayoutInflater inflater;
    private int selectedIndex = 0;
    private boolean childSelected;
    private TwoLevelNavigationList navigationList;
    private boolean rtl;

    private boolean showIcons;
    private ImageBaseAdapter.Mapper mapper;
    private int iconHeight;
    private int iconWidth;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildHolder(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupHolder(groupPosition);
    }

    public TwoLevelNavigationAdapter(Context context, List<ImageLoader.ImageHolder> groups, ImageBaseAdapter.Mapper mapper, TwoLevelNavigationList navigationList, boolean showIcons, boolean rtl) {
        this.context = context;
        this.groups = groups;
        this.showIcons = showIcons;
        this.inflater = LayoutInflater.from(this.context);
        this.mapper = mapper;
        iconWidth = (int) this.context.getResources().getDimension(R.dimen.navigation_list_child_icon_width);
        iconHeight = (int) this.context.getResources().getDimension(R.dimen.navigation_list_child_icon_width);
        childSelected = false;
        this.navigationList = navigationList;
        this.rtl = rtl;
        bindNavigationList(navigationList);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    public ImageLoader.ImageHolder getGroupHolder(int position) {
        return groups.get(position);
    }

    public ImageLoader.ImageHolder getChildHolder(int groupPosition, int position) {
        return groups.get(groupPosition).children.get(position);
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ImageLoader.ImageHolder group = getGroupHolder(groupPosition);

        // Only an "is_expandable" value that parses as true, ignoring case, counts: "TRUE" gives
        // true, while "yes" or a missing extension gives false, which later hides the arrow.
        String isExpandable = group.getExtension("is_expandable");
        Boolean hasChildren = isExpandable != null && Boolean.parseBoolean(isExpandable);


        // A recycled row is reused as it is, so every style, icon and visibility below must be set
        // again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(rtl ? R.layout.drawer_list_item_rtl : R.layout.drawer_list_item, parent, false);
        }

        TextView item = (TextView) convertView.findViewById(R.id.drawer_list_item_title);
        ImageView img = (ImageView) convertView.findViewById(R.id.drawer_list_item_arrow);


        String iconLeft = SideMenuStyle.INSTANCE.getArrowIconUrl();
        // The arrow placeholder is a down arrow when the root API flag is on and a right arrow
        // otherwise.
        loadIcon(img, iconLeft, AppData.isUiBuilderRootApiEnabled() ? R.drawable.generic_list_item_arrow_down : R.drawable.generic_list_item_arrow_right);
        // With no arrow URL configured in a right-to-left layout, the default arrow is turned by
        // 180 degrees so it points the other way.
        if (SideMenuStyle.INSTANCE.getArrowIconUrl().isEmpty() && rtl) {
            img.setRotation(180);
        }

        item.setText(group.getTitle());

        // An "is_expanded" extension replaces the arrow loaded above: "false" shows the expand
        // icon, any other value shows the collapse icon, and a missing value keeps the plain
        // arrow.
        if (group.getExtension("is_expanded") != null) {
            if (group.getExtension("is_expanded").equals("false")) {
                loadIcon(img, SideMenuStyle.INSTANCE.getExpandIconUrl(), R.drawable.generic_list_item_arrow_down);
            } else {
                loadIcon(img, SideMenuStyle.INSTANCE.getCollapseIconUrl(), R.drawable.generic_list_item_arrow_up);
            }
        }


        // Only group rows show the selection; child rows below always use the unselected style.
        if ((groupPosition == selectedIndex)) {
            item.setTextColor(SideMenuStyle.INSTANCE.getSelectedTextColor());
            item.setTextSize(SideMenuStyle.INSTANCE.getSelectedTextSize());
            convertView.setBackgroundColor(SideMenuStyle.INSTANCE.getSelectedBackgroundColor());
            TextUtil.setTextFont(item, SideMenuStyle.INSTANCE.getSelectedTextFont());
        } else {
            item.setTextColor(SideMenuStyle.INSTANCE.getTextColor());
            item.setTextSize(SideMenuStyle.INSTANCE.getTextSize());
            convertView.setBackgroundColor(SideMenuStyle.INSTANCE.getBackgroundColor());
            TextUtil.setTextFont(item, SideMenuStyle.INSTANCE.getTextFont());
        }

        if (hasChildren) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }


        // There are two icon paths. With the root API flag on, the loader writes straight into the
        // row's image view and is kept under a keyed tag. Otherwise the image is cached on the
        // group holder and the row is redrawn.
        if (AppData.isUiBuilderRootApiEnabled() && (Boolean.parseBoolean(group.getExtension("show_icon")) && showIcons)) {
            // The plain tag and the keyed tag are separate slots, so storing the loader at the end
            // does not replace the group stored here.
            convertView.setTag(group);
            String id = group.getImageId();

            ImageView imageView = (ImageView) convertView.findViewById(mapper.imageViewId);
            if (imageView != null) {
                imageView.setTag(id);

                ImageLoader loader = new ImageLoader(group, new ImageLoaderListener(imageView, id, group, group.getDrawable()));
                loader.loadScaledImages(iconWidth, iconHeight);

                convertView.setTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"), loader);
            }
        } else if (showIcons) {
            ImageLoader.APImageListener listener = new ImageLoader.APImageListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(ImageLoader.ImageHolder[] o) {
                    handleHolders(o);
                }

                // A loaded drawable is stored on the group and the adapter is notified, so the
                // next getGroupView for this row takes the branch that sets the cached drawable
                // directly.
                public void handleHolders(ImageLoader.ImageHolder[] o) {
                    // Ignores null results, results whose first holder is null and holders
                    // without a drawable.
                    if (o != null && o[0] != null && o[0].getDrawable() != null) {
                        ImageLoader.ImageHolder loadedImageHolder = o[0];
                        group.setDrawable(loadedImageHolder.getDrawable());
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onRequestSent(ImageLoader.ImageHolder holder) {
                }

                @Override
                public void handleException(Exception e) {
                }
            };

            // A group whose drawable is still null starts a load, and one that already has a
            // drawable shows it without loading.
            if (group.getDrawable() == null) {
                ImageLoader loader = new ImageLoader(listener, new ImageLoader.ImageHolder[]{group});
                loader.loadScaledImages(iconWidth, iconHeight);
            } else {
                ImageView iconView = (ImageView) convertView.findViewById(mapper.imageViewId);
                if (iconView != null) {
                    iconView.setImageDrawable(group.getDrawable());
                }
            }
        }


        return convertView;
    }


    /**
     * Glide loads the URL at the icon size with no animation, showing the given drawable resource
     * as placeholder until the image arrives.
     */
    private void loadIcon(final ImageView view, final String url, final int defaultIcon) {

        Glide.with(context).load(url)
                .apply(new RequestOptions()
                        .override(iconWidth, iconHeight)
                        .dontAnimate().placeholder(context.getResources().getDrawable(defaultIcon)))
                .into(view);
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

        final ImageLoader.ImageHolder item = getChildHolder(groupPosition, childPosition);


        // A fresh child row hides its image view when icons are off, and the recycled branch below
        // handles icons only when they are on.
        if (convertView == null) {
            convertView = inflater.inflate(OSUtil.getLayoutResourceIdentifier(mapper.itemLayoutName), parent, false);

            if (!showIcons) {
                convertView.findViewById(mapper.imageViewId).setVisibility(View.GONE);
            }

        } else {
            // A recycled row may still show the previous child's image or wait on its loader, so
            // the image is cleared and the stored loader cancelled before the new item is bound.
            if (showIcons) {
                ImageView imageView = (ImageView) convertView.findViewById(mapper.imageViewId);
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }

                ImageLoader loader = (ImageLoader) convertView.getTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"));
                if (loader != null) {
                    loader.cancel();
                }

                // Mark the view as a recycled one
                convertView.setTag(OSUtil.getStringResourceIdentifier("converted_view_custom_tag"), "converted");
            }
        }




        // The row is tagged with the child holder, and its image view with the child's image id,
        // before a new load starts.
        if (showIcons) {
            convertView.setTag(item);
            String id = item.getImageId();

            ImageView imageView = (ImageView) convertView.findViewById(mapper.imageViewId);
            if (imageView != null) {
                imageView.setTag(id);
            }

            // Children with "show_icon" true start a scaled load, with the parent group's drawable
            // passed to the listener, and the loader is stored so a later recycle can cancel it.
            // Other children keep their icon space but make it invisible.
            if (Boolean.parseBoolean(item.getExtension("show_icon"))) {

                if (imageView != null) {
                    ImageLoader loader = new ImageLoader(item, new ImageLoaderListener(imageView, id, item, getGroupHolder(groupPosition).getDrawable()));
                    loader.loadScaledImages(iconWidth, iconHeight);
                    convertView.setTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"), loader);
                }

            } else {
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }

        }

        // Adding child Title
        TextView item_title = (TextView) convertView.findViewById(R.id.drawer_list_item_title);
        // Child rows always take the unselected text style, background and font.
        item_title.setText(item.getTitle());
        item_title.setTextColor(SideMenuStyle.INSTANCE.getTextColor());
        item_title.setTextSize(SideMenuStyle.INSTANCE.getTextSize());
        convertView.setBackgroundColor(SideMenuStyle.INSTANCE.getBackgroundColor());
        TextUtil.setTextFont(item_title, SideMenuStyle.INSTANCE.getTextFont());


        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A group's child count is the size of its holder's children list, the same list
        // getChildHolder indexes.
        return getGroupHolder(groupPosition).children.size();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Expanding any group asks the navigation list to scroll its children into view.
        navigationList.scrollToChildren();
    }


    /**
     * Group ids are plain positions, and child ids are the child position within its group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Only the index is used by getGroupView, and nothing is redrawn here, so the new highlight
     * appears when the list next refreshes its rows.
     */
    public void setSelectedGroup(int position, boolean isChild) {
        selectedIndex = position;
        childSelected = isChild;
    }

}
