/*
 * Shows a small dialog that follows the download of one sticker item, which is passed in through
 * the arguments Bundle. onCreateView reads the item, loads its icon and registers the dialog with
 * Downloader. onDestroyView unregisters it and cancels any pending auto-dismiss. Each download
 * callback first checks the key against the item through StickerDownloads.matchesItem, so events
 * for other downloads are ignored. A start resets the bar, progress scales it, and an end either
 * fills the bar and dismisses the dialog four seconds later on success, or dismisses it at once on
 * any other result.
 */
package com.prisario.camera.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BDialog;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.sticker.StickerItem;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.DrawableUtil;

import download.DownloadListener;
import download.Downloader;

import image.StickerImageLoader;

import photo.selfie.sweet.effect.camera.R;

import sticker2.StickerDownloads;

public class DialogStickerDownload extends BDialog<BaseActivity> implements View.OnClickListener, DownloadListener {
    public static final String KEY_STICKER_ITEM = "KEY_STICKER_ITEM";
    private StickerItem mStickerItem;
    private TextView mDownloadTextView;
    private ProgressBar mProgressBar;
    /**
     * This task is posted on mProgressBar and cancelled through the same view. It uses
     * dismissAllowingStateLoss, so it can still run after the host's state has been saved.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    public static DialogStickerDownload create(StickerItem stickerItem) {
        Bundle args = new Bundle();
        // The item goes into the arguments so that it can be read back in onCreateView, including
        // when the fragment is recreated.
        args.putParcelable(KEY_STICKER_ITEM, stickerItem);
        DialogStickerDownload dialog = new DialogStickerDownload();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return DrawableUtil.createRoundRect(DensityUtil.dp2px(mActivity, 14.0F), Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // The base layout parameters are applied first, and only the vertical offset is then
        // changed, to minus 32 dp.
        params.y = -DensityUtil.dp2px(mActivity, 32.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, mStickerItem stays null and is passed as is to the image loader and
        // to every matchesItem check.
        if (getArguments() != null) {
            mStickerItem = getArguments().getParcelable(KEY_STICKER_ITEM);
        }
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sticker_download, null);
        ImageView imageView = view.findViewById(R.id.close_dialog);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(DimenUtil.getColor(mActivity, R.color.color_theme)));
        imageView.setOnClickListener(this);
        imageView = view.findViewById(R.id.effect_icon);
        StickerImageLoader.loadInto(imageView, mStickerItem, 1);

        mDownloadTextView = view.findViewById(R.id.download_text_view);
        mProgressBar = view.findViewById(R.id.download_progress_bar);

        // Registration happens only once the views exist, because every callback writes to
        // mDownloadTextView or mProgressBar; onDestroyView removes it again.
        Downloader.addListener(this);

        NativeAdsContainer nativeAdsContainer = view.findViewById(R.id.native_ads_container);
        if (nativeAdsContainer != null) {
            // The divider is hidden while the ad container has zero height and shown as soon as it
            // has any height.
            nativeAdsContainer.setOnViewSizeChangeListener((w, h) -> view.findViewById(R.id.line).setVisibility(h == 0 ? View.GONE : View.VISIBLE));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        Downloader.removeListener(this);
        // A pending auto-dismiss is removed so that it cannot fire after the view is gone.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadEnd(String key, int result) {
        if (StickerDownloads.matchesItem(key, mStickerItem)) {
            // The label changes for every result of this item, but any result other than
            // RESULT_SUCCESS dismisses the dialog right after.
            mDownloadTextView.setText(R.string.effect_downloaded);
            if (result == Downloader.RESULT_SUCCESS) {
                // 下载成功
                mProgressBar.setProgress(100);
                // The task is removed before it is posted, so a repeated end event leaves only one
                // pending dismissal and restarts the 4000 ms delay.
                mProgressBar.removeCallbacks(mAutoDismissTask);
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String key, long downloaded, long total) {
        if (StickerDownloads.matchesItem(key, mStickerItem)) {
            // The downloaded fraction is scaled to the bar's max; 300 of 1200 bytes on a bar with
            // max 100 gives 25. When total is 0, the float division makes the cast give 0 for 0/0,
            // or Integer.MAX_VALUE otherwise.
            mProgressBar.setProgress((int) ((float) downloaded / total * mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String key) {
        if (StickerDownloads.matchesItem(key, mStickerItem)) {
            mDownloadTextView.setText(R.string.effect_downloading);
            // The bar goes back to 0, so a restarted download does not show progress left over
            // from an earlier run.
            mProgressBar.setProgress(0);
        }
    }
}
