/*
 * Lists music items in a dialog and routes taps to an OnMusicSelectListener. Each row shows title,
 * artist and duration. Its controls depend on whether it is BeautyManager's current music and on
 * its download status from StickerDownloads. Tapping a row that is not downloaded marks it pending
 * in BeautyManager and starts its download with the holder as listener. A downloaded row, or one
 * with no HTTP path, goes to the listener. Favorite changes and refreshes use the UPDATE_STATE
 * payload, so only the state views are redrawn.
 */
package com.prisario.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.lb.library.CollectionUtil;
import app.config.FormatUtils;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import java.util.List;

import image.ImageLoader;

import app.music.CameraMusicDataHelper;

import download.DownloadListener;
import download.Downloader;

import photo.selfie.sweet.effect.camera.R;

import sticker2.StickerDownloads;

public class DialogMusicSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for a chosen item and for the info button. A tap on the trim button also arrives
     * through onMusicSelected, with the trim view as the view argument.
     */
    public interface OnMusicSelectListener {
        void onMusicSelected(View view, CameraMusicItem item);

        void onMusicInfoSelected(View view, CameraMusicItem item);
    }

    private OnMusicSelectListener listener;
    private List<CameraMusicItem> items;
    private LayoutInflater inflater;

    public DialogMusicSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    public List<CameraMusicItem> getItems() {
        return items;
    }

    /**
     * Finds the stored item equal to the given one and copies only its favorite flag across. It
     * then redraws that row with the UPDATE_STATE payload. A null list or an absent item changes
     * nothing.
     */
    public void updateItem(CameraMusicItem item) {
        if (items != null) {
            int index = items.indexOf(item);
            if (index >= 0) {
                CameraMusicItem cacheItem = items.get(index);
                cacheItem.setFavorite(item.isFavorite());
                notifyItemChanged(index, "UPDATE_STATE");
            }
        }
    }

    /**
     * Asks every row to re-run updateState without rebinding its text or cover.
     */
    public void refreshAllStates() {
        notifyItemRangeChanged(0, getItemCount(), "UPDATE_STATE");
    }

    public void setItems(List<CameraMusicItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnMusicSelectListener(OnMusicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CameraMusicItem item = items.get(position);
        ((ItemHolder) holder).bind(item);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An UPDATE_STATE payload refreshes only the state views; any other payload falls back to
        // the full bind.
        if (payloads.contains("UPDATE_STATE")) {
            ((ItemHolder) holder).updateState();
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.dialog_music_select_item, parent, false));
    }

    private final class ItemHolder extends RecyclerView.ViewHolder implements DownloadListener,
            View.OnClickListener {

        private final ImageView mTrimView;
        private final ImageView mInfoView;
        private final ImageView mFavoriteView;
        private final ImageView mAlbumView;
        private final TextView mArtistView;
        private final ProgressBar mProgressView;
        private final TextView mTitleView;
        private CameraMusicItem mCameraMusicItem;
        /**
         * The status last read in updateState, or STATUS_DONE for items without an HTTP path.
         * onClick uses it to choose between starting a download and selecting the item.
         */
        private int mDownloadState;

        public ItemHolder(View itemView) {
            super(itemView);
            mAlbumView = itemView.findViewById(R.id.item_image);
            mTitleView = itemView.findViewById(R.id.item_title);
            mArtistView = itemView.findViewById(R.id.item_artist);
            mProgressView = itemView.findViewById(R.id.item_progress);
            mTrimView = itemView.findViewById(R.id.item_trim);
            mInfoView = itemView.findViewById(R.id.item_info);
            mFavoriteView = itemView.findViewById(R.id.item_favorite);

            itemView.setOnClickListener(this);
            mTrimView.setOnClickListener(this);
            mFavoriteView.setOnClickListener(this);
            mInfoView.setOnClickListener(this);
        }

        public void bind(CameraMusicItem item) {
            mCameraMusicItem = item;
            mTitleView.setText(item.getTitle());
            mArtistView.setText(item.getArtist() + " · " + FormatUtils.formatDuration(item.getDuration()));
            ImageLoader.loadMusicCover(mAlbumView, item);
            updateState();
        }

        /**
         * Trim taps and taps on a downloaded row fall through to onMusicSelected, and both return
         * first when no listener is set. Info and favorite taps return early. A tap on a row that
         * is not downloaded starts its download instead.
         */
        @Override
        public void onClick(View v) {
            if (v == mTrimView) {
                if (listener == null) {
                    return;
                }
            } else if (v == mInfoView) {
                if (listener != null) {
                    listener.onMusicInfoSelected(v, mCameraMusicItem);
                }
                return;
            } else if (v == mFavoriteView) {
                // The favorite flag toggles in place and is saved in the background with
                // saveItemAsync, with no listener call and no row refresh.
                mCameraMusicItem.setFavorite(!mCameraMusicItem.isFavorite());
                mFavoriteView.setSelected(mCameraMusicItem.isFavorite());
                CameraMusicDataHelper.saveItemAsync(mCameraMusicItem);
                return;
            } else {
                // state 3: the music is available locally
                if (mDownloadState == Downloader.STATUS_DONE) {
                    if (listener == null) {
                        return;
                    }
                } else {
                    BeautyManager.getInstance().setPendingMusic(mCameraMusicItem);
                    StickerDownloads.startDownload(mCameraMusicItem.getHttpPath(), "audio", this);
                    return;
                }
            }
            listener.onMusicSelected(v, mCameraMusicItem);
        }

        @Override
        public void onDownloadProgress(String name, long downloadBytes, long totalBytes) {
        }

        @Override
        public void onDownloadStart(String name) {
            // Download callbacks can name other files, and a recycled holder may now show a
            // different item. So only a name ending with this item's HTTP path affects this row.
            if (name != null && mCameraMusicItem.getHttpPath() != null && name.endsWith(mCameraMusicItem.getHttpPath())) {
                ViewUtil.setGone(mProgressView, false);
            }
        }

        @Override
        public void onDownloadEnd(String name, int result) {
            if (name != null && mCameraMusicItem.getHttpPath() != null && name.endsWith(mCameraMusicItem.getHttpPath())) {
                ViewUtil.setGone(mProgressView, true);
                if (result == Downloader.RESULT_SUCCESS) {
                    ViewUtil.setGone(mProgressView, true);
                } else {
                    // On failure the progress bar is already hidden, and a download_failed toast
                    // is shown.
                    ToastUtil.show(mAlbumView.getContext(), R.string.download_failed);
                }
            }
        }

        /**
         * Derives every state view from the download status and from whether this item equals
         * BeautyManager's current music. When the status is neither waiting nor loading, it calls
         * StickerDownloads.cancelDownload with this holder. The progress bar shows only while
         * waiting or loading. Info needs the item to be current and to have a local path, while
         * favorite and trim need only current.
         */
        public void updateState() {
            if (mCameraMusicItem.hasHttpPath()) {
                mDownloadState = StickerDownloads.getDownloadStatus(mCameraMusicItem.getHttpPath(), "audio");
                if (mDownloadState != Downloader.STATUS_WAITING && mDownloadState != Downloader.STATUS_LOADING) {
                    StickerDownloads.cancelDownload(mCameraMusicItem.getHttpPath(), "audio", this);
                }
            } else {
                mDownloadState = Downloader.STATUS_DONE;
            }

            ViewUtil.setGone(mProgressView, mDownloadState != Downloader.STATUS_WAITING && mDownloadState != Downloader.STATUS_LOADING);
            boolean current = mCameraMusicItem.equals(BeautyManager.getInstance().getCurrentMusic());

            ViewUtil.setGone(mInfoView, !current || !mCameraMusicItem.hasPath());
            ViewUtil.setGone(mFavoriteView, !current);

            ViewUtil.setGone(mTrimView, !current);
            mTitleView.setSelected(current);
            mAlbumView.setSelected(current);
            mFavoriteView.setSelected(mCameraMusicItem.isFavorite());
        }
    }

}
