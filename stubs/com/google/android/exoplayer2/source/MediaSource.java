// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): a media source is the URI the player opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /**
     * ExoPlayer's MediaSource has no getUri.
     */
    Uri getUri();
}
