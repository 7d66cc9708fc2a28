/*
 * Applies a family display rule to a cell's views. Each rule entry names a view in the cell view
 * holder and may set its visibility, image, localized text or a transparent image. apply builds a
 * name-to-view map from the holder, then walks the rule's entries in order, skipping names with no
 * matching non-null view.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A null display rule is accepted; apply then leaves the cell untouched.
 */
public class ActionMapper implements IconSetter {

    FamilyEntity.DisplayRule displayRule;
    /**
     * Rebuilt from the holder on each apply call, so it always reflects the most recent cell.
     */
    Map<String, View> viewList;

    public ActionMapper(FamilyEntity.DisplayRule displayRule) {
        this.displayRule = displayRule;
    }

    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        if (displayRule != null) {

            viewList = getMap(cellViewHolder);

            for (FamilyEntity.View view : displayRule.getViewList()) {
                // A name missing from the map, or mapped to a null holder field, yields null and
                // the entry is skipped.
                View cellView = viewList.get(view.getName());

                if (cellView != null) {
                    if (view.getVisibility() != null) {
                        String visibility = view.getVisibility();
                        int visibilty = getVisibility(visibility);
                        cellView.setVisibility(visibilty);
                    }

                    // The named view must be an ImageView for this cast; OSUtil turns the drawable
                    // name into a resource id.
                    if (view.getDrawable() != null) {
                        String drawable = view.getDrawable();
                        ((ImageView) cellView).setImageResource(OSUtil.getDrawableResourceIdentifier(drawable));
                    }

                    // Here the type is checked, so text on a non-TextView is ignored; the value is
                    // a key resolved through StringUtil, not display text.
                    if (view.getResourceString() != null && cellView instanceof TextView) {
                        String itemLabelText = view.getResourceString();
                        String itemText = StringUtil.getTextFromKey(itemLabelText);
                        ((TextView) cellView).setText(itemText);
                    }

                    // Runs after the drawable step, so a transparent entry replaces any drawable
                    // set above; it also needs an ImageView.
                    if (view.isTransparent()) {
                        ((ImageView) cellView).setImageResource(android.R.color.transparent);
                    }
                    view.isNull();
                }
            }
        }
    }

    /**
     * Holds 22 fixed name-to-field pairs; a rule must use these exact, case-sensitive names to
     * reach a view, and a new holder view needs an entry here.
     */
    private Map<String, View> getMap(ComponentsUtil.CellViewHolder viewHolder) {
        viewList = new HashMap<>();
        viewList.put("nativeShareButton", viewHolder.nativeShareButton);
        viewList.put("sectionTextView", viewHolder.sectionTextView);
        viewList.put("videoContainerView", viewHolder.videoContainerView);
        viewList.put("broadcastDateTextView", viewHolder.broadcastDateTextView);
        viewList.put("durationTextView", viewHolder.durationTextView);
        viewList.put("promotionTextView", viewHolder.promotionTextView);
        viewList.put("lockedRibbonImage", viewHolder.lockedRibbonImage);
        viewList.put("freeRibbonImage", viewHolder.freeRibbonImage);
        viewList.put("description", viewHolder.description);
        viewList.put("topLevelCategoryImage", viewHolder.topLevelCategoryImage);
        viewList.put("thirdCellImage", viewHolder.thirdCellImage);
        viewList.put("secondCellImage", viewHolder.secondCellImage);
        viewList.put("programTimeView", viewHolder.programTimeView);
        viewList.put("channelName", viewHolder.channelName);
        viewList.put("infoButton", viewHolder.infoButton);
        viewList.put("favoritesButton", viewHolder.favoritesButton);
        viewList.put("secondaryTextView", viewHolder.secondaryTextView);
        viewList.put("primaryTextView", viewHolder.primaryTextView);
        viewList.put("authorTextView", viewHolder.authorTextView);
        viewList.put("programPlayButton", viewHolder.programPlayButton);
        viewList.put("cellIcon2Image", viewHolder.cellIcon2Image);
        viewList.put("hintTextView", viewHolder.hintTextView);

        return viewList;
    }

    /**
     * Case-sensitive: "VISIBLE" and "INVISIBLE" map to their View constants, while anything else,
     * such as "GONE" or "visible", becomes View.GONE.
     */
    private int getVisibility(String visibilityFlag) {
        int validVisibilty;

        switch (visibilityFlag) {
            case "VISIBLE":
                validVisibilty = View.VISIBLE;
                break;
            case "INVISIBLE":
                validVisibilty = View.INVISIBLE;
                break;
            default:
                validVisibilty = View.GONE;
        }
        return validVisibilty;
    }
}
