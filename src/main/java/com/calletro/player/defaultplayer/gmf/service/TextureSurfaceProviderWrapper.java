/*
 * Adapts a SurfaceTexture into a SurfaceProvider. Each bind wraps the texture in a new Surface, so
 * a retried stream source gets another Surface.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class TextureSurfaceProviderWrapper implements SurfaceProvider {

    private SurfaceTexture mSurfaceTexture;

    public TextureSurfaceProviderWrapper(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public void bindStreamProvider(StreamProvider streamProvider) {
        streamProvider.setSurface(new Surface(mSurfaceTexture));
    }
}
