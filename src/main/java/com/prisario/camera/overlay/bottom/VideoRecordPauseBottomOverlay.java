/*
 * Full-height overlay shown while video recording is paused, with buttons for stickers, filter,
 * beauty, segment delete, save, discard, camera switch, flash and more options. On attach it hides
 * the floating taken button, shows the recorder's current duration and sets the flash button from
 * CameraPreferences. Save asks the capture processor to finish and hands the result to the bottom
 * controller, or shows a too-short toast. Discard, reached by its button or by back, confirms in a
 * dialog before stopping capture and restoring the idle overlay. explainTag swaps icons, text
 * colors and shadows depending on whether the UI sits over the preview.
 */
package com.prisario.camera.overlay.bottom;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import camera.CameraSaveData;
import camera.CameraViewParams;

import app.config.CameraPreferences;
import app.config.UpdateDialogHelper;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.model.VideoRecordManager;
import com.prisario.camera.overlay.view.CameraOverlayView;
import com.prisario.camera.overlay.view.OperationItemView;
import com.prisario.camera.overlay.view.SwitchImageButton;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.camera.popup.PopupCameraMore;
import com.prisario.camera.view.FloatingTakenButton;
import com.prisario.camera.view.VideoTimeView;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.ToastUtil;

import event.SegmentRemovedEvent;

import theme.PreviewOptions;

import photo.selfie.sweet.effect.camera.R;

public class VideoRecordPauseBottomOverlay extends BaseBottomOverlay implements View.OnClickListener, SwitchImageButton.OnImageIndexChangedListener {

    private VideoTimeView mTextView;
    private SwitchImageButton mCameraFlash;

    public VideoRecordPauseBottomOverlay(BaseActivity baseActivity, CameraBottomController bottomOverlayController) {
        super(baseActivity, bottomOverlayController);
    }

    @Override
    public void attachToWindow(FrameLayout rootLayout, boolean animate) {
        super.attachToWindow(rootLayout, animate);
        // The host is cast to ActivityTuCamera; a floating taken button, when present, is passed
        // to hideViewWhenAttached.
        FloatingTakenButton floatingView = ((ActivityTuCamera) mActivity).getFloatingTakenButton();
        if (floatingView != null) {
            hideViewWhenAttached(floatingView);
        }
        VideoRecordManager videoRecorder = TuCameraHelper.getInstance().getCaptureProcessor();
        long duration = videoRecorder.getCurrentDuration();
        mTextView.updateTime(duration);
        // The flash mode is read with the same false flag that onImageIndexChanged uses when it
        // stores it, so the button shows the last choice made here.
        mCameraFlash.setDrawableIndex(CameraPreferences.getInstance().getFlashMode(false), false);
    }

    @Override
    public boolean canBack() {
        showDiscardDialog();
        return false;
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_record_pause, null);
        view.findViewById(R.id.camera_sticker).setOnClickListener(this);
        view.findViewById(R.id.camera_beauty).setOnClickListener(this);
        view.findViewById(R.id.camera_delete).setOnClickListener(this);
        view.findViewById(R.id.camera_save).setOnClickListener(this);
        view.findViewById(R.id.camera_discard).setOnClickListener(this);
        mCameraFlash = view.findViewById(R.id.camera_flash);
        mCameraFlash.setOnImageIndexChangedListener(this);
        view.findViewById(R.id.camera_filter).setOnClickListener(this);
        view.findViewById(R.id.camera_switch).setOnClickListener(this);
        view.findViewById(R.id.camera_more).setOnClickListener(this);
        mTextView = view.findViewById(R.id.record_time);

        // The top row takes the activity top layout's top padding so it lines up below the same
        // inset.
        int paddingTop = ((ActivityTuCamera) mActivity).getTopLayout().getPaddingTop();
        View topView = view.findViewById(R.id.video_top_view);
        topView.setPadding(0, paddingTop, 0, 0);
        return view;
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
    }

    @Override
    public void explainTag(PreviewOptions option, Object tag, View view) {
        if ("recordText".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(option.getTextColor(option.isOverPreview()));
            if (option.isOverPreview()) {
                textView.setShadowLayer(1, 0, 0, 0x90000000);
            } else {
                textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
        } else if ("operationItemView".equals(tag)) {
            OperationItemView operationItemView = (OperationItemView) view;
            // Over the preview, beauty, sticker and delete switch to shadowed icons and labels get
            // a shadow; save changes only its text shadow, and every item's text color is set
            // afterwards.
            int id = view.getId();
            if (R.id.camera_beauty == id) {
                operationItemView.getImageView().setImageResource(option.isOverPreview() ? R.drawable.vector_beauty_shadow : R.drawable.vector_beauty);
                operationItemView.getTextView().setShadowLayer(1, 1, 1, option.isOverPreview() ? 0x99000000 : Color.TRANSPARENT);
            } else if (R.id.camera_sticker == id) {
                operationItemView.getImageView().setImageResource(option.isOverPreview() ? R.drawable.vector_stickers_shadow : R.drawable.vector_stickers);
                operationItemView.getTextView().setShadowLayer(1, 1, 1, option.isOverPreview() ? 0x99000000 : Color.TRANSPARENT);
            } else if (R.id.camera_delete == id) {
                operationItemView.getImageView().setImageResource(option.isOverPreview() ? R.drawable.vector_video_pause_delete_shadow : R.drawable.vector_video_pause_delete);
                operationItemView.getTextView().setShadowLayer(1, 1, 1, option.isOverPreview() ? 0x99000000 : Color.TRANSPARENT);
            } else if (R.id.camera_save == id) {
                operationItemView.getTextView().setShadowLayer(1, 1, 1, option.isOverPreview() ? 0x99000000 : Color.TRANSPARENT);
            }
            operationItemView.getTextView().setTextColor(option.getTextColor(option.isOverPreview()));
        } else if ("topImage".equals(tag)) {
            int id = view.getId();
            boolean isTopShadow = option.isTopShadow();
            if (R.id.camera_discard == id) {
                ((ImageView) view).setImageResource(isTopShadow ? R.drawable.vector_camera_back_shadow : R.drawable.vector_camera_back);
            } else if (R.id.camera_switch == id) {
                ((ImageView) view).setImageResource(isTopShadow ? R.drawable.vector_camera_switch_shadow : R.drawable.vector_camera_switch);
            } else if (R.id.camera_more == id) {
                ((ImageView) view).setImageResource(isTopShadow ? R.drawable.vector_camera_more_shadow : R.drawable.vector_camera_more);
            } else if (R.id.camera_flash == id) {
                // The flash button is switched through its selected state rather than a new image
                // resource.
                view.setSelected(isTopShadow);
            } else if (R.id.camera_filter == id) {
                ((ImageView) view).setImageResource(isTopShadow ? R.drawable.vector_camera_top_filter_shadow : R.drawable.vector_camera_top_filter);
            }
        }
    }

    @Override
    protected int getHeight() {
        // MATCH_PARENT because the layout holds both the top row and the bottom controls.
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected Animation getInAnimation() {
        // Fades in over 300 ms; no out animation is supplied.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected Animation getOutAnimation() {
        return null;
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_VIDEO_RECORD_PAUSE;
    }

    @Override
    public int[] getTakeButtonLocation() {
        int size = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_record_pause_button_size);
        // Uses the record-pause button size and an offset of 50 dp plus the navigation bar height,
        // larger than the sticker overlay's 8 dp.
        return new int[]{size, size, DensityUtil.dp2px(mActivity, 50f) + mNavigationHeight, 0xff};
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_sticker) {
            // Panel buttons switch the bottom controller to another overlay with animation.
            mCameraBottomController.showOverlay(OVERLAY_STICKER, true);
        } else if (id == R.id.camera_filter) {
            mCameraBottomController.showOverlay(OVERLAY_FILTER, true);
        } else if (id == R.id.camera_beauty) {
            mCameraBottomController.showOverlay(OVERLAY_BEAUTY, true);
        } else if (id == R.id.camera_delete) {
            VideoRecordManager videoRecorder = TuCameraHelper.getInstance().getCaptureProcessor();
            // Delete does nothing while getSegmentCount is 0 or less.
            if (videoRecorder.getSegmentCount() > 0) {
                // After restart the timer is refreshed from the recorder and the remaining segment
                // count is dispatched through the controller as SegmentRemovedEvent.
                videoRecorder.restart();
                long duration = videoRecorder.getCurrentDuration();
                mTextView.updateTime(duration);

                mCameraBottomController.dispatchEvent(new SegmentRemovedEvent(videoRecorder.getSegmentCount()));
            }
        } else if (id == R.id.camera_save) {
            VideoRecordManager videoRecorder = TuCameraHelper.getInstance().getCaptureProcessor();
            boolean isResultReady = videoRecorder.finishRecording();
            if (isResultReady) {
                // On success the taken button returns to idle before the result and the overlay
                // view's parameters reach the controller; a false result shows the too-short toast
                // instead.
                getTakenButton().setState(TakenButton.STATE_IDLE);
                CameraSaveData takenFile = videoRecorder.getLastResult();
                CameraOverlayView overlayView = ((ActivityTuCamera) mActivity).getOverlayView();
                mCameraBottomController.handleTakenResult(takenFile, new CameraViewParams(overlayView));
            } else {
                ToastUtil.show(mActivity, R.string.save_video_too_short);
            }
        } else if (id == R.id.camera_discard) {
            showDiscardDialog();
        } else if (id == R.id.camera_switch) {
            TuCameraHelper.getInstance().switchCamera();
        } else if (id == R.id.camera_more) {
            PopupCameraMore.show(((ActivityTuCamera) mActivity), v, false);
        }
    }

    @Override
    public void onImageIndexChanged(SwitchImageButton button, int index, boolean fromUser) {
        // Runs for any index change whatever fromUser says: it stores the mode, applies it to the
        // camera, then lets the activity refresh its flash setup.
        if (button.getId() == R.id.camera_flash) {
            CameraPreferences.getInstance().setFlashMode(index, false);
            TuCameraHelper.getInstance().setFlashMode(index, false);
            ((ActivityTuCamera) mActivity).setupFlash(false);
        }
    }

    public void showDiscardDialog() {
        CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(mActivity);
        builder.title = mActivity.getString(R.string.discard);
        builder.message = mActivity.getString(R.string.discard_video_record_message);
        builder.negativeText = mActivity.getString(R.string.cancel);
        builder.positiveText = mActivity.getString(R.string.dialog_ok);
        // On confirm it dismisses every open dialog, restores the idle overlay, resets the taken
        // button and then stops capture.
        builder.positiveListener = (dialog, which) -> {
            CommenBaseDialog.dismissAll();
            mCameraBottomController.restoreIdleOverlay();
            getTakenButton().setState(TakenButton.STATE_IDLE);
            TuCameraHelper.getInstance().getCaptureProcessor().stopCapture();
        };
        CommenMaterialDialog.showCommenDialog(mActivity, builder);
    }

}
