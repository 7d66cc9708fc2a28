/*
 * Declares one callback that receives a cell item type and a cell view holder and returns nothing.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;

public interface IconSetter {
    void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder viewHolder);
}
