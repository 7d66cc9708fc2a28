// Stand-in for devbrackets exomedia 4.x (served 5.0.0 lacks this API): the player is ready to play its video.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
