/*
 * Merges several item-list loaders into one collectable model by keeping each loader's bean as a
 * child category, in loader order, alongside locally held promotion names.
 */
package com.calletro.model;

import com.calletro.loader.json.APItemListLoader;
import com.calletro.model.interfaces.Collectable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is virtual Bean to help Merge multiple APItemListLoader to one Collection screen
 */
public class APItemListCollection extends APModel implements Collectable, Serializable {

    protected ArrayList<APCategory> children = new ArrayList<APCategory>();

    protected String promotion_name;
    protected String sub_promotion_name;

    /**
     * Each loader's getBean is read once here, so later changes to a loader don't reach children;
     * an empty list leaves no children.
     */
    public APItemListCollection(List<APItemListLoader> loaders) {
        for (APItemListLoader loader : loaders) {
            children.add(loader.getBean());
        }
    }

    public List<APCategory> get_children() {
        return children;
    }


    @Override
    public String getPromotionName() {
        return promotion_name;
    }

    @Override
    public void setPromotionName(String promotionName) {
        this.promotion_name = promotionName;
    }

    @Override
    public String getSubPromotionName() {
        return sub_promotion_name;
    }

    @Override
    public void setSubPromotionName(String sub_promotion_name) {
        this.sub_promotion_name = sub_promotion_name;
    }

    /**
     * Returns null regardless of any screen type set through the base class.
     */
    @Override
    public String getScreenId() {
        return null;
    }
}
