/*
 * Passed to createOptionMenu; receives the clicked navigation item, never null.
 */
package com.calletro.zapproot.toolbar;

import android.support.annotation.NonNull;

import com.calletro.zapproot.datatype.NavigationMenuItem;

public interface ToolbarItemClickListener {
    void onItemClick(@NonNull NavigationMenuItem item);
}
