/*
 * Maps the tablet flag to the size name that selects a family's per-size settings: "sw600" on
 * tablets, "default" otherwise.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

public class ScreenSizeHelper {

    private final boolean isTablet;

    public ScreenSizeHelper(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public String getName() {
        return isTablet ? "sw600" : "default";
    }

    public Boolean isTablet() {
        return isTablet;
    }
}
