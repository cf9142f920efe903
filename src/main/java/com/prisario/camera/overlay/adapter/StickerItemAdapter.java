/*
 * Lists stickers, where a null entry is a row that opens the sticker removal screen. Each sticker
 * row shows its preview and download progress, plus a mark when it equals BeautyManager's active
 * sticker. The first click on a sticker that is not downloaded starts the download and opens a
 * dialog. Only a downloaded sticker reaches StickerSelectListener. Payload binds redraw only the
 * mark, and download results come back to the holder that started them.
 */
package com.prisario.camera.overlay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.ActivityRemoveSticker;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.dialog.DialogStickerDownload;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.overlay.view.StickerProgressView;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.lb.library.CollectionUtil;
import com.lb.library.LogUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ToastUtil;

import sticker2.StickerDownloads;
import image.StickerImageLoader;
import download.DownloadListener;
import download.Downloader;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class StickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<StickerItem> items;
    private StickerSelectListener listener;

    public StickerItemAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Null items get their own view type even though the layout is the same. The remove row
        // fades its mark and progress view to alpha 0, and a sticker bind never restores the
        // progress view's alpha. Separate pools keep those holders away from sticker rows.
        return items.get(position) == null ? 0 : 1;
    }

    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<StickerItem> items) {
        // Keeps the caller's list itself, so later changes to it appear only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerItem item = items.get(position);
        ((StickerItemHolder) holder).bind(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload means a full bind. Any other payload only redraws the selection
            // mark.
            onBindViewHolder(holder, position);
        } else {
            ((StickerItemHolder) holder).updateSelect();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerItemHolder(inflater.inflate(R.layout.item_effect, parent, false));
    }

    private class StickerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private StickerItem mStickerItem;
        private final AppCompatImageView mImageView;
        private final ImageView mSelectedView;
        private final StickerProgressView mDownloadProgressView;

        public StickerItemHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.effect_image);
            mSelectedView = itemView.findViewById(R.id.effect_selected);
            mDownloadProgressView = itemView.findViewById(R.id.effect_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(StickerItem item) {
            this.mStickerItem = item;
            if (item != null) {
                StickerImageLoader.loadInto(mImageView, item, 0);
                mDownloadProgressView.bindStickerItem(item);
                // The row stops listening only when no download of the item runs, so a rebind
                // during a download still gets its end.
                if (!TextUtils.isEmpty(mStickerItem.getMaskPath())) {
                    int status = StickerDownloads.getDownloadStatus(mStickerItem.getMaskPath(), "sticker");
                    if (status != Downloader.STATUS_WAITING && status != Downloader.STATUS_LOADING) {
                        StickerDownloads.cancelDownload(mStickerItem.getMaskPath(), "sticker", this);
                    }
                }
                updateSelect();
            } else {
                // The remove row hides the mark and the progress view and shows a fixed remove
                // icon in place of a preview.
                mSelectedView.setAlpha(0f);
                mDownloadProgressView.setAlpha(0f);
                mImageView.setImageResource(R.drawable.vector_my_sticker_remove);
            }
        }

        @Override
        public void onClick(View v) {
            if (mStickerItem != null) {
                // In debug builds every click toasts the bundle name and preview ratio.
                if (LogUtil.DEBUG) {
                    ToastUtil.show(itemView.getContext(), mStickerItem.getBundleName() + "-" + mStickerItem.getPreviewRatio());
                }
                // STATUS_NONE marks the sticker selected, starts its download, shows the dialog
                // and stops. Any state other than STATUS_DONE ignores the click. Only STATUS_DONE
                // reaches the listener.
                if (mDownloadProgressView.getState() == Downloader.STATUS_NONE) {
                    mDownloadProgressView.setState(Downloader.STATUS_WAITING);
                    // The sticker becomes BeautyManager's selected sticker before its download has
                    // finished.
                    BeautyManager.getInstance().setSelectedSticker(mStickerItem);
                    StickerDownloads.startDownload(mStickerItem.getMaskPath(), "sticker", this);
                    BaseActivity activity = (BaseActivity) mImageView.getContext();
                    DialogStickerDownload.create(mStickerItem).show(activity.getSupportFragmentManager(), null);
                    return;
                } else if (mDownloadProgressView.getState() != Downloader.STATUS_DONE) {
                    return;
                }
                if (listener != null) {
                    listener.onStickerItemSelected(mStickerItem);
                }
            } else {
                List<StickerItem> list = StickerItemAdapter.this.items;
                if (CollectionUtil.size(list) > 0) {
                    // Passes the adapter's list through CollectionUtil.exclude with null to the
                    // removal screen, but only when the list has entries.
                    ActivityRemoveSticker.open(itemView.getContext(), CollectionUtil.exclude(list, null, 1));
                }
            }
        }

        @Override
        public void onDownloadStart(String key) {

        }

        @Override
        public void onDownloadProgress(String key, long downloaded, long total) {

        }

        @Override
        public void onDownloadEnd(String key, int result) {
            // Holders are reused, so only the download for this row's current item is reported.
            // RESULT_FAILED shows an error and result 1 a short toast.
            if (StickerDownloads.matchesItem(key, mStickerItem)) {
                if (result == Downloader.RESULT_FAILED) {
                    DownloadHelper.showError((Activity) itemView.getContext());
                } else if (result == 1) {
                    ToastUtil.show(itemView.getContext(), R.string.download_failed, 500);
                }
            }
        }

        public void updateSelect() {
            // The remove row has no mark to update. A sticker shows its mark at full alpha only
            // when it equals BeautyManager's active sticker, and at 0 otherwise.
            if (mStickerItem != null) {
                boolean selected = ObjectEqualsUtil.isEqual(BeautyManager.getInstance().getActiveSticker(), mStickerItem);
                mSelectedView.setAlpha(selected ? 1f : 0f);
            }
        }
    }

    public interface StickerSelectListener {
        void onStickerItemSelected(StickerItem item);
    }
}
