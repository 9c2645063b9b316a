/*
 * VideoView streams the file URL with a MediaController for play and seek, while Save hands that
 * URL to savemanager for a separate download.
 */
package com.unseenforfacebookmessenger;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import utils.savemanager;

/** Plays the video at the extra file; Save keeps it at the extra savePath. */
public class videoPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_screen);
        String file = getIntent().getStringExtra("file");
        VideoView video = findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(file));
        // Playback begins as soon as the screen is created, without waiting for a tap.
        video.start();
        // The toast appears only when the copy succeeds; a failure is just logged by savemanager.
        findViewById(R.id.save).setOnClickListener(view -> savemanager.saveVideo(file, getIntent().getStringExtra("savePath"), this,
                path -> Toast.makeText(this, "Video saved", Toast.LENGTH_SHORT).show()));
    }
}
