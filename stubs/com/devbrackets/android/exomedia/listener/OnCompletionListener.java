// Stand-in for devbrackets exomedia 4.x (served 5.0.0 lacks this API): the video has played to its end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
