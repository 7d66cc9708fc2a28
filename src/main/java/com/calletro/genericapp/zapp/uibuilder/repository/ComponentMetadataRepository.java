/*
 * Loads layout family definitions and turns them into screen, banner, icon and banner-layout data.
 * Every public method asks FamilyDataStoreFactory for a store matching the layout family, which
 * may be the cache or the file store. It then fetches the FamilyEntity as an Observable and maps
 * it: into ComponentMetaData through ScreenDataMapper, into an ActionMapper built from a display
 * rule, or into a banner layout id. Display rules are found through the component and cell that
 * match the metadata's cell layout. They are resolved through copyOf and topped up from the rule
 * under the GENERIC key.
 */
package com.calletro.genericapp.zapp.uibuilder.repository;

import android.util.Log;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.mapper.ActionMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ComponentDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import org.simpleframework.xml.util.Dictionary;

public class ComponentMetadataRepository implements ComponentRepository {

    private static final String TAG = ComponentMetadataRepository.class.getName ();

    private final FamilyDataStoreFactory dataStoreFactory;
    private final ScreenDataMapper screenDataMapper;


    ComponentMetadataRepository(FamilyDataStoreFactory dataStoreFactory, ScreenDataMapper screenDataMapper){
        this.dataStoreFactory = dataStoreFactory;
        this.screenDataMapper = screenDataMapper;
    }

    /**
     * The screen's styles.family serves as both the store key and the family id, and each loaded
     * family is passed with the screen to ScreenDataMapper.transform.
     */
    @Override
    public Observable<ComponentMetaData> getComponentMetadata(ZappScreen zappScreen) {
        return dataStoreFactory.create(zappScreen.styles.family)
                .getFamily(zappScreen.styles.family)
                .map(familyEntity -> screenDataMapper.transform(zappScreen, familyEntity));
    }

    /**
     * Same lookup as getComponentMetadata, keyed by the given metadata's layout family; the result
     * is BANNER-typed metadata built from that metadata and the family.
     */
    @Override
    public Observable<ComponentMetaData> getBannerComponentMetadata(ComponentMetaData componentMetaData) {
        return dataStoreFactory.create(componentMetaData.getLayoutFamily())
                .getFamily(componentMetaData.getLayoutFamily())
                .map(family -> screenDataMapper.createComponentMetaData(ComponentMetaData.ComponentType.BANNER.name (),
                        componentMetaData, family));
    }

    @Override
    public Observable<IconSetter> getIconSetter(ComponentMetaData componentMetaData, GenericAppConstants.CellItemType cellType) {
        // With no layout family there is nothing to look up, so a no-op IconSetter is emitted at
        // once and the data store is never touched.
        if(StringUtil.isEmpty(componentMetaData.getLayoutFamily()))
        {
            return Observable.just((IconSetter) (type, holder) -> {
            });
        }
        return dataStoreFactory.create(componentMetaData.getLayoutFamily())
                .getFamily(componentMetaData.getLayoutFamily())
                .map(familyEntity -> {
                    // Stays null when the rule list is null or empty, cellType is null or no rule
                    // matches, and ActionMapper then receives null.
                    FamilyEntity.DisplayRule displayRule = null;
                    Dictionary<FamilyEntity.DisplayRule> displayRuleList = getDisplayRuleList(familyEntity, componentMetaData);

                    if (displayRuleList != null && !displayRuleList.isEmpty() && cellType != null) {
                        displayRule = getDisplayRule(displayRuleList, cellType);
                        // A rule flagged generic gets the views of the rule stored under the
                        // GENERIC key before it is used.
                        if (displayRule != null && displayRule.isGeneric()) {
                            displayRule = getDisplayRuleFromGeneric(displayRuleList.get("GENERIC"), displayRule);
                        }
                    }
                    return new ActionMapper(displayRule);
                });
    }

    @Override
    public Observable<String> getBannerLayout(ComponentMetaData componentMetaData, String bannerSizeLayout){
        // Each inline banner component that has an entry for bannerSizeLayout emits its layout id,
        // so several ids come out when several components match.
        return dataStoreFactory.create(componentMetaData.getLayoutFamily())
                .getFamily(componentMetaData.getLayoutFamily())
                .flatMapIterable(FamilyEntity::getComponentList)
                .filter((Predicate<FamilyEntity.Component>) component -> component instanceof FamilyEntity.InlineBannerComponent)
                .filter((Predicate<FamilyEntity.Component>) component -> ((FamilyEntity.InlineBannerComponent)component).getBannerSizeLayouts().get(bannerSizeLayout) != null)
                .map(component -> ((FamilyEntity.InlineBannerComponent) component).getBannerSizeLayouts().get(bannerSizeLayout).getLayoutId())
                .defaultIfEmpty("banner_01");
    }

    /**
     * Starts from an empty dictionary, so a missing component or cell yields an empty list after
     * logging; a found cell's own list is returned as is and may be null, which is why
     * getIconSetter checks for both null and empty.
     */
    private Dictionary<FamilyEntity.DisplayRule> getDisplayRuleList(FamilyEntity family, ComponentMetaData componentMetaData) {
        Dictionary<FamilyEntity.DisplayRule> dictionary = new Dictionary<> ();
        String cellLayout = componentMetaData.getCellLayout ();
        FamilyEntity.Component temp = ComponentDataMapper.findComponentByCellStyle(cellLayout, family);
        if (null != temp) {
            FamilyEntity.Cell cell = temp.getCell(cellLayout);
            if (null != cell) {
                dictionary = cell.getDisplayRuleList();
            } else {
                Log.e(TAG, "Failed to find cell " + cellLayout + " in component " + temp.getName () + " in family" + family.getName ());
            }
        } else {
            Log.e(TAG, "Failed to find component for cell " + cellLayout + " in family " + family.getName ());
        }
        return dictionary;
    }

    /**
     * Looks up the rule under cellType.name(); if that rule names another through copyOf, the rule
     * under that name is returned instead. Only one hop is followed: with A copying B and B
     * copying C, the result is B. A copyOf naming an absent key gives null.
     */
    private FamilyEntity.DisplayRule getDisplayRule(Dictionary<FamilyEntity.DisplayRule> displayRuleList, GenericAppConstants.CellItemType cellType) {
        Log.d(this.getClass().getSimpleName(), "getDisplayRule for " + cellType);
        return displayRuleList != null && displayRuleList.get(cellType.name()) != null ? (StringUtil.isNotEmpty(displayRuleList.get(cellType.name()).getCopyOf()) ?
                displayRuleList.get(displayRuleList.get(cellType.name()).getCopyOf()) : displayRuleList.get(cellType.name())) : null;
    }

    private FamilyEntity.DisplayRule getDisplayRuleFromGeneric(FamilyEntity.DisplayRule generic, FamilyEntity.DisplayRule displayRule) {
        // A rule without views gets a fresh dictionary so the generic views can still be added to
        // it.
        Dictionary<FamilyEntity.View> viewList = displayRule.getViewList () != null ? displayRule.getViewList () : new Dictionary();
        if (generic != null && generic.getViewList() != null) {
            for (FamilyEntity.View genericView : generic.getViewList()) {
                // Views the rule already defines win, and only generic views with absent names are
                // added; for example, rule views {title} plus generic {title, icon} give {title,
                // generic icon}.
                if (viewList.get (genericView.getName ()) == null) {
                    viewList.add(genericView);
                }
            }
        }
        // Changes displayRule in place and returns that same object.
        displayRule.setViewList(viewList);
        return displayRule;
    }

    private String getComponentName(ComponentMetaData componentMetaData) {
        /*
            On tablets a component of type "GRID" whose cell layout is a "LIST_" layout
            is treated as "LIST" so that the matching style rules apply.
        */
        if (OSUtil.isTablet()
                && componentMetaData.getComponentType().name().equals(ComponentMetaData.ComponentType.GRID.name())
                && componentMetaData.getComponentStyle().getCellLayoutName().contains("LIST_")) {
            return ComponentMetaData.ComponentType.LIST.name();
        }
        return componentMetaData.getComponentType().name();
    }
}
