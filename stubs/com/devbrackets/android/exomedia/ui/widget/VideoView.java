// Stand-in for devbrackets exomedia 4.x (served 5.0.0 lacks this API): a video frame carrying its default controls; it decodes nothing, keeps the play state and reports a set video as prepared.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final VideoControls videoControls;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private boolean playing;
    private long position;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(context);
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        playing = false;
        position = 0;
        if (path == null) {
            if (onErrorListener != null) onErrorListener.onError(new IllegalArgumentException("no video path"));
        } else if (onPreparedListener != null) {
            post(onPreparedListener::onPrepared);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Always 0 in this stub, unlike exomedia, which gives the loaded video's length in
     * milliseconds; the completion listener is likewise never called here.
     */
    public long getDuration() {
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long milliseconds) {
        position = milliseconds;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    public void release() {
        stopPlayback();
    }
}
