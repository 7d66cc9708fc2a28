/*
 * Turns one parsed screen component and its matching layout-family component into the
 * ComponentMetaData the UI renders. Data source type, ad settings, repeat rules and family flags
 * are copied onto a fresh metadata object. The cell's per-size settings then build a
 * ComponentStyle, and CellDataMapper decorates the result. Static lookups resolve family
 * components by name or by cell style, and further builders cover section-picker bodies, headers
 * and standalone banners.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.text.TextUtils;

import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.exceptions.ComponentNotFoundException;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class ComponentDataMapper {

    /**
     * Stands in for a missing cell style list and makes createMetadataForComponent return before
     * any cell lookup, leaving no component style.
     */
    private static final String UNDEFINED_CELL_STYLE = "undefined_cell_style";
    private final CellDataMapper cellDataMapper;
    private final WebUrlDecoder webUrlDecoder;
    /**
     * Size name fixed at construction from the tablet flag; only createMetadataForHeader reads it.
     */
    private final String screenName;

    public ComponentDataMapper(CellDataMapper cellDataMapper, WebUrlDecoder webUrlDecoder) {
        this.cellDataMapper = cellDataMapper;
        this.webUrlDecoder = webUrlDecoder;
        ScreenSizeHelper screenSizeHelper = new ScreenSizeHelper(OSUtil.isTablet());
        this.screenName = screenSizeHelper.getName();
    }

    /**
     * Upper-cases the name, so "group" finds GROUP, and throws ComponentNotFoundException instead
     * of returning null.
     */
    static FamilyEntity.Component findComponent(String name, FamilyEntity familyEntity) {
        name = name.toUpperCase();
        FamilyEntity.Component component  = familyEntity.getComponentList().get(name);
        if (component == null) {
            throw new ComponentNotFoundException(String.format("The %s was not found. Please either check your XML",name));
        }
        return component;

    }

    /**
     * Returns the first family component, in iteration order, that defines a cell with this style,
     * or null when none does.
     */
    public static FamilyEntity.Component findComponentByCellStyle(String cellStyle, FamilyEntity familyEntity) {
        for (FamilyEntity.Component component : familyEntity.getComponentList()) {
            FamilyEntity.Cell cell = component.getCell(cellStyle);
            if (cell != null) {
                return component;
            }
        }
        return null;
    }

    ComponentMetaData createMetadataForComponent(
            ZappScreen.ZappUiComponent component, FamilyEntity.Component cmp) {
        ComponentMetaData metadata = new ComponentMetaData();
        ZappScreen.Styles styles = component.styles;
        // Only the first cell style is used, so a non-null list needs at least one entry.
        String cellStyle = styles.cellStyles != null ? styles.cellStyles.get(0) : UNDEFINED_CELL_STYLE;
        ZappScreen.DataSource dataSource = component.dataSource;
        ZappScreen.ComponentRules rules = component.rules;

        metadata.setLayoutFamily(styles.family);
        metadata.setCelllayout(cellStyle);
        String itemsLimit = rules.itemsLimit;
        // An empty limit gives 0; a non-integer one throws NumberFormatException, unlike the
        // lenient ad repeat count below.
        metadata.setMaxItemsNum(StringUtil.isNotEmpty(itemsLimit) ? Integer.valueOf(itemsLimit) : 0);
        metadata.setCellPlaceholder(cmp.getCellPlaceholder());

        metadata.setTargetScreen(dataSource.targetScreen);
        // A defaultTab of -1 means unset; otherwise the 1-based setting becomes a 0-based index,
        // so 3 gives 2.
        if (component.styles.defaultTab != -1) {
            metadata.setDefaultIndex(component.styles.defaultTab - 1);
        }
        metadata.setTabStyle(component.styles.tabStyle);
        metadata.setTabOverlay(component.styles.isTabOverlay);

        // Captured before a banner nulls the type on the input component's own data source, so the
        // WEB_URL check below still sees the original type; the cleared value stays on the input
        // for later readers.
        ZappScreen.ZappDataSourceType dataSourceType = dataSource.getDataSourceType();
        if (component.type == ZappScreen.ZappComponentType.BANNER) {
            dataSource.setDataSourceType(null);
        } else if (dataSource.getDataSourceType() != null) {
            // A digits-only source keeps the category or collection type by name; any other source
            // is read as an atom feed, so COLLECTION with "123" stays COLLECTION.
            if ((dataSourceType == ZappScreen.ZappDataSourceType.CATEGORY
                    || dataSourceType == ZappScreen.ZappDataSourceType.COLLECTION)
                    && !TextUtils.isDigitsOnly(dataSource.source)) {
                metadata.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
            } else {
                metadata.setSourceType(ComponentMetaData.DataSourceType.fromName(dataSourceType.name()));
            }
        } else if (StringUtil.isNotEmpty(dataSource.source)) {
            // Without a declared type, any non-empty source is read as an atom feed.
            metadata.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
        }

        if (StringUtil.isNotEmpty(dataSource.source)) {
            if (dataSourceType == ZappScreen.ZappDataSourceType.WEB_URL) {
                // The id becomes whatever the decoder returns: the decoded url parameter, or the
                // raw source when decoding fails.
                metadata.setDataSourceId(webUrlDecoder.parseAndDecode(dataSource.source));
            } else {
                metadata.setDataSourceId(dataSource.source);
            }
        } else if (StringUtil.isNotEmpty(dataSource.ad_provider)) {
            // Ad fields come from the data source only when it has no source, and the advertising
            // block below can overwrite them.
            metadata.setAdProvider(dataSource.ad_provider);
            metadata.setAdUnitId(dataSource.ad_unit_id);
        }

        if (component.advertising != null) {
            metadata.setInsertBanner(component.advertising.insertBanner);
            if (component.advertising.insertBanner) {
                metadata.setAdProvider(component.advertising.ad_provider);
                metadata.setAdUnitId(component.advertising.ad_unit_id);
            }
            if (StringUtil.isNotEmpty(component.advertising.adRepeatCount)) {
                // A non-numeric repeat count becomes 0 instead of throwing.
                metadata.setAdRepeatCount(getIntFromString(component.advertising.adRepeatCount));
            }
            if (component.advertising.adCellStyles != null
                    && !component.advertising.adCellStyles.isEmpty()) {
                metadata.setAdCellLayout(component.advertising.adCellStyles.get(0));
            }
        }

        if (ZappScreen.ZappComponentType.GROUP.equals(component.type)) {
            handleRepeatPattern(component, metadata);
        }

        // Null wrappers mean the family leaves the flag unset, so the metadata keeps its default.
        if (cmp.isVertical() != null) {
            metadata.setIsVertical(cmp.isVertical());
        }

        if(cmp.isSetClipToPadding() != null){
            metadata.setClipToPadding(cmp.isSetClipToPadding());
        }

        if (cmp.getImageJsonKey() != null) {
            metadata.setImageJsonKey(cmp.getImageJsonKey());
        }

        metadata.setComponentType(getComponentType(cmp.getName()));
        // The type is set before this early return, so metadata without a cell style still has
        // one.
        if (UNDEFINED_CELL_STYLE.equals(cellStyle)) return metadata;
        // cmp must define a cell for this style, because createComponentStyle reads its screen
        // settings directly.
        FamilyEntity.Cell cell = cmp.getCell(cellStyle);
        metadata.setComponentStyle(createComponentStyle(component, cmp, cell));
        // The caller receives whatever the decorator returns, hence the reassignment.
        metadata = cellDataMapper.decorateWithCellMetadata(metadata, cell);
        return metadata;
    }

    private void handleRepeatPattern(ZappScreen.ZappUiComponent component, ComponentMetaData metadata) {
        metadata.setRepeatNum(component.rules.repeatNum);
        metadata.setRepeatPattern(component.rules.repeatPatternType);
    }

    /**
     * Builds the style from the cell's per-size settings and the component's styles; when the
     * advertising block names a provider, its banner type and background settings are applied
     * afterwards and override those from styles.
     */
    private ComponentStyle createComponentStyle(ZappScreen.ZappUiComponent component,
                                                       FamilyEntity.Component cmp, FamilyEntity.Cell cell) {
        ComponentStyle componentStyle = new ComponentStyle();

        // The cell must define a screen for this size name.
        FamilyEntity.Screen screen = cell.getScreen(new ScreenSizeHelper(OSUtil.isTablet()).getName());
        // A cell column count of 0 falls back to the component's count: cell 0 and component 2
        // gives 2, cell 3 gives 3.
        componentStyle.setNumOfColumns(screen.getColumnsFromCell() != 0 ? screen.getColumnsFromCell()
                : cmp.getColumnsFromComponent());
        componentStyle.setComponentLayout(cell.getLayoutComponent());
        componentStyle.setCellLayoutName(getCellLayoutName(cell));
        // Only true is written, so false leaves the style's default.
        if (cmp.showBottomPadding()) {
            componentStyle.setShowBottomPadding(cmp.showBottomPadding());
        }
        if (component.styles != null) {
            componentStyle.setBannerType(component.styles.bannerType);
            if (component.styles.backgroundBanner) {
                componentStyle.setBackgroundColor(component.styles.backgroundColor);
                String fontSize = OSUtil.isTablet()
                        ? component.styles.backgroundTabletFontSize : component.styles.backgroundPhoneFontSize;
                componentStyle.setBackgroundFontSize(fontSize);
                componentStyle.setBackgroundLabelText(component.styles.backgroundLabelText);
                componentStyle.setBackgroundLabelColor(component.styles.backgroundLabelColor);
                componentStyle.setBackgroundLabelFont(component.styles.backgroundLabelFont);
            }
        }

        if (component.advertising != null && StringUtil.isNotEmpty(component.advertising.ad_provider)) {
            componentStyle.setBannerType(component.advertising.bannerType);
            if (component.advertising.backgroundBanner) {
                componentStyle.setBackgroundColor(component.advertising.backgroundColor);
                String fontSize = OSUtil.isTablet()
                        ? component.advertising.backgroundTabletFontSize : component.advertising.backgroundPhoneFontSize;
                componentStyle.setBackgroundFontSize(fontSize);
                componentStyle.setBackgroundLabelText(component.advertising.backgroundLabelText);
                componentStyle.setBackgroundLabelColor(component.advertising.backgroundLabelColor);
                componentStyle.setBackgroundLabelFont(component.advertising.backgroundLabelFont);
            }
        }
        componentStyle.setDividerHeight(screen.getDivider());
        return componentStyle;
    }

    /**
     * Builds the body shown inside a section picker from the first cell body style and a fixed
     * placeholder. The type comes straight from valueOf, so the renames in getComponentType do not
     * apply and an unknown name throws IllegalArgumentException.
     */
    ComponentMetaData createMetadataForSectionPickerInnerComponent(ZappScreen.ZappUiComponent component, FamilyEntity.Component cmp) {
        ComponentMetaData metaData = new ComponentMetaData();
        FamilyEntity.Cell cell = cmp.getCell(component.styles.cellBodyStyles.get(0));
        String itemsLimit = component.rules.itemsLimit;
        metaData.setMaxItemsNum(StringUtil.isNotEmpty(itemsLimit) ? Integer.valueOf(itemsLimit) : 0);
        metaData.setCellPlaceholder("image_base");
        metaData.setTargetScreen(component.dataSource.targetScreen);
        metaData.setComponentType(ComponentMetaData.ComponentType.valueOf(cmp.getName()));
        ComponentStyle componentStyle = createComponentStyle(component, cmp, cell);
        if (cell.getName().equals("SCREEN_PICKER")) {
            componentStyle
                    .setCellLayoutName(getCellLayoutName(cell));
        }
        metaData.setComponentStyle(componentStyle);
        metaData = cellDataMapper.decorateWithCellMetadata(metaData, cell);
        return metaData;
    }

    ComponentHeaderMetaData createMetadataForHeader(ZappScreen.ZappUiComponent component, FamilyEntity.Cell cell) {
        ZappScreen.ComponentHeader rawHeader = component.styles.header;
        ComponentHeaderMetaData headerMetaData = new ComponentHeaderMetaData();
        headerMetaData.setBackgroundColor("header_content_background");
        headerMetaData.setShowTitle(rawHeader.isVisible);
        // A clickable cell forces a clickable header; otherwise the header's own flag decides.
        headerMetaData.setClickable(cell.isClickable() ? cell.isClickable() : rawHeader.isClickable);
        ZappScreen.HeaderDataSource headerDataSource = rawHeader.headerDataSource;
        if (headerDataSource != null) {
            headerMetaData.setTargetScreen(headerDataSource.targetScreen);
        }
        // Uses the size name fixed at construction, and the cell must define a screen for it.
        FamilyEntity.Screen screen = cell.getScreen(screenName);
        headerMetaData.setSidePadding(screen.getSidePadding());
        // Takes the cell layout as is, without the layout id fallback.
        headerMetaData.setComponentLayout(cell.getLayout());
        return headerMetaData;
    }

    /**
     * Prefers the layout name and falls back to the layout id when the name is empty.
     */
    private String getCellLayoutName(FamilyEntity.Cell cell) {
        return StringUtil.isNotEmpty(cell.getLayout()) ? cell.getLayout() : cell.getLayoutId();
    }


    /**
     * SCREEN_PICKER maps to TAB_SWIPE and HTML_TICKER to WEB_VIEW; any other name must match a
     * ComponentType constant exactly or valueOf throws IllegalArgumentException.
     */
    private ComponentMetaData.ComponentType getComponentType(String cmpType) {
        return cmpType.equals("SCREEN_PICKER") ?
                ComponentMetaData.ComponentType.TAB_SWIPE :
                cmpType.equals("HTML_TICKER") ?
                        ComponentMetaData.ComponentType.WEB_VIEW :
                        ComponentMetaData.ComponentType.valueOf(cmpType);
    }

    /**
     * Lenient parse: "3" gives 3, while an empty or non-integer string such as "x" gives 0.
     */
    private int getIntFromString(String intAsString) {
        if (StringUtil.isNotEmpty(intAsString)) {
            try {
                return Integer.parseInt(intAsString);
            } catch (NumberFormatException e) {
                //just catch. will return 0
            }
        }
        return 0;
    }

    /**
     * Builds a separate BANNER entry from a component's ad fields, using the cell that its ad cell
     * layout names in the given family component. The source must carry a component style, which
     * is set only when a cell style was defined, since its background and label settings are
     * copied.
     */
    ComponentMetaData createBannerFromComponentMetaData(ComponentMetaData componentMetaData,
                                                        FamilyEntity.Component layoutFamilyComponent) {
        ComponentMetaData banner = new ComponentMetaData();
        ComponentStyle componentStyle= new ComponentStyle();
        ComponentStyle cmpSt = componentMetaData.getComponentStyle();
        FamilyEntity.Cell cell = layoutFamilyComponent.getCell(componentMetaData.getAdCellLayout());
        componentStyle.setCellLayoutName(getCellLayoutName(cell));
        banner.setComponentStyle(componentStyle);
        componentStyle.setBannerType(cmpSt.getBannerType());
        componentStyle.setBackgroundLabelColor(cmpSt.getBackgroundLabelColor());
        componentStyle.setBackgroundLabelText(cmpSt.getBackgroundLabelText());
        componentStyle.setBackgroundFontSize(cmpSt.getBackgroundFontSize());
        componentStyle.setBackgroundColor(cmpSt.getBackgroundColor());
        componentStyle.setBackgroundLabelFont(cmpSt.getBackgroundLabelFont());
        banner.setAdUnitId(componentMetaData.getAdUnitId());
        banner.setAdProvider(componentMetaData.getAdProvider());
        banner.setComponentType(ComponentMetaData.ComponentType.BANNER);
        banner.setSidePadding(componentMetaData.getSidePadding());
        banner.setCelllayout(componentMetaData.getAdCellLayout());
        banner.setLayoutFamily(componentMetaData.getLayoutFamily());
        return banner;
    }
}
