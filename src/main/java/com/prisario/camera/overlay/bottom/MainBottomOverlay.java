/*
 * Builds the camera screen's main bottom panel: a centered tab strip for choosing the capture
 * mode, plus gallery, filter, sticker and beauty buttons. Tab changes go through
 * onCenterIndexChanged, which checks record permission for user-made changes to non-photo tabs
 * before passing them to ActivityTuCamera. The gallery button opens the camera folder in a preview
 * screen, and the other three buttons ask the bottom controller to show another overlay. The
 * gallery thumbnail is looked up on a background executor and set on the UI thread, and each of
 * three EventBus data-change events reloads it. EventBus registration is tied to onActivityCreated
 * and onActivityDestroyed, so those events only arrive between the two calls.
 */
package com.prisario.camera.overlay.bottom;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import album.BucketHelper;

import app.beauty.CameraQuality;

import org.greenrobot.eventbus.EventBus;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.overlay.view.OperationItemView;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.camera.overlay.view.scroll.AutoCenterLayout;
import com.prisario.camera.overlay.view.scroll.OnCenterIndexChangedListener;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import app.config.UpdateDialogHelper;
import com.lb.library.ColorStateUtil;
import com.lb.library.DebugConfig;
import com.lb.library.FileUtil;
import com.lb.library.MainHandler;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionHelper;

import event.VideoChangedEvent;
import events.GalleryUpdateEvent;
import event.AudioPermissionEvent;

import image.ImageLoader;

import java.util.List;

import media.MediaManager;

import photo.selfie.sweet.effect.camera.R;

import theme.PreviewOptions;

import app.storage.SdcardHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.DataChangedEvent;
import sync.SourceSyncEvent;

import executor.AppDebug;

public class MainBottomOverlay extends BaseBottomOverlay implements OnCenterIndexChangedListener, View.OnClickListener {
    /**
     * Assigned in createRootView and null before it; handleOverlayEvent checks for null, but the
     * other users dereference it directly.
     */
    private AutoCenterLayout mAutoCenterLayout;

    private OperationItemView mGalleryItemView;
    private OperationItemView mFilterItemView;
    private OperationItemView mStickerItemView;
    private OperationItemView mBeautyItemView;

    public MainBottomOverlay(BaseActivity activity, CameraBottomController cameraBottomController) {
        super(activity, cameraBottomController);
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_MAIN;
    }

    @Override
    protected View createRootView() {
        // Inflated with no parent, so the view is not attached here; createRootView only builds it
        // and wires listeners.
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_main, null);
        mAutoCenterLayout = view.findViewById(R.id.camera_auto_scroll_view);
        mAutoCenterLayout.setOnCenterIndexChangedListener(this);
        // Seeds BeautyManager's camera mode from the tab the strip starts on, read before the
        // third tab may be removed below.
        BeautyManager.getInstance().setCameraMode(mAutoCenterLayout.getCurrentItem());
        // The removal happens only when exactly three tabs exist, so a repeated run cannot drop a
        // second tab.
        if (!CameraQuality.highTier && mAutoCenterLayout.getChildCount()==3){ // 过滤视频双录
            mAutoCenterLayout.removeViewAt(2);
        }
        mGalleryItemView = view.findViewById(R.id.camera_gallery);
        mFilterItemView = view.findViewById(R.id.camera_filter);
        mStickerItemView = view.findViewById(R.id.camera_sticker);
        mBeautyItemView = view.findViewById(R.id.camera_beauty);
        mGalleryItemView.setOnClickListener(this);
        mFilterItemView.setOnClickListener(this);
        mStickerItemView.setOnClickListener(this);
        mBeautyItemView.setOnClickListener(this);
        // Runs after mGalleryItemView is assigned, since loadGalleryImage returns early while that
        // field is null.
        loadGalleryImage();
        return view;
    }

    @Override
    public void updateStrings() {
        // Before the root view exists there are no labels to replace, so the whole relabel is
        // skipped.
        if (mRootView != null) {
            ((TextView) mRootView.findViewById(R.id.camera_photo_tab)).setText(R.string.camera_photo);
            ((TextView) mRootView.findViewById(R.id.camera_video_tab)).setText(R.string.camera_video);
            ((TextView) mRootView.findViewById(R.id.camera_double_video_tab)).setText(R.string.camera_duet);
            // Posted so the strip's update runs on a later UI pass, after the new tab texts above
            // have been set.
            mAutoCenterLayout.post(new Runnable() {
                @Override
                public void run() {
                    mAutoCenterLayout.update();
                }
            });
            mGalleryItemView.getTextView().setText(R.string.camera_gallery);
            mFilterItemView.getTextView().setText(R.string.camera_filter);
            mStickerItemView.getTextView().setText(R.string.camera_sticker);
            mBeautyItemView.getTextView().setText(R.string.camera_beauty);
        }
    }

    @Override
    public void explainTag(PreviewOptions options, Object tag, View view) {
        // Maps each theme tag to its styling, and tags not listed here are left untouched. Bottom
        // style 0 uses the shutter background drawable, and any other value makes the background
        // transparent.
        if ("bottomBackground".equals(tag)) {
            if (options.getBottomStyle() == 0) {
                view.setBackgroundResource(R.drawable.camera_shutter_layout_bg);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if ("galleryView".equals(tag)) {
            OperationItemView itemView = (OperationItemView) view;
            itemView.getTextView().setTextColor(options.getTextColor(options.isOverPreview()));
            // 0x99000000 is a partly transparent black shadow over the preview, and 0x00000000 is
            // fully transparent, so no shadow shows otherwise.
            itemView.getTextView().setShadowLayer(1f, 1, 1, options.isOverPreview() ? 0x99000000 : 0x00000000);
        } else if ("operationItemView".equals(tag)) {
            int id = view.getId();
            OperationItemView itemView = (OperationItemView) view;
            if (id == R.id.camera_filter) {
                // Filter, sticker and beauty swap to a shadowed icon over the preview instead of
                // being tinted.
                itemView.getImageView().setImageResource(options.isOverPreview() ? R.drawable.vector_camera_filters_shadow : R.drawable.vector_camera_filter);
                itemView.getTextView().setShadowLayer(1f, 1, 1, options.isOverPreview() ? 0x99000000 : 0x00000000);
            } else if (id == R.id.camera_sticker) {
                itemView.getImageView().setImageResource(options.isOverPreview() ? R.drawable.vector_stickers_shadow : R.drawable.vector_stickers);
                itemView.getTextView().setShadowLayer(1f, 1, 1, options.isOverPreview() ? 0x99000000 : 0x00000000);
            } else if (id == R.id.camera_beauty) {
                itemView.getImageView().setImageResource(options.isOverPreview() ? R.drawable.vector_beauty_shadow : R.drawable.vector_beauty);
                itemView.getTextView().setShadowLayer(1f, 1, 1, options.isOverPreview() ? 0x99000000 : 0x00000000);
            } else {
                // Every other item view keeps its icon and gets a tint in the current text colour.
                ImageViewCompat.setImageTintList(itemView.getImageView(), ColorStateList.valueOf(options.getTextColor(options.isOverPreview())));
            }
            itemView.getTextView().setTextColor(options.getTextColor(options.isOverPreview()));
        }else if ("autoCenterChild".equals(tag)) {
            TextView textView  = (TextView)view;
            // Tabs follow isTabOverPreview rather than isOverPreview, and the selected tab takes
            // the selected text colour. A shadow radius of 0 turns the shadow off when the tabs
            // are not over the preview.
            textView.setTextColor(ColorStateUtil.createSelectedColorStateList(options.getTextColor(options.isTabOverPreview()), options.getSelectedTextColor(options.isTabOverPreview())));
            textView.setShadowLayer(!options.isTabOverPreview() ? 0 : 1, 0, 0, 0x90000000);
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
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        return animation;
    }

    @Override
    void handleOverlayEvent(Object event) {
        // Refresh re-selects the same tab so its mode is applied again; any other AudioPermissionEvent
        // resets to tab 0.
        if (event instanceof AudioPermissionEvent) {
            if (mAutoCenterLayout == null) return;
            if (((AudioPermissionEvent) event).isRefresh()) {
                int currentIndex = mAutoCenterLayout.getCurrentItem();
                mAutoCenterLayout.setCurrentItem(currentIndex);
            } else {
                mAutoCenterLayout.setCurrentItem(TakenButton.PHOTO_MODEL);
            }
        } else if (event instanceof VideoChangedEvent) {
            if (mAutoCenterLayout == null) return;
            // With no source, the strip goes back to the tab given by getLastItem. With a source,
            // it moves to DOUBLE_VIDEO_MODEL unless that tab is already selected.
            if (((VideoChangedEvent) event).getSource() == null) {
                mAutoCenterLayout.setCurrentItem(mAutoCenterLayout.getLastItem());
            } else {
                int currentIndex = mAutoCenterLayout.getCurrentItem();
                if (currentIndex != TakenButton.DOUBLE_VIDEO_MODEL) { // 切换到视频双录
                    mAutoCenterLayout.setCurrentItem(TakenButton.DOUBLE_VIDEO_MODEL);
                }
            }
        }
    }

    @Override
    public boolean isIdleOverlay() {
        return true;
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // EventBus throws when the same subscriber is registered twice, so each call here must be
        // matched by the unregister in onActivityDestroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityDestroyed() {
        // Unregisters before the base teardown, so no subscriber method runs on this overlay
        // during it.
        EventBus.getDefault().unregister(this);
        super.onActivityDestroyed();
    }

    @Override
    public void onCenterIndexChanged(int index, boolean fromUser) {
        // Every tab except 0 records, so record permissions are checked only for user-made changes
        // to those tabs. If any are missing, a dialog asks for them with REQUEST_PERMISSION_RECORD
        // and the activity is not told about the change.
        if (fromUser && index != TakenButton.PHOTO_MODEL) {
            String[] permission = ActivityTuCamera.PERMISSIONS_RECORD;
            if (!PermissionHelper.hasPermissions(mActivity, permission)) {
                CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(mActivity);
                builder.message = mActivity.getString(R.string.m_permissions_camera_ask);
                PermissionHelper.requestPermissions(new PermissionRequest.Builder(mActivity, ActivityTuCamera.REQUEST_PERMISSION_RECORD, permission).setDialogBuilder(builder).build());
                return;
            }
        }
        // Reached for photo-tab changes, for changes not made by the user, and for other tabs once
        // record permissions are held.
        if (DebugConfig.DEBUG)
            Log.e("MainBottomOverlay", "onCenterIndexChanged: index: " + index);
        ((ActivityTuCamera) mActivity).onCenterIndexChanged(index, fromUser);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_gallery) {
            // Clicks are ignored while the thumbnail image view is disabled.
            if (mGalleryItemView.getImageView().isEnabled()) {
                AppDebug.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The bucket lookup and media query run on the executor thread, and the
                        // preview screen is opened from there at index 0 of the bucket's image
                        // list. The group gets id 1, the camera folder's file name as its label,
                        // and the same bucket id.
                        String cameraPath = SdcardHelper.getCameraPath();
                        int cameraBucketId= BucketHelper.getBucketId(cameraPath);
                        GroupEntity groupEntity = new GroupEntity(1, FileUtil.getFileName(cameraPath));
                        groupEntity.setBucketId(cameraBucketId);
                        List<ImageEntity> imageList = MediaManager.getInstance().getBucketImages(cameraBucketId);
                        PhotoPreviewActivity.openPreviewActivity(mActivity, imageList, 0, groupEntity, true);
                    }
                });
            }
        } else if (v.getId() == R.id.camera_beauty) {
            // Beauty, filter and sticker each pass their overlay type to the bottom controller,
            // which shows that overlay in place of this panel.
            mCameraBottomController.showOverlay(OVERLAY_BEAUTY, true);
        } else if (v.getId() == R.id.camera_filter) {
            mCameraBottomController.showOverlay(OVERLAY_FILTER, true);
        } else if (v.getId() == R.id.camera_sticker) {
            mCameraBottomController.showOverlay(OVERLAY_STICKER, true);
        }
    }

    /**
     * Looks up the newest image path in the camera folder's bucket on the executor. The thumbnail
     * is then loaded through MainHandler, because view calls must run on the UI thread.
     */
    private void loadGalleryImage() {
        if (mGalleryItemView == null) return;

        AppDebug.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String cameraPath = SdcardHelper.getCameraPath();
                int cameraBucketId = BucketHelper.getBucketId(cameraPath);
                String imageName = MediaManager.getInstance().getLatestImagePath(cameraBucketId);
                if (DebugConfig.DEBUG) {
                    Log.e("lebing", "run currentRootPath:" + cameraPath  + " cameraBucketId:" + cameraBucketId);
                    Log.e("lebing", "run imageEntity:" + imageName);
                }
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mGalleryItemView is read when this runnable runs on the UI thread, not
                        // when the load was started.
                        ImageLoader.loadThumbnail(mGalleryItemView.getImageView(), imageName);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        if (DebugConfig.DEBUG) Log.e("lebing", "onDataChanged :EventDataChange");
        loadGalleryImage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(GalleryUpdateEvent event) {
        if (DebugConfig.DEBUG) Log.e("lebing", "onDataChanged :EventGalleryUpdate");
        loadGalleryImage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(SourceSyncEvent event) {
        if (DebugConfig.DEBUG) Log.e("lebing", "onDataChanged :EventSourceSync");
        loadGalleryImage();
    }

    /**
     * Needs createRootView to have run, because mAutoCenterLayout is dereferenced at once. The
     * selection itself is posted to run on a later UI pass.
     */
    public void setAutoCenterLayoutIndex(int index) {
        mAutoCenterLayout.post(() -> mAutoCenterLayout.setCurrentItem(index, true));
    }
}
