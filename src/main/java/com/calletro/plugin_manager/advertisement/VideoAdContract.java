/*
 * An ad that is told which playable content it accompanies.
 */
package com.calletro.plugin_manager.advertisement;

import com.calletro.plugin_manager.playersmanager.Playable;

public interface VideoAdContract extends AdContract {
    void setPlayable(Playable playable);
}
