// Stand-in for devbrackets exomedia 4.x (served 5.0.0 lacks this API): the video failed; true when handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
