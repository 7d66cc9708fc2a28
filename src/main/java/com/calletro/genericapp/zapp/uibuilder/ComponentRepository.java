/*
 * Declares the reactive lookups the UI builder depends on: component metadata for a screen, banner
 * metadata derived from existing metadata, a banner layout chosen by screen size, and an icon
 * setter for a cell item type, each delivered as an RxJava Observable.
 */
package com.calletro.genericapp.zapp.uibuilder;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.model.ZappScreen;

import io.reactivex.Observable;

public interface ComponentRepository {
    Observable<ComponentMetaData> getComponentMetadata(ZappScreen screen);
    Observable<ComponentMetaData> getBannerComponentMetadata(ComponentMetaData componentMetaData);
    Observable<String> getBannerLayout(ComponentMetaData componentMetaData, String screenSize);
    Observable<IconSetter> getIconSetter(ComponentMetaData componentMetaData, GenericAppConstants.CellItemType cellItemType);
}
