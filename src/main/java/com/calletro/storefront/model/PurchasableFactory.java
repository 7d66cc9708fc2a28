/*
 * Picks the PurchasableI wrapper from the runtime type of the object given, and falls back to null
 * for types it does not handle.
 */
package com.calletro.storefront.model;

import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;

public class PurchasableFactory {

    public static PurchasableI getPurchaseableItem(Object purchasableItem){
        // instanceof is false for null, so the typed branches receive non-null models and null
        // reaches the app-wide case.
        if (purchasableItem instanceof APCategory) {
            return new PurchasableCategoryItem((APCategory)purchasableItem);
        }else if(purchasableItem instanceof APVodItem){
            return new PurchasableVodItem((APVodItem)purchasableItem);
        }else if(purchasableItem == null){
            return new PurchasableAppItems();
        } else if (purchasableItem instanceof PurchasableI) {
            // An object that is already a PurchasableI is returned as is, not wrapped again.
            return (PurchasableI) purchasableItem;
        }

        return null;
    }
}
