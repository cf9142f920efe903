/*
 * Builds the template list from TemplateManager's bean, filling in each template's download URL,
 * save path and unzip path, and rebuilds it whenever a TemplateUpdateEvent arrives. A row's tap
 * starts a download, with a progress dialog, or opens the poster once the template is downloaded
 * and unpacked. Downloader callbacks update a per-URL progress map, refresh matching rows, unpack
 * finished downloads and are forwarded to the dialog while it is visible.
 */
package com.prisario.photoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.view.HomeDownloadView;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.DownloadListener;
import download.Downloader;
import photo.selfie.sweet.effect.camera.R;
import template.TemplateManager;
import templateevent.TemplateUpdateEvent;

/**
 * The templates. A tap downloads a template (with its dialog) and unpacks it; a tap on a ready one
 * opens the poster with it.
 */
public class PosterListActivity extends BaseActivity implements DownloadListener {
    /**
     * Rebuilt by showTemplates; row positions follow this list.
     */
    private final List<TemplateBean.Template> mTemplates = new ArrayList<>();
    /**
     * Fraction 0..1 for each download URL in progress; an entry is removed when its download ends.
     */
    private final Map<String, Float> mProgress = new HashMap<>();
    private TemplateAdapter mAdapter;
    /**
     * The most recently shown dialog; callbacks reach it only while it is visible.
     */
    private DialogTemplateDownload mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor_activity_poster_list);
        findViewById(R.id.poster_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.poster_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new TemplateAdapter();
        recyclerView.setAdapter(mAdapter);
        // Registered before showTemplates and initTemplates, so an update event posted after this
        // point reaches onTemplateUpdate.
        EventBus.getDefault().register(this);
        Downloader.addListener(this);
        showTemplates();
        TemplateManager.initTemplates();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so no download or template callback touches a destroyed screen.
        Downloader.removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        showTemplates();
    }

    private void showTemplates() {
        TemplateBean bean = TemplateManager.getTemplateBean();
        // Without a bean the current list is kept unchanged.
        if (bean == null) {
            return;
        }
        mTemplates.clear();
        for (TemplateBean.Template item : bean.getTemplates()) {
            // Save and unzip paths both lie under saveDir and come from the URL's file name,
            // differing only by the flag passed to getFileName; the template objects themselves
            // are updated in place.
            String downPath = DownloadPaths.baseUrl + item.getTemplate();
            item.setDownloadPath(downPath);
            item.setSavePath(DownloadPaths.saveDir + FileUtil.getFileName(downPath, true));
            item.setUnzipPath(DownloadPaths.saveDir + FileUtil.getFileName(downPath, false));
            mTemplates.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onTemplateClick(TemplateBean.Template template) {
        int state = DownloadHelper.getDownloadState(template.getDownloadPath(), template.getSavePath());
        // A tap on a template that is neither idle nor done does nothing.
        if (state == Downloader.STATUS_NONE) {
            DownloadHelper.download(template.getDownloadPath(), template.getSavePath(), true, null);
            mDialog = DialogTemplateDownload.create(template);
            mDialog.show(getSupportFragmentManager(), mDialog.getTag());
        } else if (state == Downloader.STATUS_DONE) {
            // The archive is unpacked again on each tap, and the poster opens only when that
            // succeeds.
            if (ZipUtil.unzip(template.getSavePath(), template.getUnzipPath())) {
                PhotoEditor.startPosterWithTemplate(this, 1, new PosterParams().setTemplate(template));
            }
        }
    }

    private void notifyTemplate(String url) {
        for (int i = 0; i < mTemplates.size(); i++) {
            // Every row with a matching URL is refreshed; a URL not in the list refreshes nothing.
            if (url.equals(mTemplates.get(i).getDownloadPath())) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onDownloadStart(String url) {
        mProgress.put(url, 0f);
        notifyTemplate(url);
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.onDownloadStart(url);
        }
    }

    @Override
    public void onDownloadProgress(String url, long downloaded, long total) {
        // An unknown or zero total shows as 0; for example, 512 of 2048 bytes shows as 0.25.
        mProgress.put(url, total > 0 ? (float) downloaded / total : 0f);
        notifyTemplate(url);
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.onDownloadProgress(url, downloaded, total);
        }
    }

    @Override
    public void onDownloadEnd(String url, int code) {
        // The entry is removed before the rows are refreshed, so a finished row binds with
        // progress 0.
        mProgress.remove(url);
        for (TemplateBean.Template template : mTemplates) {
            // Only a successful download is unpacked, into the matching template's unzip path.
            if (code == Downloader.RESULT_SUCCESS && url.equals(template.getDownloadPath())) {
                ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
            }
        }
        notifyTemplate(url);
        if (code == Downloader.RESULT_FAILED) {
            DownloadHelper.showDownloadFailed(this);
        }
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.onDownloadEnd(url, code);
        }
    }

    private class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.photo_editor_item_poster, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TemplateBean.Template item = mTemplates.get(position);
            HomeDownloadView view = (HomeDownloadView) holder.itemView;
            int state = DownloadHelper.getDownloadState(item.getDownloadPath(), item.getSavePath());
            // The local preview is used only when the download is done and its unzip folder
            // exists; otherwise the remote preview is loaded.
            if (state == Downloader.STATUS_DONE && FileUtil.exists(item.getUnzipPath())) {
                ImageLoader.loadLocalPreview(PosterListActivity.this, item.getUnzipPath() + "/preview", view, R.drawable.loading_fail);
            } else {
                ImageLoader.loadRemote(PosterListActivity.this, DownloadPaths.baseUrl + item.getPreview(), view, R.drawable.loading_fail, 0);
            }
            Float progress = mProgress.get(item.getDownloadPath());
            view.setState(state);
            view.setProgress(progress == null ? 0f : progress);
            view.setOnClickListener(v -> onTemplateClick(item));
        }

        @Override
        public int getItemCount() {
            return mTemplates.size();
        }
    }
}
