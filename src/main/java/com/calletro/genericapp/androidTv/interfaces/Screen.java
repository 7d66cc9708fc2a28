/*
 * Describes a screen as an ordered list of components that can be read, counted, inserted or
 * removed by index. It also carries the screen's id and type, its serializable data and data
 * source, and a map of screen settings. Flags tell whether it is the home screen and whether it
 * uses the Leanback grid.
 */
package com.calletro.genericapp.androidTv.interfaces;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public interface Screen {

    Component getComponentWithIndex(int index);

    Serializable getSerializable();

    Serializable getDatasource();

    String getId();

    boolean willUseLeanbackGrid();

    boolean isHomeScreen();

    /**
     * Defaults: no preview, no side bar and no family name unless overridden.
     */
    default boolean willHavePreview() {
        return false;
    }

    default boolean willHaveSideBar() {
        return false;
    }

    default String getFamilyName() {
        return null;
    }

    Screen clone();

    HashMap<String, Object> getScreenMap();

    int countComponents();

    List<Component> getComponents();

    void addComponentAtIndex(int index, Component component);

    Component removeComponentAtIndex(int index);

    String getType();
}
