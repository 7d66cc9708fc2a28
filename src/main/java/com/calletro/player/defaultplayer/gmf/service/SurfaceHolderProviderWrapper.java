/*
 * Adapts an existing SurfaceHolder into a SurfaceProvider, handing that same holder to each stream
 * provider bound through it.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.view.SurfaceHolder;

public class SurfaceHolderProviderWrapper implements SurfaceProvider {

    private SurfaceHolder mSurfaceHolder;

    public SurfaceHolderProviderWrapper(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    @Override
    public void bindStreamProvider(StreamProvider streamProvider) {
        streamProvider.setSurfaceHolder(mSurfaceHolder);
    }
}
