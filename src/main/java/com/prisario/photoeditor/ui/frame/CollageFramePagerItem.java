/*
 * Shows one pager page holding a grid of collage frames and applies the tapped frame to a
 * CollageFrameView. The adapter puts a "none" cell at position 0 ahead of the supplied frames. For
 * each cell the holder either loads a "Simple" frame's preview from the server or, for other
 * types, works out download, archive and unzip paths, downloads and unzips the archive on tap, and
 * shows progress in a DownloadProgressView and an optional DialogFrameDownload. The applied frame
 * is stored only in collageFrameView. Rebinding with the "check" payload refreshes only each
 * cell's check foreground and download state.
 */
package com.prisario.photoeditor.ui.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.download.DownloadDispatcher;
import core.app.download.DownloadListener;
import core.app.res.Drawables;
import core.app.res.Ids;
import core.app.res.Layouts;
import core.app.res.Strings;

import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtils;
import com.prisario.photoeditor.utils.ImageUtils;
import com.prisario.photoeditor.utils.ZipUtils;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtils;

import java.util.List;

public class CollageFramePagerItem extends BasePager {

	private RecyclerView recyclerView;

	private CollageFrameView collageFrameView;
	/**
	 * Shared by all holders; set by the last tap that opened a dialog, and the download callbacks
	 * forward to it only while it is visible.
	 */
	private DialogFrameDownload frameDialog;

	private FrameAdapter frameAdapter;
	private List<FrameBean.Frame> frames;

	public CollageFramePagerItem(AppCompatActivity mActivity, CollageFrameView collageFrameView, List<FrameBean.Frame> frames) {
		super(mActivity);
		this.collageFrameView = collageFrameView;
		this.frames = frames;
		initView();
		initData();
	}

	private void initData() {
		frameAdapter.setFrames(frames);
	}

	private void initView() {
		mContentView = mActivity.getLayoutInflater().inflate(Layouts.layout_collage_frame_pager, null);
		recyclerView = mContentView.findViewById(Ids.recycler_view);
		// The column count is fixed at construction: 6 in landscape, 4 otherwise.
		int itemCount = ScreenUtils.isLandscape(mActivity) ? 6 : 4;
		int padding = DensityUtils.dp2px(mActivity, 4f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
		GridLayoutManager layoutManager = new GridLayoutManager(mActivity, itemCount);
		recyclerView.setLayoutManager(layoutManager);
		// initView must run before initData, because setFrames uses the adapter created here.
		frameAdapter = new FrameAdapter(mActivity);
		recyclerView.setAdapter(frameAdapter);
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	@Override
	public void attachToParent(ViewGroup container) {
		super.attachToParent(container);
	}

	@Override
	public void detachFromParent() {
		super.detachFromParent();
	}

	/**
	 * A recycled holder can be rebound to another frame while an older download is still
	 * reporting, so every callback compares the download path with the bound frame's before
	 * acting.
	 */
	private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
		private FrameBean.Frame frame;
		private FrameLayout rootView;
		private ImageView ivPreview;
		private DownloadProgressView downloadProgressView;

		public FrameHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(Ids.frame_root);
			ivPreview = itemView.findViewById(Ids.iv_preview);
			downloadProgressView = itemView.findViewById(Ids.download_progress_view);
			itemView.setOnClickListener(this);
		}

		public void bind(FrameBean.Frame frame) {
			this.frame = frame;
			// A null frame stands for the "none" cell, which shows a fixed icon and clears any
			// image still loading into the view.
			if (frame == null) {
				ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageUtils.clear(mActivity, ivPreview);
				ivPreview.setImageResource(Drawables.ic_frame_none);
			} else {
				ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (frame.getType().equals("Simple")) {
					ImageUtils.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
				} else {
					// All three paths are rebuilt on every bind from the frame's relative path;
					// the save and unzip paths share DOWNLOAD_DIR and differ only in the flag
					// passed to FileUtils.getFileName.
					frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
					frame.setSavePath(DownloadPaths.DOWNLOAD_DIR + FileUtils.getFileName(frame.getDownloadPath(), true));
					frame.setUnzipPath(DownloadPaths.DOWNLOAD_DIR + FileUtils.getFileName(frame.getDownloadPath(), false));
					int fileState = DownloadHelper.getFileState(frame.getDownloadPath(), frame.getSavePath());
					// In state 3, the preview inside the unzip directory is used when it exists.
					// Otherwise the online preview is shown and the archive is unzipped here so a
					// later bind can load the preview locally.
					if (fileState == 3) {
						if (FileUtils.exists(frame.getUnzipPath())) {
							ImageUtils.loadFile(mActivity, frame.getUnzipPath().concat("/preview"), ivPreview);
						} else {
							// 解压目录不存在，先加载在线预览图再解压
							ImageUtils.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
							ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
						}
					} else {
						ImageUtils.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
					}
				}
			}
			refreshCheckState();
		}

		@Override
		public void onClick(View view) {
			// Tapping the none cell clears the applied frame and refreshes the check mark on every
			// cell.
			if (frame == null) {
				collageFrameView.setFrame(null);
				frameAdapter.notifyCheckChanged();
				return;
			}
			if (!frame.getType().equals("Simple")) {
				// State 0 starts a download and returns, states 1 and 2 ignore the tap, and any
				// other state must unzip successfully before the frame is applied. A first tap
				// therefore only downloads; a later tap applies the frame.
				int state = DownloadHelper.getFileState(frame.getDownloadPath(), frame.getSavePath());
				if (state == 0) { // 未下载
					if (NetworkUtils.isConnected(mActivity)) {
						downloadProgressView.setState(1);
						DownloadHelper.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
						if (PhotoEditor.showDownloadDialog) {
							frameDialog = DialogFrameDownload.create(frame);
							frameDialog.show(mActivity.getSupportFragmentManager(), frameDialog.getTag());
						}
					} else {
						// Without a network connection, only a toast is shown and no download
						// starts.
						ToastUtils.show(mActivity, Strings.network_error, 500);
					}
					return;
				} else if (state == 2 || state == 1) { // 下载中
					return;
				} else if (!ZipUtils.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {// 解压失败
					return;
				}
			}
			collageFrameView.setFrame(frame);
			frameAdapter.notifyCheckChanged();
		}

		@Override
		public void onDownloadStart(String downloadPath) {
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
				downloadProgressView.setState(2);
				downloadProgressView.setProgress(0.0F);
				if (frameDialog != null && frameDialog.isVisible()) {
					frameDialog.onDownloadStart(downloadPath);
				}
			}
		}

		@Override
		public void onDownloadProgress(String downloadPath, long downloaded, long total) {
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
				downloadProgressView.setState(2);
				// Progress is a fraction, for example 512 of 2048 bytes gives 0.25.
				downloadProgressView.setProgress((float) downloaded / (float) total);
				if (frameDialog != null && frameDialog.isVisible()) {
					frameDialog.onDownloadProgress(downloadPath, downloaded, total);
				}
			}
		}

		@Override
		public void onDownloadEnd(String downloadPath, int resultStatus) {
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
				// Status 2 resets the indicator and reports the failure, status 0 marks the
				// download done and unzips the archive, and any other value only resets the
				// indicator. The dialog gets the result in every case.
				if (resultStatus == 2) {
					downloadProgressView.setState(0);
					DownloadHelper.handleDownloadFailed(mActivity);
				} else if (resultStatus == 0) {
					downloadProgressView.setState(3);
					ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
				} else {
					downloadProgressView.setState(0);
				}
				if (frameDialog != null && frameDialog.isVisible()) {
					frameDialog.onDownloadEnd(downloadPath, resultStatus);
				}
			}
		}

		/**
		 * Runs after a full bind and for the "check" payload. Each call registers this holder with
		 * DownloadDispatcher under the current frame's path, so a rebound holder hears about its
		 * new frame.
		 */
		public void refreshCheckState() {
			if (frame == null) {
				downloadProgressView.setVisibility(View.GONE);
				// The none cell is checked only when no frame is applied.
				rootView.setForeground(collageFrameView.getFrame() != null ? null : frameAdapter.checkDrawable);
				return;
			}
			if (!frame.getType().equals("Simple")) {
				int state = DownloadHelper.getFileState(frame.getDownloadPath(), frame.getSavePath());
				downloadProgressView.setState(state);
				DownloadDispatcher.addListener(frame.getDownloadPath(), this);
				// The indicator stays visible in every state except 3.
				downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
			} else {
				downloadProgressView.setVisibility(View.GONE);
			}
			// The check mark depends on Frame.equals matching the frame held by collageFrameView.
			rootView.setForeground(frame.equals(collageFrameView.getFrame()) ? frameAdapter.checkDrawable : null);
		}
	}

	/**
	 * Position 0 is the none cell and position n maps to frames.get(n - 1), so three frames give
	 * four cells. A null list gives zero cells, so the none cell disappears too.
	 */
	private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
		private LayoutInflater inflater;
		/**
		 * One drawable instance is shared as the foreground of whichever cell is checked.
		 */
		private Drawable checkDrawable;
		private List<FrameBean.Frame> frames;

		public FrameAdapter(Activity mActivity) {
			this.inflater = mActivity.getLayoutInflater();
			this.checkDrawable = ContextCompat.getDrawable(mActivity, Drawables.frame_check_foreground);
		}

		/**
		 * The "check" payload sends each rebind through refreshCheckState instead of bind, so
		 * previews are not reloaded.
		 */
		private void notifyCheckChanged() {
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		@Override
		public int getItemCount() {
			return frames == null ? 0 : frames.size() + 1;
		}

		@Override
		public void onBindViewHolder(FrameHolder holder, int position) {
			holder.bind(position == 0 ? null : frames.get(position - 1));
		}

		@Override
		public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
			// An empty payload list falls back to the default handling, which calls the
			// two-argument onBindViewHolder and so a full bind.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshCheckState();
			}
		}

		@Override
		public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FrameHolder(inflater.inflate(Layouts.item_collage_frame, parent, false));
		}

		public void setFrames(List<FrameBean.Frame> frames) {
			this.frames = frames;
			notifyDataSetChanged();
		}
	}

	@Override
	public void refreshData() {
		// Only check marks and download states are refreshed; the frame list itself is not
		// reloaded.
		frameAdapter.notifyCheckChanged();
	}
}
