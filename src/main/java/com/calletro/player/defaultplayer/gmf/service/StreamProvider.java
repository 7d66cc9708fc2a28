/*
 * Playback controls from GmfMediaController plus surface binding and teardown for one stream,
 * letting StreamService move a stream between surface providers and listeners.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.calletro.player.defaultplayer.gmf.mediacontroller.GmfMediaController;

public interface StreamProvider extends GmfMediaController {

    void close();

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setSurfaceProvider(SurfaceProvider surfaceProvider, StreamService.Listener listener);

    SurfaceProvider getSurfaceProvider();
}
