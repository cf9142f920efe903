/*
 * Starts through openVideo, which passes the file's absolute path as an extra. onCreate turns that
 * path back into a file URI, attaches the platform controls and starts playback at once.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import photo.selfie.sweet.effect.camera.R;

/**
 * Plays one video file with the platform's player controls.
 */
public class OldVideoPlayActivity extends AppCompatActivity {
    private static final String KEY_PATH = "KEY_PATH";

    public static void openVideo(Activity activity, File file) {
        activity.startActivity(new Intent(activity, OldVideoPlayActivity.class).putExtra(KEY_PATH, file.getAbsolutePath()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // KEY_PATH must be set, as openVideo does; without it the File constructor throws.
        videoView.setVideoURI(Uri.fromFile(new File(getIntent().getStringExtra(KEY_PATH))));
        videoView.start();
    }
}
