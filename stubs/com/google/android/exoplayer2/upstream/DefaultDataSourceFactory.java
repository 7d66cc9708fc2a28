// Stand-in for ExoPlayer 2.x before 2.12 (served 2.14.2 lacks this API): the player reads the URI itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    /**
     * Keeps only the user agent; context and listener are ignored.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
    }
}
