/*
 * Shows the multi-fit frame choices as a grid, with a leading "no frame" cell, and writes the
 * picked frame into the shared MultiFitConfigure before asking MultiFitActivity to redraw. Frames
 * whose type is "Simple" only need a remote preview, while every other frame must first be
 * downloaded as a package and unzipped before it can be picked. Each FrameHolder is also a
 * DownloadListener, so it drives its own progress view and, when shown, the download dialog.
 * Selection borders and progress states are refreshed through a "check" payload, so the grid does
 * not rebind its images.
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

import com.photoeditor.R;
import com.photoeditor.download.DownloadDispatcher;
import com.photoeditor.download.DownloadListener;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ImageLoadUtil;
import com.prisario.photoeditor.utils.UnzipUtil;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

import download.Downloader;

import java.util.List;

public class MultiFitFramePagerItem extends BasePager {

  private RecyclerView recyclerView;
  private FrameAdapter adapter;
  private DialogFrameDownload frameDownloadDialog;
  /**
   * Shared selection state: holders read configure.getFrame() to decide which cell gets the check
   * border, and a click writes to it.
   */
  private MultiFitConfigure configure;
  private List<FrameBean.Frame> frames;

  public MultiFitFramePagerItem(AppCompatActivity mActivity, MultiFitConfigure configure,
      List<FrameBean.Frame> frames) {
    super(mActivity);
    this.configure = configure;
    this.frames = frames;
    // initView must run first because it creates the adapter that initData fills.
    initView();
    initData();
  }

  private void initData() {
    adapter.setFrames(frames);
  }

  private void initView() {
    mContentView = mActivity.getLayoutInflater().inflate(R.layout.frame_recycler_view, null);
    recyclerView = mContentView.findViewById(R.id.recycler_view);
    // Large screens get 6 columns and others get 4; the 4dp decoration below spaces the cells.
    int columnCount = ScreenUtil.isLargeScreen(mActivity) ? 6 : 4;
    recyclerView.addItemDecoration(
        new SpaceItemDecoration(DensityUtil.dp2px(mActivity, 4.0f)));
    RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnCount);
    recyclerView.setLayoutManager(gridLayoutManager);
    adapter = new FrameAdapter(mActivity);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public View getContentView() {
    return super.getContentView();
  }

  @Override
  public void attachToParent(ViewGroup parent) {
    super.attachToParent(parent);
  }

  @Override
  public void detachFromParent() {
    super.detachFromParent();
  }

  @Override
  public void refreshData() {
    // Re-marks every cell with the "check" payload, so only borders and progress views change and
    // previews are not reloaded.
    adapter.refreshCheckStates();
  }

  /**
   * One grid cell. frame is null for the leading "no frame" cell, and the holder stays registered
   * for download events of whatever frame it last showed.
   */
  private class FrameHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, DownloadListener {

    private FrameBean.Frame frame;
    private FrameLayout rootView;
    private ImageView ivPreview;
    private DownloadProgressView downloadProgressView;

    public FrameHolder(View itemView) {
      super(itemView);
      rootView = itemView.findViewById(R.id.item_frame);
      ivPreview = itemView.findViewById(R.id.iv_frame_preview);
      downloadProgressView = itemView.findViewById(R.id.frame_progress);
      itemView.setOnClickListener(this);
    }

    /**
     * Sets the preview for the frame and, for downloadable frames, fills in the bean's download,
     * save and unzip paths that onClick and the download callbacks read later.
     */
    public void bind(FrameBean.Frame frame) {
      this.frame = frame;
      if (frame == null) {
        ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoadUtil.clear(mActivity, ivPreview);
        ivPreview.setImageResource(R.mipmap.frame_none);
      } else {
        ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Simple frames are picked directly, so only their remote preview is needed.
        if (frame.getType().equals("Simple")) {
          ImageLoadUtil.loadUrl(mActivity,
              com.prisario.photoeditor.model.download.DownloadConfig.BASE_URL + frame.getPreview(),
              ivPreview);
        } else {
          // The package URL is the base URL plus the frame entry; the save and unzip paths are two
          // forms of its file name under the download directory, chosen by the boolean flag.
          frame.setDownloadPath(
              com.prisario.photoeditor.model.download.DownloadConfig.BASE_URL + frame.getFrame());
          frame.setSavePath(
              com.prisario.photoeditor.model.download.DownloadConfig.DOWNLOAD_DIR + FileUtil
                  .getFileName(frame.getDownloadPath(), true));
          frame.setUnzipPath(
              com.prisario.photoeditor.model.download.DownloadConfig.DOWNLOAD_DIR + FileUtil
                  .getFileName(frame.getDownloadPath(), false));
          int state = com.prisario.photoeditor.model.download.DownloadHelper
              .getDownloadState(frame.getDownloadPath(), frame.getSavePath());
          // 3: the frame package is already downloaded
          if (state == Downloader.STATUS_DONE) {
            // The local preview file inside the unzip folder is used only once that folder exists.
            if (FileUtil.exists(frame.getUnzipPath())) {
              ImageLoadUtil.loadFile(mActivity, frame.getUnzipPath() + "/preview", ivPreview);
            } else {
              ImageLoadUtil.loadUrl(mActivity,
                  com.prisario.photoeditor.model.download.DownloadConfig.BASE_URL
                      + frame.getPreview(),
                  ivPreview);
              // The package is on disk but not yet extracted, so the remote preview stands in
              // while the unzip starts.
              UnzipUtil.startUnzip(frame.getSavePath(), frame.getUnzipPath());
            }
          } else {
            ImageLoadUtil.loadUrl(mActivity,
                com.prisario.photoeditor.model.download.DownloadConfig.BASE_URL
                    + frame.getPreview(),
                ivPreview);
          }
        }
      }
      // Run after the paths are set, because it reads the download state from them.
      refreshCheckState();
    }

    /**
     * A downloadable frame is only selected once its package is on disk and unzipped; a tap that
     * starts a download returns without selecting it.
     */
    @Override
    public void onClick(View v) {
      if (frame != null && !frame.getType().equals("Simple")) {
        int state = com.prisario.photoeditor.model.download.DownloadHelper
            .getDownloadState(frame.getDownloadPath(), frame.getSavePath());
        // 1, 2: download is pending or in progress
        if (state == Downloader.STATUS_LOADING || state == Downloader.STATUS_WAITING) {
          return;
        }
        // 0: not downloaded yet
        if (state == Downloader.STATUS_NONE) {
          // The download is never started offline; the toast is shown and the tap is dropped.
          if (!NetworkUtil.isConnected(mActivity)) {
            ToastUtil.show(mActivity, R.string.network_error, 500);
            return;
          }
          // Shows the progress view at once, before the first onDownloadStart callback arrives.
          downloadProgressView.setState(1);
          com.prisario.photoeditor.model.download.DownloadHelper
              .startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
          if (PhotoEditor.showDownloadDialog) {
            frameDownloadDialog = DialogFrameDownload.create(frame);
            frameDownloadDialog.show(mActivity.getSupportFragmentManager(),
                frameDownloadDialog.getTag());
          }
          return;
        }
        // A finished download still blocks selection until checkUnzip succeeds for the save and
        // unzip paths.
        if (!UnzipUtil.checkUnzip(frame.getSavePath(), frame.getUnzipPath())) {
          return;
        }
      }
      // The null "no frame" cell also reaches here, which clears the configured frame.
      configure.setFrame(frame);
      adapter.refreshCheckStates();
      ((MultiFitActivity) mActivity).refreshFrame();
    }

    /**
     * The path check drops events for a frame this recycled holder no longer shows.
     */
    @Override
    public void onDownloadEnd(String path, int result) {
      if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath()
          .equals(path)) {
        // Result 2 resets the progress view and shows the failure message, result 0 moves to state
        // 3 and unzips, and any other result resets to state 0.
        if (result == 2) {
          downloadProgressView.setState(0);
          com.prisario.photoeditor.model.download.DownloadHelper.showDownloadFailed(mActivity);
        } else {
          // 0: download finished, unzip the package
          if (result == 0) {
            downloadProgressView.setState(3);
            UnzipUtil.startUnzip(frame.getSavePath(), frame.getUnzipPath());
          } else {
            downloadProgressView.setState(0);
          }
        }
        // The dialog is only forwarded events while it is visible.
        if (frameDownloadDialog != null && frameDownloadDialog.isVisible()) {
          frameDownloadDialog.onDownloadEnd(path, result);
        }
      }
    }

    @Override
    public void onDownloadProgress(String path, long completeSize, long totalSize) {
      if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath()
          .equals(path)) {
        downloadProgressView.setState(2);
        // The progress is a fraction; for example, 512 of 2048 bytes gives 0.25.
        downloadProgressView.setProgress(((completeSize * 1.0f) / totalSize));
        if (frameDownloadDialog != null && frameDownloadDialog.isVisible()) {
          frameDownloadDialog.onDownloadProgress(path, completeSize, totalSize);
        }
      }
    }

    @Override
    public void onDownloadStart(String path) {
      if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath()
          .equals(path)) {
        downloadProgressView.setState(2);
        downloadProgressView.setProgress(0);
        if (frameDownloadDialog != null && frameDownloadDialog.isVisible()) {
          frameDownloadDialog.onDownloadStart(path);
        }
      }
    }

    /**
     * Sets the check border and the progress view from the current selection and download state,
     * and is called both by bind and by "check" payload updates.
     */
    public void refreshCheckState() {
      Drawable foreground = null;
      if (frame == null) {
        downloadProgressView.setVisibility(View.GONE);
        if (configure.getFrame() == null) {
          foreground = adapter.checkedForeground;
        }
      } else {
        if (!frame.getType().equals("Simple")) {
          int state = com.prisario.photoeditor.model.download.DownloadHelper
              .getDownloadState(frame.getDownloadPath(), frame.getSavePath());
          downloadProgressView.setState(state);
          // Re-registers the holder for the current frame's path on each refresh, so a rebound
          // holder follows the frame it now shows.
          DownloadDispatcher.addListener(frame.getDownloadPath(), this);
          downloadProgressView
              .setVisibility(state == Downloader.STATUS_DONE ? View.GONE : View.VISIBLE);
        } else {
          downloadProgressView.setVisibility(View.GONE);
        }

        // The border goes on the cell whose frame equals the configured one; the "no frame" cell
        // gets it when nothing is configured.
        if (frame.equals(configure.getFrame())) {
          foreground = adapter.checkedForeground;
        }
      }
      rootView.setForeground(foreground);
    }
  }

  /**
   * Position 0 is the "no frame" cell, and position n shows frames.get(n - 1).
   */
  private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

    private LayoutInflater inflater;
    private Drawable checkedForeground;
    private List<FrameBean.Frame> frames;

    public FrameAdapter(Activity activity) {
      inflater = activity.getLayoutInflater();
      // One border drawable is shared by every selected cell.
      checkedForeground = ContextCompat.getDrawable(mActivity, R.mipmap.check_border);
    }

    public void setFrames(List<FrameBean.Frame> frames) {
      this.frames = frames;
      notifyDataSetChanged();
    }

    private void refreshCheckStates() {
      notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
      // With 5 frames there are 6 cells; a null list gives an empty grid rather than a lone "no
      // frame" cell.
      return frames == null ? 0 : frames.size() + 1;
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
      holder.bind(position == 0 ? null : frames.get(position - 1));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
      // With no payload this does a full bind through the two-argument overload; the "check"
      // payload only refreshes the selection and progress state.
      if (payloads.isEmpty()) {
        super.onBindViewHolder(holder, position, payloads);
      } else {
        holder.refreshCheckState();
      }
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.frame_recycler_item, parent, false);
      return new FrameHolder(view);
    }
  }

}
