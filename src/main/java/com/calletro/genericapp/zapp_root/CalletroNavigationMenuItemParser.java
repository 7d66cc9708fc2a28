/*
 * Converts a loaded collection or category into an ordered list of menu items; a null model or any
 * other model type gives an empty list.
 */
package com.calletro.genericapp.zapp_root;

import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.interfaces.Collectable;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CalletroNavigationMenuItemParser {
    public static List<NavigationMenuItem> parseNavigationMenuItems(APModel collection) {
        List<NavigationMenuItem> navigationMenuItems = new ArrayList<>();

        if (collection != null) {
            // Stays null for a model that is neither a collection nor a category, which skips the
            // loop below.
            List<? extends Collectable> collectable = null;

            if (collection instanceof APCollection) {
                collectable = ((APCollection) collection).getResults();
            } else if (collection instanceof APCategory) {
                collectable = ((APCategory) collection).getChildren();
            }

            // Only children that become items take an order, so for children category, other,
            // collection the orders are 0 and 1.
            int order = 0;

            if (collectable != null) {
                for (Collectable childCollection : collectable) {
                    if (childCollection instanceof APCategory) {
                        APCategory category = (APCategory) childCollection;
                        // Categories carry their ui tag into the item, while collections use the
                        // constructor without one.
                        navigationMenuItems.add(new NavigationMenuItem(category, order++, category.getUi_tag()));
                    } else if (childCollection instanceof APCollection) {
                        APCollection apCollection = (APCollection) childCollection;
                        navigationMenuItems.add(new NavigationMenuItem(apCollection, order++));
                    }
                }
            }
        }
        return navigationMenuItems;
    }
}
