/*
 * Drives ADPlayListController with ad events and errors against a host that logs the play, pause
 * and resume calls it receives. The first test checks the order: a pause before any content is
 * ignored, the preroll plays, the first resume starts content, and only then are pause and resume
 * passed on. The second test shows that an ad error starts content straight away.
 */
package com.calletro.util.ads.ima;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ADPlayListControllerTest {
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty log.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Host is at once a Context over the test application and the controller's callback interface;
     * only the calls the tests check are logged.
     */
    private class Host extends ContextWrapper implements ADPlaylistI {
        Host() { super(RuntimeEnvironment.getApplication()); }
        public void playImaAD() { calls.append("ad "); }
        public void loadImaAd(String url) { }
        public void stopImaAD() { calls.append("stopAd "); }
        public boolean shouldPlayMiddRoll() { return true; }
        public long getCurrentPosition() { return 0; }
        public int getDuration() { return 0; }
        public void playVideo() { calls.append("play "); }
        public void onVideoStart() { }
        public void onImaPlaylistFinished() { }
        public void onPauseRequest() { calls.append("pause "); }
        public void onResumeRequest() { calls.append("resume "); }
    }

    @Test
    public void contentStartsAfterThePrerollAndIsOnlyPausedAndResumedOnceStarted() {
        ADPlayListController controller = new ADPlayListController(new Host(), "https://ads.example/tag");
        // Sent before playAd and before content has started, so nothing is logged for it.
        controller.onAdEvent(() -> AdEventType.CONTENT_PAUSE_REQUESTED);
        controller.playAd();
        // The first resume after the preroll logs "play", not "resume".
        controller.onAdEvent(() -> AdEventType.CONTENT_RESUME_REQUESTED);
        controller.onAdEvent(() -> AdEventType.CONTENT_PAUSE_REQUESTED);
        controller.onAdEvent(() -> AdEventType.CONTENT_RESUME_REQUESTED);
        assertEquals("ad play pause resume ", calls.toString());
        assertEquals(false, controller.isPlayingAD());
    }

    @Test
    public void contentStartsWhenTheAdTagFails() {
        ADPlayListController controller = new ADPlayListController(new Host(), "https://ads.example/tag");
        controller.onAdError(() -> new AdError("404"));
        assertEquals("play ", calls.toString());
    }
}
