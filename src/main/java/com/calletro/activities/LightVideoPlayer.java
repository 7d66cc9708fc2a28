/*
 * Plays a single video URL full screen with standard media controls; playVideo starts it and
 * passes the URL as an intent extra.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class LightVideoPlayer extends APBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("light_video_view"));
        final VideoView videoView = (VideoView) findViewById(OSUtil.getResourceId("lightVideoView"));
        MediaController mediaController = new MediaController(this);

        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // Playback starts only once the media is prepared, and the loading indicator is hidden at
        // that point.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(OSUtil.getResourceId("lightVideoView_ProgressBar")).setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
    }

    public static void playVideo(Context context, String url) {
        // An empty URL starts nothing.
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent(context, LightVideoPlayer.class);
            intent.putExtra("videoUrl", url);
            context.startActivity(intent);
        }
    }
}
