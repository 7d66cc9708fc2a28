/*
 * Operations the host player provides to ADPlayListController for playing ads and content and
 * reporting playback progress.
 */
package com.calletro.util.ads.ima;

public interface ADPlaylistI {
    void playImaAD();
    void loadImaAd(String url);
    void stopImaAD();
    boolean shouldPlayMiddRoll();
    long getCurrentPosition();
    int getDuration();
    void playVideo();
    void onVideoStart();
    void onImaPlaylistFinished();
    void onPauseRequest();
    void onResumeRequest();
}
