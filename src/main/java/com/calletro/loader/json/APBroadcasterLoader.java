/*
 * Holds a parsed broadcaster: handleLoadResult copies it from the given loader and getBean returns
 * it; no request URL is set up here.
 */
package com.calletro.loader.json;

import com.calletro.model.APBroadcaster;
import com.calletro.model.APModel;

public class APBroadcasterLoader extends APLoader {

	public APBroadcaster broadcaster;

	@Override
	public APModel getBean() {
		return broadcaster;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.broadcaster = (APBroadcaster) loader.getBean();
	}
}
