/*
 * Supplies three pages: online, library and favorite. Each page is a TouchRecyclerView with its
 * own DialogMusicSelectAdapter wired to the dialog as listener. Pages are filled from outside
 * through MusicPageHolder.setItems, not in onBindViewHolder. A bind with any payload only
 * refreshes that page's row states.
 */
package com.prisario.camera.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.dialog.DialogMusicSelect;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.overlay.view.recycler.TouchRecyclerView;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

import decoration.LineItemDecoration;

public class MusicPagerAdapter extends RecyclerView.Adapter<MusicPagerAdapter.MusicPageHolder> {

    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * The dialog passed to the constructor, used as the select listener of every page's inner
     * adapter.
     */
    private final DialogMusicSelectAdapter.OnMusicSelectListener listener;

    public MusicPagerAdapter(Activity activity, DialogMusicSelect listener) {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Maps a page index to its title string: 0 gives online, 1 gives library, and any other value
     * gives favorite.
     */
    public int getTitleRes(int pos) {
        if (pos == 0) {
            return R.string.camera_music_online;
        } else if (pos == 1) {
            return R.string.camera_music_library;
        } else {
            return R.string.camera_music_favorite;
        }
    }

    /**
     * Does nothing on a full bind, so a page keeps whatever items were last given through
     * setItems.
     */
    @Override
    public void onBindViewHolder(MusicPageHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(MusicPageHolder holder, int position, List<Object> payloads) {

        // Any non-empty payload, whatever its value, refreshes the state of every row in that
        // page.
        if (payloads.size() > 0) {
            holder.adapter.refreshAllStates();
        }
    }

    @Override
    public MusicPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicPageHolder(new TouchRecyclerView(activity));
    }

    public class MusicPageHolder extends RecyclerView.ViewHolder {

        private final DialogMusicSelectAdapter adapter;
        private final RecyclerView recyclerView;

        /**
         * Builds the page list: a vertical layout, a divider decoration, a fresh inner adapter
         * sharing the dialog listener, and match-parent size.
         */
        public MusicPageHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new LineItemDecoration(RecyclerView.VERTICAL, 0X1A000000, false));

            adapter = new DialogMusicSelectAdapter(inflater);
            adapter.setOnMusicSelectListener(listener);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public int getMusicCount() {
            return adapter.getItemCount();
        }

        /**
         * Scrolls to the first stored item equal to the given one. Nothing happens when the list
         * is unset or the item is absent.
         */
        public void scrollToItem(CameraMusicItem item) {
            List<CameraMusicItem> items = adapter.getItems();
            if (items != null) {
                int index = items.indexOf(item);
                if (index >= 0) {
                    recyclerView.scrollToPosition(index);
                }
            }
        }

        public void setItems(List<CameraMusicItem> items) {
            adapter.setItems(items);
        }

        public void updateItem(CameraMusicItem cameraMusicItem) {
            adapter.updateItem(cameraMusicItem);
        }
    }
}
