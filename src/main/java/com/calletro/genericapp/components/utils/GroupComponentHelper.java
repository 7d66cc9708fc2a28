/*
 * Turns a screen's components and their image holders into the ordered component-to-holders map
 * the views consume. substituteGroups walks the top-level components in order and puts each
 * group's nested components where the group stood. Container components among those nested
 * components take their holders from a separate per-group map. sliceUpGroup hands one group's flat
 * holder list out across its child components, repeating children according to the group's repeat
 * pattern while data remains. The private methods supply the per-component rules: how many holders
 * a component takes, which child comes next, and how a holder is built from a parent model.
 */
package com.calletro.genericapp.components.utils;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.RepeatPattern;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupComponentHelper {
    private static final String TAG = GroupComponentHelper.class.getSimpleName();

    /**
     * Keeps the key order of componentsHolders. A group's own holders in componentsHolders are not
     * used; its children and their holders come from componentMetaDataMaps instead.
     */
    public LinkedHashMap<ComponentMetaData, List<ImageHolder>> substituteGroups(LinkedHashMap<ComponentMetaData, List<ImageHolder>> componentsHolders, LinkedHashMap<ComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>>> componentMetaDataMaps, LinkedHashMap<ComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>>> containerComponentsMap) {
        LinkedHashMap<ComponentMetaData, List<ImageHolder>> resultMap = new LinkedHashMap<>();
        for (ComponentMetaData componentMetadata : componentsHolders.keySet()) {
            if (isGroupComponent(componentMetadata)) {
                resultMap.putAll(assembleComponentsFromGroup(componentMetadata, componentMetaDataMaps.get(componentMetadata), containerComponentsMap));
            } else {
                resultMap.put(componentMetadata, componentsHolders.get(componentMetadata));
            }
        }
        return resultMap;
    }

    /**
     * Consumes holderList front to back. Each child either takes the next slice of holders or,
     * when it uses parent data, gets one holder built from dataModel and takes none. Example with
     * children [A, B], REPEAT_ALL and 10 holders, where A takes 4 and B takes 2: loops 0 and 1
     * leave 4 holders, loop 2's copy of A takes those 4, and loop 3 stops on the empty list.
     */
    public LinkedHashMap<ComponentMetaData, List<ImageHolder>> sliceUpGroup(ComponentMetaData componentMetaData, List<ImageHolder> holderList, Object dataModel) {
        LinkedHashMap<ComponentMetaData, List<ImageHolder>> componentsHoldersMap = new LinkedHashMap<>();

        RepeatPattern repeatPattern = componentMetaData.getRepeatPattern();
        int additionalComponentsNumber = getRepeatingComponentsNumber(componentMetaData, repeatPattern);
        ArrayList<ComponentMetaData> components = componentMetaData.getComponents();
        int componentsSize = components.size();
        // Holder count when the first repeat cycle begins; -1 until then.
        int previousDataSourceSize = -1;
        int loopNumber = 0;
        while (true) {
            if (CollectionsUtil.isNotEmpty(holderList)) {
                // Only the loop count that closes the first repeat cycle is compared. When the
                // pattern is neither REPEAT_ALL nor REPEAT_LAST, the loop instead ends when
                // getNextComponentForGroup returns null.
                if (loopNumber == componentsSize) {
                    previousDataSourceSize = holderList.size();
                } else if ((loopNumber == componentsSize + additionalComponentsNumber) && (holderList.size() == previousDataSourceSize)) {//stop once a whole repeat cycle consumed no data
                    break;
                }
            } else {
                break;
            }
            ComponentMetaData oneComponent = getNextComponentForGroup(components, repeatPattern, loopNumber++, additionalComponentsNumber);
            if (oneComponent == null) break;
            if (oneComponent.isUsingParentData()) {//substitute data per components/cell from the source
                oneComponent.setIsClickable(StringUtil.isNotEmpty(oneComponent.getTargetScreen()));
                componentsHoldersMap.put(oneComponent, getHoldersForModel(dataModel, oneComponent));
            } else {// slice per components/cell, One to one or One to many
                // With 10 holders left and a child whose max items is 4, the child gets holders 0
                // to 3 and holderList narrows to a view of the other 6. A banner takes 0 and
                // leaves the list unchanged.
                int sizeToSlice = getSliceEntriesCount(oneComponent, holderList);
                List<ImageHolder> tempList = new ArrayList<>(holderList.subList(0, sizeToSlice)); //copy, as subList is only a view
                holderList = holderList.subList(sizeToSlice, holderList.size());
                componentsHoldersMap.put(oneComponent, tempList);
            }
        }
        return componentsHoldersMap;
    }

    /**
     * REPEAT_ALL makes a cycle as long as the child list, and REPEAT_LAST cycles over the last
     * repeatNum children. Any other pattern gives 0, meaning no repetition.
     */
    private int getRepeatingComponentsNumber(ComponentMetaData componentMetaData, RepeatPattern repeatPattern) {
        int additionalComponentsNumber = 0;
        if ((RepeatPattern.REPEAT_ALL).equals(repeatPattern)) {
            additionalComponentsNumber = componentMetaData.getComponents().size();
        } else if ((RepeatPattern.REPEAT_LAST).equals(repeatPattern)) {
            additionalComponentsNumber = componentMetaData.getRepeatNum();
        }
        return additionalComponentsNumber;
    }

    public boolean isContainerComponent(ComponentMetaData componentMetaData) {
        return ComponentMetaData.ComponentType.SECTION_PICKER.equals(componentMetaData.getComponentType());
    }

    /**
     * Classifies a holder by the model stored under model_key, returning null for any other model
     * type.
     */
    public ComponentMetaData.DataSourceType getSourceType(ImageHolder imageHolder) {
        Serializable model = imageHolder.getSerializable("model_key");
        if (model instanceof APCategory) {
            return ComponentMetaData.DataSourceType.CATEGORY;
        } else if (model instanceof APCollection) {
            return ComponentMetaData.DataSourceType.COLLECTION;
        } else if (model instanceof APAtomFeed) {
            return ComponentMetaData.DataSourceType.ATOM_FEED;
        } else if (model instanceof APChannel) {
            return ComponentMetaData.DataSourceType.CHANNEL;
        }
        return null;
    }

    /**
     * Below the child count, returns the child itself. Past it, returns a new ComponentMetaData
     * built from a child, so each repetition is a separate instance. Any other enum value yields
     * null, which ends sliceUpGroup.
     */
    private ComponentMetaData getNextComponentForGroup(ArrayList<ComponentMetaData> components, RepeatPattern repeatPattern, int currentComponent, int additionalNumber) {
        int componentsSize = components.size();
        ComponentMetaData componentGroup = null;

        if (currentComponent < componentsSize) {
            componentGroup = components.get(currentComponent);
        } else {
            switch (repeatPattern) {
                case REPEAT_ALL:
                    componentGroup = new ComponentMetaData(components.get(currentComponent % components.size()));
                    break;
                case REPEAT_LAST:
                    // Picks among the last additionalNumber children by currentComponent modulo
                    // additionalNumber. With 3 children and repeatNum 1, every repeat is child 2;
                    // with repeatNum 2, index 3 gives child 2 and index 4 gives child 1.
                    componentGroup = new ComponentMetaData(components.get(components.size() - additionalNumber + (currentComponent % additionalNumber)));
                    break;
            }
        }
        return componentGroup;
    }

    /**
     * @param container group component whose nested components are assembled
     * @param groupMap nested components of the group and their data models
     * @param containerComponentsMap data models of container components, per group
     * @return the group's components, container components taking their data from containerComponentsMap
     */
    private LinkedHashMap<ComponentMetaData, List<ImageHolder>> assembleComponentsFromGroup(ComponentMetaData container, LinkedHashMap<ComponentMetaData, List<ImageHolder>> groupMap, LinkedHashMap<ComponentMetaData, LinkedHashMap<ComponentMetaData, List<ImageHolder>>> containerComponentsMap) {
        LinkedHashMap<ComponentMetaData, List<ImageHolder>> resultList;
        resultList = new LinkedHashMap<>();

        for (Map.Entry<ComponentMetaData, List<ImageHolder>> entry : groupMap.entrySet()) {
            ComponentMetaData component = entry.getKey();
            List<ImageHolder> holders = entry.getValue();
            if (isContainerComponent(entry.getKey())) {
                // Container children are looked up first by the enclosing group, then by the
                // child; their holders in groupMap are ignored.
                resultList.put(component, containerComponentsMap.get(container).get(component));
            } else {
                resultList.put(component, holders);
            }
        }
        return resultList;
    }

    /**
     * Checks run in order, so a banner takes 0 and a web view 1 whatever their other flags. A
     * plain child takes up to its max item count: with max 4, 10 left gives 4 and 3 left gives 3.
     */
    private int getSliceEntriesCount(ComponentMetaData componentMetaData, List<ImageHolder> holderList) {
        if (ComponentMetaData.ComponentType.BANNER.equals(componentMetaData.getComponentType())) {
            return 0;
        } else if (ComponentMetaData.ComponentType.WEB_VIEW.equals(componentMetaData.getComponentType())) {
            return 1;
        } else if (componentMetaData.isUsingParentData()) {
            return 0;
        } else if (isContainerComponent(componentMetaData)) {
            return 1;
        } else {
            return Math.min(holderList.size(), componentMetaData.getMaxItemsNum());
        }
    }

    /**
     * Wraps one holder in a mutable one-element list. A model that is not a collection, category
     * or atom entry gives a list holding null.
     */
    private List<ImageHolder> getHoldersForModel(Object model, ComponentMetaData componentMetaData) {
        ImageHolder imageHolder = null;

        if (model instanceof APCollection) {
            imageHolder = ImageHoldersUtil.createCollectionHolder((APCollection) model, componentMetaData);
        } else if (model instanceof APCategory) {
            imageHolder = ImageHoldersUtil.createCategoryHolder((APCategory) model, componentMetaData);
        } else if (model instanceof APAtomEntry){
            imageHolder = ImageHoldersUtil.createAtomEntryImageHolder((APAtomEntry)model, componentMetaData);
        }
        return new ArrayList<>(Collections.singletonList(imageHolder));
    }

    private boolean isGroupComponent(ComponentMetaData componentMetadata) {
        return ComponentMetaData.ComponentType.GROUP.equals(componentMetadata.getComponentType());
    }
}
