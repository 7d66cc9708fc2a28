// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): the resize modes of its video frame.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_ZOOM = 4;

    /**
     * Cannot be made, unlike ExoPlayer's view.
     */
    private AspectRatioFrameLayout() {
    }
}
