/*
 * Shows the saved video: the string extra "path" is parsed as a Uri and given to a VideoView with
 * a MediaController for play and seek, and playback starts as soon as the screen opens.
 */
package com.example.romil.audiomanipulator;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the saved video whose Uri comes in the extra "path".
 */
public class Preview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        videoView.start();
    }
}
