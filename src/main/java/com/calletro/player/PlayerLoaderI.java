/*
 * Contract a loading step uses to hand back a loaded playable and query its host.
 */
package com.calletro.player;

import com.calletro.plugin_manager.playersmanager.Playable;

public interface PlayerLoaderI {

	void onItemLoaded(Playable playable);
	boolean isFinishing();
	void showMediaErroDialog();
	String getItemId();
	Playable getPlayable();
}
