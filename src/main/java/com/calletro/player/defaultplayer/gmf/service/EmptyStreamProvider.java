/*
 * A do-nothing StreamProvider: every control call is ignored and every query returns a fixed idle
 * value. A caller holding it sees a stream that never plays, cannot pause or seek, and has no
 * surface provider.
 */
package com.calletro.player.defaultplayer.gmf.service;

import android.view.Surface;
import android.view.SurfaceHolder;

public class EmptyStreamProvider  implements StreamProvider {


    @Override
    public boolean isVolume() {
        return false;
    }

    @Override
    public void setVolume(boolean state) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    private void releaseStream() {
    }

    private void setStreamSource() {
    }

    @Override
    public void close() {
    }


    @Override
    public void setSurfaceProvider(SurfaceProvider surfaceProvider, StreamService.Listener listener) {
    }

    @Override
    public SurfaceProvider getSurfaceProvider() {
        // No surface provider is ever held, so null is the only value a caller can match against.
        return null;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Position reports -1 while duration and buffer report 0, so callers reading the position
        // must handle the negative value.
        return -1;
    }

    @Override
    public void seekTo(int i) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return -1;
    }
}
