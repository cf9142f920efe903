/*
 * Loads all photos and the album list in the background, then reloads photos for an album whenever
 * the spinner picks one, showing them in a 3-column grid. Taps add or remove photos up to the
 * params' source count and refresh the marks and the count text. Confirming hands a copy of the
 * choice to the params' listener and clears it. A RESULT_OK from a screen started here for a
 * result closes this one with RESULT_OK.
 */
package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoDataSource;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

/**
 * Lists the host's photos by album. Up to the params' source count may be chosen; the choice goes
 * to the params' listener, and the screen closes when the screen the listener opens has saved.
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {
    private PhotoSelectParams mParams;
    /**
     * Photos shown by the grid, replaced whole by each load.
     */
    private final List<Photo> mPhotos = new ArrayList<>();
    /**
     * Kept in tap order, never longer than the source count, matched by data path rather than
     * object identity.
     */
    private final List<Photo> mSelected = new ArrayList<>();
    private List<Album> mAlbums = new ArrayList<>();
    private PhotoAdapter mAdapter;
    private TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor_activity_select);
        mParams = getIntent().getParcelableExtra(PhotoEditor.EXTRA_PARAMS);
        mCountView = findViewById(R.id.select_count);
        findViewById(R.id.select_back).setOnClickListener(this);
        findViewById(R.id.select_done).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.select_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PhotoAdapter();
        recyclerView.setAdapter(mAdapter);
        updateCount();
        PhotoDataSource source = PhotoEditor.getDataSource();
        // A null album list becomes empty, so the spinner simply has no entries.
        runInBackground(source::getAlbums, albums -> {
            mAlbums = albums == null ? new ArrayList<>() : albums;
            List<String> names = new ArrayList<>();
            for (Album album : mAlbums) {
                // Label format is name then count in brackets, for example "Camera (42)".
                names.add(album.getName() + " (" + album.getCount() + ")");
            }
            Spinner spinner = findViewById(R.id.select_album);
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Album album = mAlbums.get(position);
                    runInBackground(() -> source.getAlbumPhotos(album), PhotoSelectActivity.this::showPhotos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        });
        // This load and any album load both end in showPhotos, so whichever finishes last decides
        // what the grid shows.
        runInBackground(source::getAllPhotos, this::showPhotos);
    }

    private void showPhotos(List<Photo> photos) {
        mPhotos.clear();
        if (photos != null) {
            mPhotos.addAll(photos);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void updateCount() {
        mCountView.setText(getString(R.string.photo_select_count, mSelected.size(), mParams.getSource()));
    }

    /**
     * A tap chooses or unchooses a photo; when only one may be chosen, the tap confirms it.
     */
    private void onPhotoClick(Photo photo) {
        // With a source count of 3 and three chosen, tapping a fourth photo changes nothing, and
        // tapping a chosen one removes it.
        int index = indexOf(mSelected, photo);
        if (index >= 0) {
            mSelected.remove(index);
        } else if (mSelected.size() < mParams.getSource()) {
            mSelected.add(photo);
        }
        mAdapter.notifyDataSetChanged();
        updateCount();
        // In single-choice mode, a tap that selects a photo confirms it at once; a tap that
        // removes one does not.
        if (mParams.getSource() == 1 && !mSelected.isEmpty()) {
            confirm();
        }
    }

    private void confirm() {
        // Does nothing with an empty choice or no listener, and then the selection is kept.
        if (mSelected.isEmpty() || mParams.getListener() == null) {
            return;
        }
        // A copy is passed because the selection is cleared right after.
        mParams.getListener().onPhotosSelected(this, true, mParams.getMode(), new ArrayList<>(mSelected));
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    private static int indexOf(List<Photo> photos, Photo photo) {
        for (int i = 0; i < photos.size(); i++) {
            // Comparing data paths lets a photo from a reloaded list still match its earlier
            // selection.
            if (photos.get(i).getData().equals(photo.getData())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_back) {
            finish();
        } else if (v.getId() == R.id.select_done) {
            confirm();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only the result code matters.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(getLayoutInflater().inflate(R.layout.photo_editor_item_select, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            Photo photo = mPhotos.get(position);
            Glide.with(holder.image).load(photo.getData()).centerCrop().into(holder.image);
            // The mark follows the selection at bind time; notifyDataSetChanged after each change
            // rebinds every cell so marks stay current.
            holder.mark.setVisibility(indexOf(mSelected, photo) >= 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onPhotoClick(photo));
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mark;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.select_item_image);
            mark = itemView.findViewById(R.id.select_item_mark);
        }
    }
}
