/*
 * Holds one popup window and dismisses it when run; the private constructor means instances come
 * only from create.
 */
package com.calletro.zapproot.root_managers;

import android.widget.PopupWindow;

/**
 * A runnable that dismisses the popup window it references.
 *
 */
final class DismissPopupRunnable implements Runnable {

    private final PopupWindow popupWindow;

    private DismissPopupRunnable(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    static Runnable create(PopupWindow popupWindow) {
        return new DismissPopupRunnable(popupWindow);
    }

    @Override
    public void run() {
        // Acts on the window given to create; a null window fails here with an exception, not at
        // creation.
        popupWindow.dismiss();
    }
}
