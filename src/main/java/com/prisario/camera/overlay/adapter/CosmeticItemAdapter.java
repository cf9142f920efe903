/*
 * Shows one sticker group's cosmetic items after a leading "none" row and tracks which one is
 * chosen. Adapter position 0 holds a null item, and position p shows items[p - 1]. The first
 * choice is whatever sticker BeautyManager keeps under the group name. A click on an item that
 * still needs downloading starts the download and opens a dialog instead of selecting it. Any
 * other click sets selectedItem, informs CosmeticSelectListener and redraws the old and new rows
 * with a payload that touches only the selection mark.
 */
package com.prisario.camera.overlay.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.dialog.DialogStickerDownload;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.overlay.view.StickerProgressView;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.lb.library.AppManager;
import com.lb.library.ToastUtil;
import com.lb.library.ColorStateUtil;

import sticker2.StickerDownloads;
import image.StickerImageLoader;
import download.DownloadListener;
import download.Downloader;
import app.makeup.MakeupConfig;
import sticker.StickerGroup;
import theme.PreviewOptions;
import theme.ThemeHelper;
import theme.ThemeTagExplainer;

import java.util.List;
import java.util.Objects;

import photo.selfie.sweet.effect.camera.R;

public class CosmeticItemAdapter extends RecyclerView.Adapter<CosmeticItemAdapter.CosmeticHolder> {

    private final LayoutInflater inflater;
    private final String category;
    private List<StickerItem> items;
    private StickerItem selectedItem;
    private CosmeticSelectListener listener;
    private PreviewOptions skin;
    private StickerGroup source;

    public CosmeticItemAdapter(LayoutInflater inflater, PreviewOptions skin, StickerGroup source) {
        this.inflater = inflater;
        this.skin = skin;
        this.source = source;
        this.items = source.getItems();
        this.category = source.getGroupName();
        this.selectedItem = BeautyManager.getInstance().getStickerByKey(category);
    }

    @Override
    public int getItemCount() {
        // The extra row is the "none" choice at position 0.
        return items.size() + 1;
    }

    public StickerItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(@NonNull CosmeticHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull CosmeticHolder holder, int position, @NonNull List<Object> payloads) {
        // Position 0 maps to null. A null selectedItem therefore equals it, and a payload refresh
        // marks the "none" row as selected.
        StickerItem cosmeticItem = position == 0 ? null : items.get(position - 1);
        // The payload's content is never read; its presence alone limits the bind to the selection
        // mark.
        if (payloads == null || payloads.isEmpty()) {
            holder.bindView(cosmeticItem);
        } else {
            holder.updateSelect(Objects.equals(selectedItem, cosmeticItem));
        }
    }

    @NonNull
    @Override
    public CosmeticHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CosmeticHolder(inflater.inflate(R.layout.item_cosmetic, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull CosmeticHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load, so a late image for an old item cannot land in a reused
        // row.
        Glide.with(holder.mImageView).clear(holder.mImageView);
    }

    public void setSelectedItem(StickerItem selectedItem) {
        // Sends no notification. Rows show the new choice only when the caller refreshes them or
        // they rebind.
        this.selectedItem = selectedItem;
    }

    public void setSource(StickerGroup source) {
        this.items = source.getItems();
        notifyDataSetChanged();
    }

    public void setListener(CosmeticSelectListener listener) {
        this.listener = listener;
    }

    public void setSkin(PreviewOptions skin) {
        this.skin = skin;
        notifyDataSetChanged();
    }

    public interface CosmeticSelectListener {
        void onItemSelected(StickerItem item);
    }

    class CosmeticHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeTagExplainer, DownloadListener {
        private final View mSelectImageView;
        private final ImageView mImageView;
        private final TextView mTextView;
        private final StickerProgressView mDownloadProgressView;
        private StickerItem cosmeticItem;

        public CosmeticHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.beauty_item_image);
            mSelectImageView = itemView.findViewById(R.id.cosmetic_item_select);
            mTextView = itemView.findViewById(R.id.beauty_item_text);
            mDownloadProgressView = itemView.findViewById(R.id.effect_progress);
            mDownloadProgressView.setAlpha(1.0f);
            itemView.setOnClickListener(this);
        }

        /**
         * A null item shows a "none" icon chosen for light or dark backgrounds and hides the
         * progress view. In the Lipstick category, the drawable and the "lsq_"-prefixed string are
         * found by the bundle name, and the progress view stays hidden, so a click never
         * downloads. Other categories load the image through StickerImageLoader, take the name
         * from the item id, and show a progress view bound to the item.
         */
        public void bindView(StickerItem cosmeticItem) {
            this.cosmeticItem = cosmeticItem;
            if (cosmeticItem == null) {
                mImageView.setImageResource(skin.isLightBackground() ? R.drawable.vector_cosmetic_none_backgroud_w : R.drawable.vector_cosmetic_none_backgroud_b);
                mTextView.setText(R.string.lsq_filter_None);
                updateSelect(false);
                mDownloadProgressView.setVisibility(View.GONE);
                mDownloadProgressView.bindStickerItem(null);
            } else {
                Application context = AppManager.getInstance().getApplication();
                String packageName = context.getPackageName();
                if (Objects.equals("Lipstick", category)) {
                    int res = context.getResources().getIdentifier(cosmeticItem.getBundleName(), "drawable", packageName);
                    int stringRes = context.getResources().getIdentifier("lsq_".concat(cosmeticItem.getBundleName()), "string", packageName);
                    mImageView.setImageResource(res);
                    mTextView.setText(stringRes);
                    mDownloadProgressView.setVisibility(View.GONE);
                } else {
                    StickerImageLoader.loadInto(mImageView, cosmeticItem, 3);
                    mTextView.setText(MakeupConfig.getStringResForCode((int) cosmeticItem.getItemId()));
                    mDownloadProgressView.setVisibility(View.VISIBLE);
                    mDownloadProgressView.bindStickerItem(cosmeticItem);
                }
                updateSelect(Objects.equals(selectedItem, cosmeticItem));
            }
            if (skin != null) {
                ThemeHelper.apply(itemView, skin, this);
            }
        }

        @Override
        public void explainTag(PreviewOptions options, Object tag, View v) {
            if ("beautyItemText".equals(tag)) {
                int accentColor = options.getAccentColor();
                ColorStateList textColor = ColorStateUtil.createSelectedColorStateList(options.getContentColor(options.isLightBackground()), accentColor);
                ((TextView) v).setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            // The text is selected only on the current choice, so clicking the current choice
            // again does nothing.
            if (mTextView.isSelected()) {
                return;
            }
            // Only rows with a visible progress view take part in downloading. STATUS_NONE starts
            // the download, stores the pending sticker, shows the dialog and stops. Any state other
            // than STATUS_DONE ignores the click, and STATUS_DONE goes on to select. The "none" and
            // Lipstick rows skip this.
            if (cosmeticItem != null && mDownloadProgressView.getVisibility() == View.VISIBLE) {
                if (mDownloadProgressView.getState() == Downloader.STATUS_NONE) {
                    mDownloadProgressView.setState(Downloader.STATUS_WAITING);
                    BeautyManager.getInstance().setPendingSticker(cosmeticItem, source);
                    StickerDownloads.startDownload(cosmeticItem.getMaskPath(), "sticker", this);
                    BaseActivity activity = (BaseActivity) mImageView.getContext();
                    DialogStickerDownload.create(cosmeticItem).show(activity.getSupportFragmentManager(), null);
                    return;
                } else if (mDownloadProgressView.getState() != Downloader.STATUS_DONE) {
                    return;
                }
            }

            // Items index i sits at adapter position i + 1. A null or unknown selection gives -1,
            // and then no old row is redrawn.
            int oldIndex = items.indexOf(selectedItem);
            selectedItem = cosmeticItem;
            if (listener != null) {
                // The listener gets the new item before the rows redraw; the item is null for the
                // "none" row.
                listener.onItemSelected(selectedItem);
            }
            if (oldIndex > -1) {
                // A payload of 0 makes onBindViewHolder call only updateSelect.
                notifyItemChanged(oldIndex + 1, 0);
            }
            // The check skips NO_POSITION and position 0, so the "none" row is not redrawn by this
            // click.
            if (getAdapterPosition() > 0) {
                notifyItemChanged(getAdapterPosition(), 0);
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
            // RESULT_FAILED shows an error, result 1 a short toast, and others are ignored.
            if (StickerDownloads.matchesItem(key, cosmeticItem)) {
                if (result == Downloader.RESULT_FAILED) {
                    DownloadHelper.showError((Activity) itemView.getContext());
                } else if (result == 1) {
                    ToastUtil.show(itemView.getContext(), R.string.download_failed, 500);
                }
            }
        }

        /**
         * The indicator and the text's selected state both follow isSelect. The text state is what
         * onClick checks, and what the themed text colour list responds to.
         */
        public void updateSelect(boolean isSelect) {
            mSelectImageView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            mTextView.setSelected(isSelect);
        }
    }
}
