/*
 * Collects image holders for one row of a fixed size and reports full or empty against that size.
 * It also records the item metadata, whether the row is the first in its component, and the header
 * or footer type.
 */
package com.calletro.genericapp.components.utils;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader.ImageHolder;

import java.util.ArrayList;
import java.util.List;

public class CompositeRowHolder {
    private int itemsInRow;
    List<ImageHolder> holders;
    private boolean mIsFirstInComponent;
    private InternalType mInternalType;
    ComponentMetaData itemMetaData;

    public ComponentMetaData getItemMetaData() {
        return itemMetaData;
    }

    public void setItemMetaData(ComponentMetaData itemMetaData) {
        this.itemMetaData = itemMetaData;
    }

    public CompositeRowHolder(int size,ComponentMetaData itemMetaData) {
        this.itemsInRow = size;
        // The capacity is only an initial size, and addHolder never checks it. isRowFull is true
        // only while exactly itemsInRow holders are present, and is false again once more are
        // added.
        this.holders = new ArrayList<>(this.itemsInRow);
        this.itemMetaData = itemMetaData;
    }

    /**
     * Each added holder overwrites the row's internal type, so the type passed with the last
     * holder is the one reported.
     */
    public void addHolder(ImageHolder holder, InternalType type) {
        holders.add(holder);
        setInternalType(type);
    }

    public List<ImageHolder> getHolders() {
        return holders;
    }

    public void setHolders(List<ImageHolder> holders) {
        this.holders = holders;
    }

    public void clearHolders() {
        // A new list replaces the old one rather than emptying it, so a list already returned by
        // getHolders or given to setHolders keeps its items.
        holders = new ArrayList<>();
    }

    public boolean isRowFull() {
        return holders.size() == itemsInRow;
    }

    public int getSize() {
        return itemsInRow;
    }

    public boolean isRowEmpty() {
        return holders.size() == 0;
    }

    private void setInternalType(InternalType mInternalType) {
        this.mInternalType = mInternalType;
    }

    public InternalType getInternalType() {
        return mInternalType;
    }

    public boolean isFirstInComponent() {
        return mIsFirstInComponent;
    }

    public void setIsFirstInComponent(boolean mIsFirstInComponent) {
        this.mIsFirstInComponent = mIsFirstInComponent;
    }

    public static enum InternalType{
        HEADER,
        FOOTER
    }

}
