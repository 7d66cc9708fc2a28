/*
 * Adapts a SurfaceView into a SurfaceProvider. The holder is read from the view at each bind, not
 * when the wrapper is built.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.view.SurfaceView;

public class SurfaceViewProviderWrapper implements SurfaceProvider {
    private SurfaceView mSurfaceView;

    public SurfaceViewProviderWrapper(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    @Override
    public void bindStreamProvider(StreamProvider streamProvider) {
        streamProvider.setSurfaceHolder(mSurfaceView.getHolder());
    }
}
