/*
 * Lists every image and video from MediaManager in a three-column grid, newest first. load runs
 * the query and the sort on the AppDebug executor and hands the result to the UI thread, where it
 * replaces the adapter's backing list in one step. It runs on creation and again for each
 * DataChangedEvent while the activity is registered. Tapping a cell opens the video player or the
 * photo preview.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.DataChangedEvent;
import executor.AppDebug;
import media.MediaManager;
import photo.selfie.sweet.effect.camera.R;

/**
 * The gallery: the device's photos and videos, newest first. A photo opens in the preview, a video
 * in the player.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This is the adapter's backing list, touched only on the UI thread so the grid never sees it
     * half-filled.
     */
    private final List<ImageEntity> mEntities = new ArrayList<>();
    private MediaAdapter mAdapter;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_main);
        findViewById(R.id.gallery_back).setOnClickListener(v -> finish());
        mEmptyView = findViewById(R.id.gallery_empty);
        RecyclerView recyclerView = findViewById(R.id.gallery_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MediaAdapter();
        recyclerView.setAdapter(mAdapter);
        // Registered before the first load, so a change posted meanwhile still triggers a reload.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops new DataChangedEvents from starting reloads after destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        load();
    }

    private void load() {
        AppDebug.getExecutor().execute(() -> {
            List<ImageEntity> list = new ArrayList<>(MediaManager.getInstance().getAllImages());
            list.addAll(MediaManager.getInstance().queryVideos(true, 0));
            // Long.compare on b then a sorts by date taken, largest first; e.g. 300, 100, 200
            // become 300, 200, 100.
            Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
            runOnUiThread(() -> {
                mEntities.clear();
                mEntities.addAll(list);
                mAdapter.notifyDataSetChanged();
                // The empty view is toggled from the new list, matching what the adapter now
                // shows.
                mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    private void open(ImageEntity entity) {
        if (entity.isVideo()) {
            OldVideoPlayActivity.openVideo(this, new File(entity.getPath()));
        } else {
            // A photo opens alone, as a one-item list at position 0 labelled with the all-photos
            // group, so the preview title shows that group's name.
            GroupEntity group = new GroupEntity(MediaManager.GROUP_ALL, getString(R.string.all_photos));
            PhotoPreviewActivity.openPreviewActivity(this, Collections.singletonList(entity), 0, group, false);
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {

        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaHolder(getLayoutInflater().inflate(R.layout.gallery_item_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
            ImageEntity entity = mEntities.get(position);
            // Glide is tied to the cell's ImageView, so a recycled cell's earlier load is replaced
            // by this one.
            Glide.with(holder.image).load(entity.getPath()).centerCrop().into(holder.image);
            holder.videoMark.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
            // The listener captures this position's entity, so rebinding a recycled cell replaces
            // it.
            holder.itemView.setOnClickListener(v -> open(entity));
        }

        @Override
        public int getItemCount() {
            return mEntities.size();
        }
    }

    private static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View videoMark;

        MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_item_image);
            videoMark = itemView.findViewById(R.id.gallery_item_video);
        }
    }
}
