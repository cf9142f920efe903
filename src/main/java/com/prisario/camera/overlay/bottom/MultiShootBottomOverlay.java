/*
 * Drives burst shooting in the bottom panel. CameraBottomController.showMultiShoot pushes this
 * overlay and passes each saved shot to onPhotoTaken. onPhotoTaken shows a "current / total"
 * counter and, while shots remain, runs a countdown of the shot's interval that ends in
 * bindWatermark, which calls TuCameraHelper.takePhotoWithWatermark. After the last shot it asks
 * the controller to restoreIdleOverlay. Detaching cancels the countdown, returns a waiting taken
 * button to idle and pauses the camera session.
 */
package com.prisario.camera.overlay.bottom;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import camera.CameraSaveData;
import camera.CameraViewParams;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.overlay.view.CountDownView;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.camera.watermarks.WaterMarkLayout;
import com.lb.library.DebugConfig;

import theme.PreviewOptions;

import photo.selfie.sweet.effect.camera.R;

public class MultiShootBottomOverlay extends BaseBottomOverlay {
    private CountDownView countDownView;
    private CameraViewParams sizeInfo;
    private TextView countTextView;

    public MultiShootBottomOverlay(BaseActivity activity, CameraBottomController controller) {
        super(activity, controller);
    }

    @Override
    protected boolean interceptTouchEvent() {
        return true;
    }


    /**
     * 给当前照片绑定水印。
     */
    private void bindWatermark() {
        // Any other host activity passes null to takePhotoWithWatermark, so no watermark layout is
        // supplied.
        if (mActivity instanceof ActivityTuCamera) {
            WaterMarkLayout waterMarkLayout = ((ActivityTuCamera) mActivity).getWaterMarkLayout();
            TuCameraHelper.getInstance().takePhotoWithWatermark(waterMarkLayout);
        } else {
            TuCameraHelper.getInstance().takePhotoWithWatermark(null);
        }
    }


    /**
     * Skips the work while detached; attachToWindow calls it again, so a size set earlier still
     * takes effect.
     */
    private void applyLayout() {
        if (!isAttached()) {
            return;
        }
        if (sizeInfo != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) countDownView.getLayoutParams();
            lp.width = sizeInfo.getViewWidth();
            lp.height = sizeInfo.getViewHeight();
            lp.topMargin = sizeInfo.getViewMarginTop();
            countDownView.setLayoutParams(lp);
        }
    }

    @Override
    public void attachToWindow(FrameLayout container, boolean animated) {
        super.attachToWindow(container, animated);
        applyLayout();
        TakenButton takenButton = getTakenButton();
        if (takenButton != null) {
            // The button is set to STATE_WAITING on every attach, including a reattach of the top
            // overlay.
            takenButton.setState(TakenButton.STATE_WAITING);
        }
        // The host must be ActivityTuCamera for these casts; the audio and video select views are
        // handed to hideViewWhenAttached.
        hideViewWhenAttached(((ActivityTuCamera) mActivity).getAudioSelectView());
        hideViewWhenAttached(((ActivityTuCamera) mActivity).getVideoSelectView());
    }


    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    protected View createRootView() {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_multi_shoot, null);
        countDownView = rootView.findViewById(R.id.camera_count_down);
        countTextView = rootView.findViewById(R.id.camera_count_view);
        return rootView;
    }


    @Override
    public void detachFromWindow() {
        // The null check covers a detach before createRootView has inflated the view.
        if (countDownView != null) {
            countDownView.cancel();
        }

        TakenButton takenButton = getTakenButton();
        // The button returns to STATE_IDLE only if it is still in STATE_WAITING; the session is
        // paused on every detach either way.
        if (takenButton != null && takenButton.getState() == TakenButton.STATE_WAITING) {
            takenButton.setState(TakenButton.STATE_IDLE);
            TuCameraHelper.getInstance().pauseSession();
        }
        super.detachFromWindow();
        TuCameraHelper.getInstance().pauseSession();
    }

    public void onPhotoTaken(CameraSaveData cameraSaveData) {
        // With count 3 and totalCount 5, the text is "3 / 5" and a countdown of getInterval()
        // milliseconds starts; at count 5 the controller restores the idle overlay. A total of
        // Integer.MAX_VALUE shows the unlimited label, and the count stays below it, so every shot
        // schedules another.
        int count = cameraSaveData.getCurrentCount();
        int totalCount = cameraSaveData.getTotalCount();
        if (DebugConfig.DEBUG) {
            Log.e("PipeShot", "onPhotoTaken currentCount:" + count + " totalCount:" + totalCount + " interval:" + cameraSaveData.getInterval());
        }
        if (count > 0 && totalCount > 0) {
            String text;
            if (totalCount == Integer.MAX_VALUE) {
                text = count + " / " + mActivity.getString(R.string.burst_number_unlimited);
            } else {
                text = count + " / " + totalCount;
            }

            countTextView.setText(text);
            if (count < totalCount) {
                int countDownMillis = cameraSaveData.getInterval();
                countDownView.countDown(countDownMillis, () -> bindWatermark());
            } else {
                mCameraBottomController.restoreIdleOverlay();
            }
        } else {
            // A non-positive count or total clears the counter and schedules no further shot.
            countTextView.setText("");
        }
    }

    @Override
    public void explainTag(PreviewOptions previewOptions, Object tag, View view) {
        if ("recordText".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(previewOptions.getTextColor(previewOptions.isOverPreview()));
        }
    }

    public void setSizeInfo(CameraViewParams sizeInfo) {
        this.sizeInfo = sizeInfo;
        applyLayout();
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected Animation getInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_MULTI_SHOOT;
    }

    @Override
    protected Animation getOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        return animation;
    }


}
