/*
 * Declares three callbacks: hiding a top bar, and adding or removing a KeyEventListener for key
 * events.
 */
package com.calletro.genericapp.fragments;

import com.calletro.genericapp.views.KeyEventListener;

public interface ReactNativeFragmentListener {
    public void hideTopBar();
    public void addKeyEventHandler(KeyEventListener listener);
    public void removeKeyEventHandler(KeyEventListener listener);

}
