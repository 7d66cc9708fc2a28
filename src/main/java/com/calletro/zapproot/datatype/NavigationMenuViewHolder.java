/*
 * Holds what a menu entry needs for display: the item, images for its default, pressed and
 * disabled states, an optional factory for a custom view, whether selection highlights it, and
 * holders for nested entries.
 */
package com.calletro.zapproot.datatype;

import android.app.Activity;
import android.view.View;

import com.calletro.loader.image.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class NavigationMenuViewHolder {

    // region [Public attributes]

    public List<NavigationMenuViewHolder> nestedNavigationMenuViewHolder = null;
    public ImageLoader.ImageHolder defaultImageHolder = null;
    public ImageLoader.ImageHolder pressedImageHolder = null;
    public ImageLoader.ImageHolder disabledImageHolder = null;
    public CustomViewFactory customViewFactory = null;
    public boolean shouldHighlightOnSelection = true;
    public NavigationMenuItem navigationMenuItem;

    // endregion

    // region [Internal classes]

    public interface CustomViewFactory {
        View getCustomView(Activity activity);
    }

    // endregion

    // region [Constructor]

    public NavigationMenuViewHolder() {
        // Starts with an empty nested list so callers can add child holders without a null check;
        // the field's null initial value is always replaced here.
        nestedNavigationMenuViewHolder = new LinkedList<>();
    }

    // endregion
}
