/*
 * Shows a full-height countdown panel before a timed shot. CameraBottomController.showCountDown
 * sets the delay and preview size, then pushes this overlay. attachToWindow sizes the countdown
 * view to the preview, puts the taken button into STATE_WAITING and starts the countdown, which
 * calls ActivityTuCamera.startTaken when it ends. detachFromWindow cancels a running countdown,
 * clears the delay and may restore the button, so a back press or pop stops the pending shot.
 */
package com.prisario.camera.overlay.bottom;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import camera.CameraViewParams;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.overlay.view.CountDownView;
import com.prisario.camera.overlay.view.TakenButton;

import photo.selfie.sweet.effect.camera.R;

public class CountDownBottomOverlay extends BaseBottomOverlay {
    private CountDownView countDownView;
    /**
     * Delay in milliseconds; only a positive value starts a countdown on attach, and detach resets
     * it to 0.
     */
    private int countDownMillis;
    private CameraViewParams sizeInfo;

    public CountDownBottomOverlay(BaseActivity activity, CameraBottomController controller) {
        super(activity, controller);
    }

    @Override
    protected boolean interceptTouchEvent() {
        return true;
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
        // detachFromWindow resets the seconds to 0, so attaching again starts no countdown unless
        // setCountDownMillis is called first.
        if (countDownMillis > 0) {
            TakenButton takenButton = getTakenButton();
            if (takenButton != null) {
                takenButton.setState(TakenButton.STATE_WAITING);
            }
            // The host activity must be ActivityTuCamera, since the finish callback and the views
            // passed to hideViewWhenAttached are reached through that cast.
            countDownView.countDown(countDownMillis, new Runnable() {
                @Override
                public void run() {
                    ((ActivityTuCamera) mActivity).startTaken();
                }
            });
            hideViewWhenAttached(((ActivityTuCamera) mActivity).getAudioSelectView());
            hideViewWhenAttached(((ActivityTuCamera) mActivity).getVideoSelectView());
        }
    }


    public void setSizeInfo(CameraViewParams sizeInfo) {
        this.sizeInfo = sizeInfo;
        applyLayout();
    }


    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected View createRootView() {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_count_down, null);
        countDownView = rootView.findViewById(R.id.camera_count_down);
        return rootView;
    }

    public void setCountDownMillis(int countDownMillis) {
        this.countDownMillis = countDownMillis;
    }

    @Override
    public void detachFromWindow() {
        if (countDownView.isRunning()) {
            countDownView.cancel();
        }
        countDownMillis = 0;
        TakenButton takenButton = getTakenButton();
        // The button is restored to STATE_PAUSE only when it is still in STATE_WAITING and
        // STATE_PAUSE was its previous state; otherwise it is left alone.
        if (takenButton != null && takenButton.getState() == TakenButton.STATE_WAITING) {
            if (takenButton.getLastState() == TakenButton.STATE_PAUSE) {
                takenButton.setState(TakenButton.STATE_PAUSE);
            }
        }
        super.detachFromWindow();
    }

    @Override
    protected int getHeight() {
        // MATCH_PARENT lets the overlay fill the container, so the countdown view can take the
        // preview's width, height and top margin from sizeInfo.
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
        return OVERLAY_COUNT_DOWN;
    }

    @Override
    protected Animation getOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        return animation;
    }


}
