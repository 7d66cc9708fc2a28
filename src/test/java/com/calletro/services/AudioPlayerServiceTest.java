/*
 * Opens an article carrying audio through ArticleMediaTest's helper and checks that the first job
 * pending in the JobScheduler targets AudioPlayerService, so playback is handed to that service as
 * enqueued work.
 */
package com.calletro.services;

import static org.junit.Assert.assertEquals;

import android.app.job.JobScheduler;

import com.calletro.genericapp.fragments.ArticleMediaTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioPlayerServiceTest {

    @Test
    public void theArticlesAudioIsEnqueuedAsWorkOfTheAudioPlayerService() throws Exception {
        ArticleMediaTest.openArticle("audio", "https://assets.example/media/radio1.mp3");

        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // With no pending job, get(0) throws and the test errors instead of failing the assert.
        assertEquals(AudioPlayerService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }
}
