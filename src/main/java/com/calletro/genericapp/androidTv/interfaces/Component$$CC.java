package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.util.StringUtil;

/**
 * Static default bodies for Component methods; each takes the component as $this so implementors
 * can delegate to them.
 */
public abstract class Component$$CC {

    /**
     * @return true if it is a child of a tag-less parent that will load data for it, puts the cards in itself, therefore it does not have Components
     */
    public static boolean isChildWithTaglessParent(com.calletro.genericapp.androidTv.interfaces.Component $this, String moduleTag) {
        // All three must hold: no parent tag, a data source id, and cards loaded inside the
        // component itself.
        return StringUtil.isEmpty(moduleTag) && StringUtil.isNotEmpty($this.getDataSourceId()) && $this.willLoadChildren();
    }

    public static String getFamilyName(com.calletro.genericapp.androidTv.interfaces.Component $this) {
        return null;
    }

    public static boolean isPreview(com.calletro.genericapp.androidTv.interfaces.Component $this) {
        return false;
    }

    public static boolean isScreenPicker(com.calletro.genericapp.androidTv.interfaces.Component $this) {
        return false;
    }
}
