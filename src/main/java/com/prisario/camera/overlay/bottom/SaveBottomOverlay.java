/*
 * Shows the just-captured photo or video at full height over the camera, with back, share, save,
 * edit and play actions. setCameraSaveData stores the capture and its view geometry, and
 * onCameraSaveDataChanged applies them only while attached. addRootViewToParent calls it again, so
 * data given before attaching still appears. The camera preview is paused through TuCameraHelper
 * when the panel is added, and detachFromWindow and onActivityDestroyed resume it. Share, save and
 * edit all read the stored CameraSaveData, and saving runs on a background executor while the
 * panel goes back to the idle overlay straight away.
 */
package com.prisario.camera.overlay.bottom;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import camera.CameraSaveData;
import camera.CameraShotHelper;
import camera.CameraViewParams;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.overlay.view.OperationItemView;
import com.prisario.camera.view.FloatingTakenButton;
import com.prisario.gallery.activity.OldVideoPlayActivity;
import com.prisario.gallery.util.GalleryUtil;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.utils.BitmapUtil;
import com.lb.library.AppManager;
import com.lb.library.ToastUtil;

import app.config.AdHelper;

import image.ImageLoader;

import java.io.File;

import photo.selfie.sweet.effect.camera.R;

import theme.PreviewOptions;

import executor.AppDebug;

public class SaveBottomOverlay extends BaseBottomOverlay implements View.OnClickListener {
    private ImageView mPreviewView;
    private OperationItemView mEditView;
    private View videoIcon;
    /**
     * Null until setCameraSaveData is called, and onClick ignores every button except back while
     * it is null.
     */
    private CameraSaveData mCameraSaveData;
    /**
     * Gives the width, height and top margin that the preview image copies, so the capture sits
     * where the view params place it.
     */
    private CameraViewParams mCameraViewParams;

    public SaveBottomOverlay(BaseActivity activity, CameraBottomController cameraBottomController) {
        super(activity, cameraBottomController);
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_SAVE;
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_save, null);
        mPreviewView = view.findViewById(R.id.camera_save_image);
        mEditView = view.findViewById(R.id.camera_save_edit);
        videoIcon = view.findViewById(R.id.camera_save_video_icon);
        videoIcon.setOnClickListener(this);
        view.findViewById(R.id.camera_save_back).setOnClickListener(this);
        view.findViewById(R.id.camera_save_share).setOnClickListener(this);
        view.findViewById(R.id.camera_save_download).setOnClickListener(this);
        mEditView.setOnClickListener(this);
        return view;
    }

    @Override
    public void explainTag(PreviewOptions options, Object tag, View view) {
        if ("bottomBackground".equals(tag)) {
            if (options.isOverPreview())
                view.setBackgroundResource(R.drawable.camera_shutter_layout_bg);
            else view.setBackgroundColor(Color.TRANSPARENT);
        } else if ("expandedBackground".equals(tag)) {
            view.setBackgroundColor(options.getExpandedBackgroundColor());
        } else if ("operationItemView".equals(tag)) {
            OperationItemView itemView = (OperationItemView) view;
            ImageViewCompat.setImageTintList(itemView.getImageView(), ColorStateList.valueOf(options.getTextColor(options.isOverPreview())));
            itemView.getTextView().setTextColor(options.getTextColor(options.isOverPreview()));
        }
    }

    @Override
    protected Animation getInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected Animation getOutAnimation() {
        return null;
    }

    @Override
    protected int getHeight() {
        // MATCH_PARENT makes the panel fill its parent's full height rather than a fixed bottom
        // strip.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected void addRootViewToParent(FrameLayout parent, boolean animated) {
        super.addRootViewToParent(parent, animated);
        // Runs after super has added the root view, so data set while the panel was detached can
        // be shown now.
        TuCameraHelper.getInstance().setPreviewPaused(true);
        onCameraSaveDataChanged();

        FloatingTakenButton floatingTakenButton = ((ActivityTuCamera) mActivity).getFloatingTakenButton();
        // getFloatingTakenButton may return null, and the button is hidden only when one exists.
        if(floatingTakenButton!=null)
            hideViewWhenAttached(floatingTakenButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_save_back) {
            // Back is handled before the null check on the save data, so it still closes the panel
            // when there is no capture.
            deleteFile();
            mCameraBottomController.restoreIdleOverlay();
            return;
        }
        // Copied into a final local so the runnables below keep this capture even if
        // setCameraSaveData later replaces the field.
        final CameraSaveData saveData = mCameraSaveData;
        if (saveData == null) return;
        if (v.getId() == R.id.camera_save_share) {
            if (saveData.isPhoto()) {
                // insertImage adds the bitmap to MediaStore under the current time in milliseconds
                // plus ".jpg" and returns its URI as a string, or null on failure, in which case
                // sharing stops with no message.
                String imagePath = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), saveData.getBitmap(), System.currentTimeMillis() + ".jpg", "image");
                if (imagePath == null) return;
                Uri uri = Uri.parse(imagePath);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Wrapped in a chooser so the user picks the share target each time.
                shareIntent = Intent.createChooser(shareIntent, mActivity.getString(R.string.main_share));
                mActivity.startActivity(shareIntent);
            } else {
                GalleryUtil.shareFile(mActivity, saveData.getFile());
            }
        } else if (v.getId() == R.id.camera_save_download) {
            // The file write runs on the executor, and the toast shows only when the save helper
            // returns true.
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (saveData.isPhoto()) {
                        if (!CameraShotHelper.saveBitmap(saveData)) return;
                        ToastUtil.show(AppManager.getInstance().getApplication(), R.string.save_photo_success);
                    } else {
                        if (!CameraShotHelper.saveVideo(saveData)) return;
                        ToastUtil.show(AppManager.getInstance().getApplication(), R.string.save_video_success);
                    }
                }
            });
            // Runs right away without waiting for the save, so the panel closes while the write
            // continues.
            mCameraBottomController.restoreIdleOverlay();
        } else if (v.getId() == R.id.camera_save_edit) {
            if (saveData.isPhoto()){
                // Photo editing first goes through AdHelper's interstitial. Its runnable then
                // writes the bitmap as a JPEG to "camera_photo" in the external cache directory,
                // overwriting any earlier one, and opens the editor on that path.
                AdHelper.showFeaturesInterstitial(mActivity, false, new Runnable() {
                    @Override
                    public void run() {
                        File cacheDir = mActivity.getExternalCacheDir();
                        File entryFile = new File(cacheDir, "camera_photo");
                        BitmapUtil.saveBitmap(saveData.getBitmap(), entryFile, Bitmap.CompressFormat.JPEG, false);
                        PhotoEditor.openEditor(mActivity, 0, new EditorParams().setPhotoPath(entryFile.getAbsolutePath()));
                    }
                });
            }
            else
            GalleryUtil.editVideo(mActivity, saveData.getFile());
        } else if (v.getId() == R.id.camera_save_video_icon) {
            // This icon is made visible only for videos in onCameraSaveDataChanged.
            OldVideoPlayActivity.openVideo(mActivity, saveData.getFile());
        }
    }

    @Override
    protected boolean interceptTouchEvent() {
        return true;
    }

    @Override
    public boolean canBack() {
        // System back does the same as the back button: it discards the capture and restores the
        // idle overlay.
        deleteFile();
        mCameraBottomController.restoreIdleOverlay();
        return false;
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
        // Resumes the preview after the base detach, so the camera runs again whenever this panel
        // leaves the window.
        TuCameraHelper.getInstance().setPreviewPaused(false);
    }

    public void setCameraSaveData(CameraSaveData cameraSaveData, CameraViewParams viewParams) {
        mCameraSaveData = cameraSaveData;
        mCameraViewParams = viewParams;
        onCameraSaveDataChanged();
    }

    private void onCameraSaveDataChanged() {
        // While detached there is no view to update, and the next addRootViewToParent applies the
        // data then.
        if (!isAttached()) return;
        if (mCameraViewParams != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPreviewView.getLayoutParams();
            params.width = mCameraViewParams.getViewWidth();
            params.height = mCameraViewParams.getViewHeight();
            params.topMargin = mCameraViewParams.getViewMarginTop();
            mPreviewView.setLayoutParams(params);
        }
        if (mCameraSaveData != null) {
            // An in-memory bitmap is used before the file. ImageLoader.clear drops any load into
            // this view first, and only then is the bitmap set directly.
            if (mCameraSaveData.getBitmap() != null) {
                ImageLoader.clear(mPreviewView);
                mPreviewView.setImageBitmap(mCameraSaveData.getBitmap());
            } else {
                ImageLoader.loadImage(mPreviewView, mCameraSaveData.getFile().getPath());
            }
            // Photos get the edit icon and label, and videos get the cut icon and label. The play
            // icon is INVISIBLE for photos, so it keeps its space in the layout.
            if (mCameraSaveData.isPhoto()) {
                mEditView.getImageView().setImageResource(R.drawable.vector_save_edit);
                mEditView.getTextView().setText(R.string.camera_save_edit);
                videoIcon.setVisibility(View.INVISIBLE);
            } else {
                mEditView.getImageView().setImageResource(R.drawable.vector_save_cut);
                mEditView.getTextView().setText(R.string.camera_save_cut);
                videoIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    public void deleteFile() {
    }

    @Override
    public void onActivityDestroyed() {
        // The camera helper outlives the screen: a screen closed on this panel must not leave the
        // next one's preview paused.
        TuCameraHelper.getInstance().setPreviewPaused(false);
    }

    @Override
    public int[] getTakeButtonLocation() {
        return new int[]{0, 0, 0, 0};
    }
}
