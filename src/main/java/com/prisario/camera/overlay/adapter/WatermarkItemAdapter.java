/*
 * Fills one watermark category page with tappable thumbnails and handles each watermark's download
 * and selection. A tap on a watermark in STATUS_NONE starts a download through
 * ResourceDownloadManager, and this holder receives the start, progress and end callbacks. On
 * success, the downloaded file goes to WatermarkDownloader together with the listener and a saved
 * page. A tap in any other non-busy state selects the watermark at once, going through
 * WatermarkDownloader only when its cache file is absent. The selection lives in the shared
 * WatermarkPagerAdapter, which every page's adapter reads to draw its borders.
 */
package com.prisario.camera.overlay.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.camera.overlay.view.StickerProgressView;
import com.prisario.camera.watermarks.Watermark;
import com.prisario.camera.watermarks.WatermarkCategory;
import com.prisario.camera.watermarks.WatermarkDownloader;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;
import download.DownloadListener;
import download.Downloader;
import resource.ResourceDownloadManager;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class WatermarkItemAdapter extends RecyclerView.Adapter<WatermarkItemAdapter.WatermarkHolder> {

    /**
     * Taken from the category at construction; a null list counts as zero items.
     */
    private final List<Watermark> watermarks;
    private WatermarkSelectListener listener;
    private final Activity activity;
    /**
     * Shared pager that holds the selected watermark and its page across every category page.
     */
    private final WatermarkPagerAdapter pagerAdapter;

    public WatermarkItemAdapter(WatermarkCategory category, Activity activity, WatermarkPagerAdapter pagerAdapter) {
        this.watermarks = category.getWatermarks();
        this.activity = activity;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public int getItemCount() {
        return watermarks == null ? 0 : watermarks.size();
    }

    @Override
    public void onBindViewHolder(WatermarkHolder holder, int position) {
        holder.bindView(watermarks.get(position));
    }

    @Override
    public void onBindViewHolder(WatermarkHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With no payload, the base class routes to the two-argument bind, which reloads the
            // thumbnail and the download state.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Any payload only redraws the selection border and leaves the thumbnail and download
            // state untouched.
            holder.setUpBorder();
        }
    }

    @Override
    public WatermarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WatermarkHolder(LayoutInflater.from(activity).inflate(R.layout.water_mark_item_view, parent, false));
    }

    public void setListener(WatermarkSelectListener listener) {
        this.listener = listener;
    }

    public interface WatermarkSelectListener {
        void onWatermarkItemSelected(Watermark watermark);

        void onUnzipped(String url, int previousPage);
    }

    public class WatermarkHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final AppCompatImageView thumbView;
        private final StickerProgressView mDownloadProgressView;
        /**
         * The watermark bound now; a recycled holder gets a new one on each bindView, and the
         * download callbacks compare their keys against it.
         */
        private Watermark watermark;

        public WatermarkHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.image_view);
            mDownloadProgressView = itemView.findViewById(R.id.watermark_progress);
            itemView.setOnClickListener(this);
        }

        public void bindView(Watermark watermark) {
            this.watermark = watermark;

            RequestBuilder<Drawable> thumbBuilder = Glide.with(activity.getApplicationContext())
                    .load(Downloader.resolveUrl(watermark.getThumbUrl()))
                    .placeholder(R.drawable.watermark_default_icon);
            thumbBuilder.into(thumbView);

            int state = ResourceDownloadManager.getDownloadState(watermark.getId(), "watermark");
            // Registers this holder for the bound id on every bind, so callbacks for that
            // watermark reach the holder that shows it now.
            ResourceDownloadManager.registerListener(watermark.getId(), "watermark", this);
            mDownloadProgressView.setState(state);
            setUpBorder();
        }

        @Override
        public void onClick(View v) {
            String watermarkId = watermark.getId();
            int itemState = ResourceDownloadManager.getDownloadState(watermarkId, "watermark");
            if (itemState == Downloader.STATUS_LOADING || itemState == Downloader.STATUS_WAITING) {
                //loading return
                return;
            }
            // currentPage is the page on screen; oldPage is the page of the previous selection,
            // which starts at -1 in the pager.
            int currentPage = pagerAdapter.getOverlay().getWatermarkViewPager().getCurrentItem();
            int oldPage = pagerAdapter.getSelectedPosition();
            // Only STATUS_NONE starts a download. Any other state that gets past the check above
            // goes straight to selection.
            if (itemState == Downloader.STATUS_NONE) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    // Records the watermark as the last one applied, tagged with the current page,
                    // and stores the previous selection's page under its id so onDownloadEnd can
                    // pass that page on later.
                    pagerAdapter.applyWatermark(watermark, currentPage);
                    ResourceDownloadManager.savePage(watermarkId, oldPage);
                    // Shows STATUS_WAITING right away, before any download callback arrives.
                    mDownloadProgressView.setState(Downloader.STATUS_WAITING);
                    ResourceDownloadManager.startDownload(watermarkId, "watermark", this);
                } else {
                    ToastUtil.show(activity, R.string.p_network_request_exception, Toast.LENGTH_SHORT);
                }
            } else {
                pagerAdapter.setSelectedWatermark(watermark);
                pagerAdapter.setSelectedPosition(currentPage);
                // The cache file is "mark" plus the watermark name inside the download manager's
                // cache folder, the same path that onDownloadEnd builds.
                String targetPath = ResourceDownloadManager.getCacheDir() + "/mark" + watermark.getName();
                if (!FileUtil.exists(targetPath)) {
                    watermark.setPageIndex(currentPage);
                    // Without the cache file, WatermarkDownloader gets the download path, the
                    // target, the listener and oldPage; this branch does not call
                    // onWatermarkItemSelected itself.
                    WatermarkDownloader.download(ResourceDownloadManager.getDownloadPath(watermark), targetPath, listener, oldPage);
                } else {
                    // The cache file exists, so the listener is told directly, and the pager
                    // redraws the borders on the old page and on the newly selected page.
                    listener.onWatermarkItemSelected(watermark);
                    pagerAdapter.refreshBorder(oldPage);
                }
                if (LogUtil.DEBUG) {
                    ToastUtil.show(activity, watermark.getName() + "");
                }
            }
        }

        @Override
        public void onDownloadEnd(String downloadKey, int result) {
            // The endsWith check drops callbacks whose key belongs to another watermark, for
            // example after this holder was rebound.
            if (downloadKey != null && watermark != null && downloadKey.endsWith(watermark.getId())) {
                // Any result other than RESULT_SUCCESS resets the view to STATUS_NONE, so the item
                // can be tapped to download again.
                if (result == Downloader.RESULT_FAILED || result != Downloader.RESULT_SUCCESS) {
                    mDownloadProgressView.setState(Downloader.STATUS_NONE);
                } else {
                    mDownloadProgressView.setState(Downloader.STATUS_DONE);
                    // Same download path and cache target as the selection branch of onClick.
                    String downloadPath = ResourceDownloadManager.getDownloadPath(watermark);
                    int page = ResourceDownloadManager.getPage(watermark.getId());
                    String targetPath = ResourceDownloadManager.getCacheDir() + "/mark" + watermark.getName();
                    // The page passed is the one saved when the download started.
                    WatermarkDownloader.download(downloadPath, targetPath, listener, page);
                }
            }

        }

        @Override
        public void onDownloadProgress(String downloadKey, long downloaded, long total) {
            if (downloadKey != null && watermark != null && downloadKey.endsWith(watermark.getId())) {
                // The state is set on every progress call, so a view still showing STATUS_WAITING
                // switches to loading on the first update.
                mDownloadProgressView.setState(Downloader.STATUS_LOADING);
                // Fraction from 0 to 1: 512 of 2048 bytes gives 0.25.
                float progress = (float) downloaded / total;
                mDownloadProgressView.setProgress(progress);
            }
        }

        @Override
        public void onDownloadStart(String downloadKey) {
            if (downloadKey != null && watermark != null && downloadKey.endsWith(watermark.getId())) {
                mDownloadProgressView.setState(Downloader.STATUS_LOADING);
                mDownloadProgressView.setProgress(0.0f);
            }
        }

        public void setUpBorder() {
            // A null drawable clears the foreground; the item's root view must be a FrameLayout
            // for the casts below to work.
            Drawable d = null;
            // Compared by reference with the pager's selected watermark, so only that exact
            // instance shows the border.
            if (watermark == pagerAdapter.getSelectedWatermark()) {
                d = ContextCompat.getDrawable(activity, R.drawable.shape_sticker_selected);
                ((FrameLayout) itemView).setForeground(d);
            } else {
                ((FrameLayout) itemView).setForeground(d);
            }
        }
    }
}
