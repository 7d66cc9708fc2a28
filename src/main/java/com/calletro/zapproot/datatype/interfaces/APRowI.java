/*
 * Gives a row a NavigationMenuItem that can be read and replaced through a getter and setter.
 */
package com.calletro.zapproot.datatype.interfaces;

import com.calletro.zapproot.datatype.NavigationMenuItem;

public interface APRowI {
    NavigationMenuItem getNavigationMenuItem();
    void setNavigationMenuItem(NavigationMenuItem item);
}
