/*
 * Supplies a rendering target to a stream provider on bind.
 */
package com.calletro.player.defaultplayer.gmf.service;

public interface SurfaceProvider {
    void bindStreamProvider(StreamProvider streamProvider);
}
