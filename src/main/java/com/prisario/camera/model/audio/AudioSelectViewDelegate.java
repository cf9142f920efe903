/*
 * Drives the music-selection chip on the camera screen. Tapping the chip opens the music dialog,
 * and tapping the clear view passes null to BeautyManager.playMusic. setSelectedAudio swaps the
 * label and shows or hides the clear view and divider. Visibility depends on CameraQuality.midTier
 * and two flags. mActive is set by setPosition and mVisible by setVisible, so the chip appears
 * only on mid-tier devices, after it has been positioned, while visible.
 */
package com.prisario.camera.model.audio;

import camera.preview.PreviewLayout;

import android.view.View;
import android.widget.TextView;

import camera.CameraViewParams;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.dialog.DialogMusicSelect;
import com.prisario.camera.model.BeautyManager;
import com.lb.library.ViewUtil;
import com.lb.library.ClickUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DensityUtil;

import photo.selfie.sweet.effect.camera.R;

import app.beauty.CameraQuality;

public class AudioSelectViewDelegate implements View.OnClickListener {
    private final BaseActivity mActivity;
    private final View mAudioSelectView;
    private final View mClearView;
    private final View mDividerView;
    private final TextView mTextView;
    /**
     * Both flags start false, which keeps the chip hidden until setPosition and setVisible(true)
     * have each run.
     */
    private boolean mActive, mVisible;

    public AudioSelectViewDelegate(BaseActivity activity, View audioSelectView) {
        mActivity = activity;
        mAudioSelectView = audioSelectView;
        mAudioSelectView.setOnClickListener(this);
        mClearView = mAudioSelectView.findViewById(R.id.select_music_clear_view);
        mDividerView = mAudioSelectView.findViewById(R.id.select_music_divider_view);
        mTextView = audioSelectView.findViewById(R.id.select_music_text_view);
        float screenWidth = ScreenUtil.getScreenWidth(activity);
        // Bounds the label between 15% and 35% of screen width, so a 1080 px screen gives 162 to
        // 378 px.
        mTextView.setMinWidth((int) (screenWidth * 0.15f));
        mTextView.setMaxWidth((int) (screenWidth * 0.35f));
        mClearView.setOnClickListener(this);
        // Below mid tier the chip is hidden from the start and no later call shows it.
        if (!CameraQuality.midTier) {
            ViewUtil.setGone(audioSelectView, true);
        }
    }

    public View getAudioSelectView() {
        return mAudioSelectView;
    }

    @Override
    public void onClick(View v) {
        if (v == mClearView) {
            BeautyManager.getInstance().playMusic(null);
        } else if (v == mAudioSelectView) {
            // The dialog is opened only when ClickUtil.isClickAllowed returns true.
            if (!ClickUtil.isClickAllowed()) {
                return;
            }
            DialogMusicSelect.create().show(mActivity.getSupportFragmentManager(), null);
        }
    }

    /**
     * Compares the preview view height with the capture view height. If the preview is shorter,
     * the top margin is their difference plus 24 dp: 1600 and 1200 at 3x density give 400 + 72 =
     * 472 px. Otherwise the margin is just 24 dp.
     */
    public void setPosition(PreviewLayout previewLayout, View captureView) {
        int top = previewLayout.getSize().getViewHeight();
        int bottom = captureView.getHeight();
        CameraViewParams params = new CameraViewParams(mAudioSelectView);
        int margin = DensityUtil.dp2px(captureView.getContext(), 24f);
        if (top < bottom) {
            params.setViewMarginTop(captureView.getHeight() - top + margin);
        } else {
            params.setViewMarginTop(margin);
        }
        params.applyToView(mAudioSelectView);
        if (!CameraQuality.midTier) {
            ViewUtil.setGone(mAudioSelectView, true);
        } else {
            mActive = true;
            // Uses the stored mVisible, so a setVisible call made before positioning takes effect
            // here.
            ViewUtil.setGone(mAudioSelectView, !mVisible);
        }
    }

    public void setSelectedAudio(CameraMusicItem item) {
        if (item != null) {
            mTextView.setText(item.getTitle());
            mClearView.setVisibility(View.VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setText(R.string.select_music);
            mClearView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (CameraQuality.midTier) {
            // Below mid tier only mVisible is recorded and the view is left as it is.
            ViewUtil.setGone(mAudioSelectView, !visible || !mActive);
        }
    }
}
