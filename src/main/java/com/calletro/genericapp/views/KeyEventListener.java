/*
 * An OnKeyListener that also exposes a visibility check and a View.
 */
package com.calletro.genericapp.views;

import android.view.View;

public interface KeyEventListener extends View.OnKeyListener {
    public boolean isVisible();
    public View getView();
}
