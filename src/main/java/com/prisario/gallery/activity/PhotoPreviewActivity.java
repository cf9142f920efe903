package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

/**
 * Shows one photo (or a video's frame) of an album; a video opens in the player on a tap.
 */
public class PhotoPreviewActivity extends AppCompatActivity {
    private static final String KEY_ENTITY = "KEY_ENTITY";
    private static final String KEY_GROUP = "KEY_GROUP";

    /**
     * Opens the entity at position of list; nothing when there is none. The last flag (opened
     * from the camera) changes nothing here.
     */
    public static void openPreviewActivity(Activity activity, List<ImageEntity> list, int position, GroupEntity group, boolean fromCamera) {
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(KEY_ENTITY, list.get(position));
        intent.putExtra(KEY_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_preview);
        ImageEntity entity = getIntent().getParcelableExtra(KEY_ENTITY);
        GroupEntity group = getIntent().getParcelableExtra(KEY_GROUP);
        findViewById(R.id.gallery_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.gallery_title)).setText(group != null ? group.getName() : new File(entity.getPath()).getName());
        ImageView imageView = findViewById(R.id.preview_image);
        Glide.with(this).load(entity.getPath()).into(imageView);
        if (entity.isVideo()) {
            imageView.setOnClickListener(v -> OldVideoPlayActivity.openVideo(this, new File(entity.getPath())));
        }
    }
}
