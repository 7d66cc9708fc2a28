/*
 * Maps style type and family names to layout resource ids. The one-argument mapStyle uses a fixed
 * table of four types and falls back to the default grid layout for an empty or unknown type. The
 * two-argument form builds a resource name from the lowercased type and family, and falls back to
 * the same default when no such resource exists.
 */
package com.calletro.genericapp.androidTv.helpers;

import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.HashMap;

public class StyleMapper {

    private static final String SEPARATOR = "_";

    private static final String DEFAULT_MAPPED_STYLE = "tv_cell_grid_1_family_1";

    private HashMap<String, String> styleMap = new HashMap<>(4);

    public StyleMapper() {
        styleMap.put("GRID_1", DEFAULT_MAPPED_STYLE);
        styleMap.put("GRID_2", "tv_cell_grid_2_family_1");
        styleMap.put("GRID_3", "tv_cell_grid_3_family_1");
        styleMap.put("HEADER_1", "tv_header_1_family_1");
    }

    public int mapStyle(String type) {
        final String styleName = mapStyleName(type);
        return OSUtil.getLayoutResourceIdentifier(styleName);
    }


    public int mapStyle(String type, String family) {
        final int identifier = getResourceId(type, family);
        // For example, type "GRID_2" with family "Family_1" looks up "grid_2_family_1". An id of 0
        // means the lookup found nothing, so the default layout id is returned instead.
        return identifier == 0 ? OSUtil.getLayoutResourceIdentifier(DEFAULT_MAPPED_STYLE) : identifier;
    }

    private int getResourceId(String type, String family) {
        final String styleName = type.toLowerCase() + SEPARATOR + family.toLowerCase();
        return OSUtil.getLayoutResourceIdentifier(styleName);
    }

    public boolean hasStyle(String type, String family) {
        // An empty family returns false before any resource lookup is made.
        return StringUtil.isNotEmpty(family) && getResourceId(type, family) != 0;
    }

    private String mapStyleName(String type) {
        return safeHasKey(type) ? styleMap.get(type) : DEFAULT_MAPPED_STYLE;
    }

    private boolean safeHasKey(String type) {
        return StringUtil.isNotEmpty(type) && styleMap.containsKey(type);
    }
}
