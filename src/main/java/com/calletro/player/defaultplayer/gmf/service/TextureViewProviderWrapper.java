/*
 * Adapts a TextureView into a SurfaceProvider. At each bind it reads the view's current
 * SurfaceTexture and passes a new Surface over it, so the texture must exist by bind time.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class TextureViewProviderWrapper implements SurfaceProvider {

    private TextureView mTextureView;

    public TextureViewProviderWrapper(TextureView textureView) {
        mTextureView = textureView;
    }

    @Override
    public void bindStreamProvider(StreamProvider streamProvider) {
        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        streamProvider.setSurface(new Surface(surfaceTexture));
    }
}
