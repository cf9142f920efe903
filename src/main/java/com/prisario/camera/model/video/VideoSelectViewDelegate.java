/*
 * Owns a single view that acts as the video-pick button. A click opens the video selection screen
 * with the camera's select-video request code, so the chosen result returns to the activity
 * through that code. setViewPosition hides the view, then after the overlay's next layout pass
 * places it at fractional overlay coordinates, honouring right and bottom gravity, and fades it
 * in.
 */
package com.prisario.camera.model.video;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.ActivityVideoSelect;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.overlay.view.CameraOverlayView;
import com.lb.library.DensityUtil;
import com.lb.library.FlagUtil;

import app.layout.VideoIconPosition;

public class VideoSelectViewDelegate implements View.OnClickListener {
    private final BaseActivity mActivity;
    private final View mVideoSelectView;

    public VideoSelectViewDelegate(BaseActivity activity, View view) {
        mActivity = activity;
        mVideoSelectView = view;
        // The delegate registers itself as the click listener, so creating it is enough to make
        // the view open the video picker.
        view.setOnClickListener(this);
    }

    public View getVideoSelectView() {
        return mVideoSelectView;
    }

    @Override
    public void onClick(View v) {
        ActivityVideoSelect.open(mActivity, ActivityTuCamera.REQUEST_SELECT_VIDEO);
    }

    public void setViewPosition(CameraOverlayView cameraOverlayView, VideoIconPosition position) {
        // The view is hidden first so it never appears at an old position. When position is null
        // it stays fully transparent.
        mVideoSelectView.clearAnimation();
        mVideoSelectView.setAlpha(0f);
        if (position != null) {
            // This is posted so it runs after layout, when the overlay's width and height are
            // known rather than 0.
            cameraOverlayView.post(() -> {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mVideoSelectView
                        .getLayoutParams();
                int width = mVideoSelectView.getWidth();
                int height = mVideoSelectView.getHeight();
                // If the view has not been measured yet, a 40dp square is assumed so the gravity
                // offsets still have a size to subtract.
                if (width == 0) {
                    width = DensityUtil.dp2px(cameraOverlayView.getContext(), 40);
                    height = width;
                }
                // With no MarginLayoutParams, nothing is moved and the view stays at alpha 0.
                if (params != null) {
                    // posX is a fraction of the overlay width. With RIGHT gravity, the view's
                    // right edge lands on that point instead of its left edge. For example, a
                    // 1000px overlay, posX 0.9 and a 100px view give a leftMargin of 800 rather
                    // than 900.
                    params.leftMargin = (int) (FlagUtil.hasFlag(position.getGravity(), Gravity.RIGHT) ?
                            position.getPosX() * cameraOverlayView.getWidth() - width : position.getPosX() * cameraOverlayView.getWidth());
                    // The same rule applies vertically: with BOTTOM gravity, the view's bottom
                    // edge sits at posY times the overlay height.
                    params.topMargin = (int) (FlagUtil.hasFlag(position.getGravity(), Gravity.BOTTOM) ?
                            position.getPosY() * cameraOverlayView.getHeight() - height : position.getPosY() * cameraOverlayView.getHeight());
                    mVideoSelectView.setLayoutParams(params);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(300L);
                    // Alpha is restored to 1 before the animation starts. Otherwise the alpha of 0
                    // set earlier would keep the view invisible throughout the fade.
                    mVideoSelectView.setAlpha(1f);
                    mVideoSelectView.startAnimation(alphaAnimation);
                }
            });
        }
    }
}
