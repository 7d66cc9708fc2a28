/*
 * Robolectric shadow of UiModeManager whose getCurrentModeType always returns television mode, so
 * code that reads the mode type takes its TV branch; the TV test classes install it through the
 * shadows entry of @Config.
 */
package com.calletro.genericapp.androidTv;

import android.app.UiModeManager;
import android.content.res.Configuration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUIModeManager;

/** A TV's UiModeManager: television mode from the process's start (Robolectric's ignores the television qualifier). */
@Implements(UiModeManager.class)
public class TelevisionUiMode extends ShadowUIModeManager {

    @Implementation
    @Override
    protected int getCurrentModeType() {
        return Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
