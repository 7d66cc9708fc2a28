/*
 * Builds the root metadata for a whole screen: a composite list, or a tab-swipe screen when a
 * screen picker is present. Its children are produced per UI component by ComponentDataMapper. The
 * injected ScreenSizeHelper's size name picks the family's per-size screen settings used for
 * padding, spacing and dividers. GROUP components receive their children as nested metadata, and
 * section pickers receive a body component, both built through the same ComponentDataMapper.
 * Without a layout family the screen keeps its defaults and gets no child components.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.util.Log;

import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.styles.RefreshComponentStyle;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;

public class ScreenDataMapper {

    private final ComponentDataMapper componentDataMapper;
    private final ScreenSizeHelper screenSizeHelper;

    public ScreenDataMapper(ComponentDataMapper componentDataMapper,
                            ScreenSizeHelper screenSizeHelper) {
        this.componentDataMapper = componentDataMapper;
        this.screenSizeHelper = screenSizeHelper;
    }

    public ComponentMetaData transform(ZappScreen zappScreen, FamilyEntity familyEntity) {
        return createMetadataForScreen(zappScreen, familyEntity);
    }

    /**
     * Builds standalone banner metadata from an existing component's ad settings; throws
     * ComponentNotFoundException when the family has no component with this name.
     */
    public ComponentMetaData createComponentMetaData(String componentName,
                                                     ComponentMetaData componentMetaData, FamilyEntity familyEntity) {
        FamilyEntity.Component layoutFamilyComponent = ComponentDataMapper.findComponent(componentName, familyEntity);
        return componentDataMapper.createBannerFromComponentMetaData(componentMetaData, layoutFamilyComponent);
    }

   public ComponentMetaData createMetadataForScreen(ZappScreen zappScreen, FamilyEntity familyEntity) {
        ComponentMetaData screenMetaData = new ComponentMetaData();
        ComponentStyle componentStyle = new ComponentStyle();

        String screenType = screenSizeHelper.getName();

        // Stays null without a family or when the family has no screen for this size name, which
        // skips the paddings and divider below.
        FamilyEntity.Screen screen = null;
        if (familyEntity != null) {
            screen = familyEntity.getScreen(screenType);
        }


        screenMetaData.setLayoutFamily(zappScreen.styles.family);
        if (zappScreen.rules != null) {
            ZappScreen.ScreenRules screenRules = zappScreen.rules;
            screenMetaData.setRefreshRate(parseRefreshRate(screenRules));
            // The refresh bubble shows only for automatic refresh, with or without pull; any other
            // type, or null, hides it.
            screenMetaData.setShowRefreshBubble(ZappScreen.RefreshType.AUTO.equals(screenRules.refreshType) || ZappScreen.RefreshType.AUTO_AND_PULL.equals(screenRules.refreshType));
            RefreshComponentStyle refreshComponentStyle = new RefreshComponentStyle();
            refreshComponentStyle.setLoaderColor(screenRules.loaderColor);
            refreshComponentStyle.setRefreshTextColor(screenRules.refreshTextColor);
            refreshComponentStyle.setRefreshImageUrl(screenRules.refreshImageUrl);
            refreshComponentStyle.setRefreshTextSize(screenRules.refreshTextSize);
            refreshComponentStyle.setRefreshTextFont(screenRules.refreshTextFont);
            refreshComponentStyle.setRefreshBackgroundColor(screenRules.refreshBackgroundColor);
            refreshComponentStyle.setRefreshType(screenRules.refreshType);
            componentStyle.setRefreshStyle(refreshComponentStyle);
        }
        if (screen != null) {
            screenMetaData.setTopBottomPadding(screen.getTopBottomPadding());
            screenMetaData.setInnerSpacing(screen.getInnerSpacing());
        }

        // Defaults for a plain composite list; a screen picker among the components overrides the
        // type, layouts and source below.
        screenMetaData.setCelllayout("COMPOSITE_01");
        screenMetaData.setComponentType(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST);
        screenMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
        if (familyEntity != null) {
            // The divider is only set when the family defines a screen for the current size name.
            if (screen != null) {
                componentStyle.setDividerHeight(screen.getDivider());
            }
            componentStyle.setShowBottomPadding(familyEntity.showBottomPadding());
        }
        componentStyle.setComponentLayout("component_composite_list_default");
        // uiComponents must be non-null; an empty list or a missing family leaves the screen
        // without a component list.
        int numberOfComponents = zappScreen.uiComponents.size();
        if (numberOfComponents > 0 && familyEntity != null) {
            ArrayList<ComponentMetaData> list = new ArrayList<>(numberOfComponents);
            for (ZappScreen.ZappUiComponent zappUiComponent : zappScreen.uiComponents) {

                // Components without a type are skipped. The family lookup runs before the
                // styles.family check, so an unknown type throws ComponentNotFoundException even
                // for a component that the check would skip.
                if (zappUiComponent.type != null) {
                    FamilyEntity.Component cmp = ComponentDataMapper.findComponent(zappUiComponent.type.name(), familyEntity);
                    if (StringUtil.isNotEmpty(zappUiComponent.styles.family)) {
                        ComponentMetaData componentMetaData = componentDataMapper.createMetadataForComponent(zappUiComponent, cmp);
                        // Only a visible header is built, and only when the HEADER family
                        // component has a cell for the header's style; otherwise the component has
                        // no header.
                        if (zappUiComponent.styles.header != null && zappUiComponent.styles.header.isVisible) {
                            FamilyEntity.Component headerComponent = ComponentDataMapper.findComponent("HEADER", familyEntity);
                            FamilyEntity.Cell cell = headerComponent.getCell(zappUiComponent.styles.header.style);
                            if (cell != null) {
                                ComponentHeaderMetaData header = componentDataMapper.createMetadataForHeader(zappUiComponent, cell);
                                componentMetaData.setHeader(header);
                            }
                        }

                        if ("GROUP".equals(cmp.getName())) {
                            handleGroupComponent(familyEntity, screenType, zappUiComponent, componentMetaData);
                        } else if (cmp.getName().equals("SCREEN_PICKER")) {
                            // A screen picker turns the whole screen into a tab swipe that takes
                            // its layouts, data source, tabs and default index from this
                            // component. It needs a defined cell style, so that a component style
                            // exists, and a non-null source type. With several pickers, the last
                            // one wins.
                            screenMetaData.setComponentType(ComponentMetaData.ComponentType.TAB_SWIPE);
                            screenMetaData.setCelllayout(componentMetaData.getComponentStyle().getComponentLayout());
                            componentStyle.setComponentLayout(componentMetaData.getComponentStyle().getComponentLayout());
                            componentStyle.setCellLayoutName(componentMetaData.getComponentStyle().getCellLayoutName());
                            screenMetaData.setDataSourceId(zappUiComponent.dataSource.source);
                            screenMetaData.setSourceType(ComponentMetaData.DataSourceType.fromName(zappUiComponent.dataSource.getDataSourceType().name()));
                            componentStyle.setHideTabs(zappUiComponent.styles.hideTabs);

                            screenMetaData.setDefaultIndex(componentMetaData.getDefaultIndex());
                            screenMetaData.setTabOverlay(componentMetaData.isTabOverlay());
                            screenMetaData.setTabStyle(componentMetaData.getTabStyle());

                        } else if (cmp.getName().equals("SECTION_PICKER")) {
                            ComponentMetaData componentMetaDataSectionPickerInnerComponent = extractSectionPickerInnerComponent(familyEntity, screenType, zappUiComponent, cmp);
                            componentMetaData.addComponent(componentMetaDataSectionPickerInnerComponent);
                        }
                        // Favorites screens override whatever source type the component mapper
                        // chose.
                        if ("favorites".equals(zappScreen.screenType)) {
                            componentMetaData.setSourceType(ComponentMetaData.DataSourceType.PRELOADED_DATA);
                        }
                        // Pickers and groups are still added as children, alongside any effect
                        // they had on the screen.
                        list.add(componentMetaData);
                    }
                }
            }
            screenMetaData.setComponents(list);
        }
        screenMetaData.setComponentStyle(componentStyle);
        return screenMetaData;
    }

    /**
     * An unparsable or null refresh rate logs the rules object and returns -1.
     */
    private int parseRefreshRate(ZappScreen.ScreenRules screenRules) {
        try {
            return Integer.parseInt(screenRules.refreshRate);
        } catch (NumberFormatException nfe) {
            Log.e(getClass().getName(), "Failed to parse " + screenRules + " to Integer.");
            return -1;
        }
    }

    /**
     * Builds each child of a GROUP and nests it under the group's metadata. GROUP_INFO children
     * reuse the group's own data source id and type and are marked as using parent data. A child
     * section picker also gets its body component nested under it.
     */
    private void handleGroupComponent(FamilyEntity familyEntity, String screenName, ZappScreen.ZappUiComponent zappUiComponent, ComponentMetaData componentMetaData) {
        for (ZappScreen.ZappUiComponent zappUiInnerComponent : CollectionsUtil.getIterationSafeList(zappUiComponent.uiComponents)) {
            FamilyEntity.Component cmpInner = getGroupInnerComponent(familyEntity, zappUiInnerComponent);
            // Only a GROUP_INFO child whose cell style no family component defines yields null,
            // and it is skipped.
            if (cmpInner == null) {
                continue;
            }

            ComponentMetaData innerComponentMetaData = componentDataMapper.createMetadataForComponent(zappUiInnerComponent, cmpInner);
            if (ZappScreen.ZappComponentType.GROUP_INFO.equals(zappUiInnerComponent.type)) {
                innerComponentMetaData.setUsingParentData(true);
                innerComponentMetaData.setDataSourceId(componentMetaData.getDataSourceId());
                innerComponentMetaData.setSourceType(componentMetaData.getSourceType());

            }
            componentMetaData.addComponent(innerComponentMetaData);

            if (cmpInner.getName().equals("SECTION_PICKER")) {
                ComponentMetaData sectionPickerInnerComponent = extractSectionPickerInnerComponent(familyEntity, screenName, zappUiInnerComponent, cmpInner);
                innerComponentMetaData.addComponent(sectionPickerInnerComponent);
            }
        }
    }

    /**
     * GROUP_INFO is resolved by its first cell style across all family components; other types are
     * looked up by name and throw when missing.
     */
    private FamilyEntity.Component getGroupInnerComponent(FamilyEntity familyEntity, ZappScreen.ZappUiComponent zappUiComponent) {
        return ZappScreen.ZappComponentType.GROUP_INFO.equals(zappUiComponent.type) ?
                ComponentDataMapper.findComponentByCellStyle(zappUiComponent.styles.cellStyles.get(0), familyEntity)
                : ComponentDataMapper.findComponent(zappUiComponent.type.name(), familyEntity);
    }

    /**
     * Builds the picker's body from the family component named by cellBodyComponentType, with the
     * refresh bubble off. Its top and bottom padding comes from the picker's own first cell style
     * for this size name, not from the body cell.
     */
    private ComponentMetaData extractSectionPickerInnerComponent(FamilyEntity familyEntity, String screenName, ZappScreen.ZappUiComponent zappUiComponent09, FamilyEntity.Component cmp) {
        FamilyEntity.Component sectionComponent = ComponentDataMapper.findComponent(zappUiComponent09.styles.cellBodyComponentType, familyEntity);
        ComponentMetaData componentMetaDataSectionPickerInnerComponent = componentDataMapper.createMetadataForSectionPickerInnerComponent(zappUiComponent09, sectionComponent);
        componentMetaDataSectionPickerInnerComponent.setShowRefreshBubble(false);
        FamilyEntity.Cell cell = cmp.getCell(zappUiComponent09.styles.cellStyles.get(0));
        componentMetaDataSectionPickerInnerComponent.setTopBottomPadding(cell.getScreen(screenName).getTopBottomPadding());
        return componentMetaDataSectionPickerInnerComponent;
    }

}
