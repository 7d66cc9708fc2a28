/*
 * Maps an atom entry's lock or free state to a badge drawable, looked up by resource name at run
 * time.
 */
package com.calletro.genericapp.utils;

import android.graphics.drawable.Drawable;

import com.calletro.app.CustomApplication;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.OSUtil;

/** Drawables chosen by content state. */
public class DrawableUtil {

    /**
     * The TV card badge of an entry, by the same rules as the cells' indicators: the lock badge
     * for a locked entry, the free badge for a free one, else none. Null also when the app has no
     * such drawable.
     */
    public static Drawable findBadgeDrawableForEntry(APAtomEntry entry) {
        if (entry == null) return null;
        // Lock is checked first, so an entry that qualifies for both gets the lock badge.
        String name = ImageHoldersUtil.getLockIndicatorKey(entry, LoginManager.getLoginPlugin()) ? "badge_lock"
                : ImageHoldersUtil.getFreeIndicatorKey(entry, LoginManager.getLoginPlugin()) ? "badge_free" : null;
        int id = name == null ? 0 : OSUtil.getDrawableResourceIdentifier(name);
        // An id of 0 means no drawable of that name, which gives null instead of a resource
        // lookup.
        return id > 0 ? CustomApplication.getAppContext().getResources().getDrawable(id) : null;
    }
}
