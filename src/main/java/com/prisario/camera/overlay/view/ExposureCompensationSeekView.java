/*
 * Wraps the exposure seek bar in a panel that sends user drags to the camera helper. The panel
 * hides itself two seconds after show or after the user lets go. The view is its own Runnable for
 * that hide, and any hide collapses the linked focus marker.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.camera.model.TuCameraHelper;
import com.prisario.music.view.SeekBar;

import photo.selfie.sweet.effect.camera.R;

public class ExposureCompensationSeekView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, Runnable {
    private static final long FOCUS_TIME = 2000;
    private CameraFocusView mCameraFocusView;
    private final SeekBar mSeekBar;

    public ExposureCompensationSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_exposure_compenstation_seek, this);
        mSeekBar = findViewById(R.id.exposure_compensation_seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made while the bar is pressed and shown reach the camera helper.
        if (seekBar.isPressed() && mSeekBar.isShown()) {
            // Highlights the bar when it sits at its midpoint, for example 50 of 100.
            mSeekBar.setSelected(seekBar.getMax() / 2 == progress);
            TuCameraHelper.getInstance().setExposureCompensation(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancelling the pending hide keeps the panel open while the user drags.
        removeCallbacks(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        removeCallbacks(this);
        postDelayed(this, FOCUS_TIME);
    }

    @Override
    public void run() {
        setVisibility(View.INVISIBLE);
    }

    public void setCameraFocusView(CameraFocusView cameraFocusView) {
        this.mCameraFocusView = cameraFocusView;
    }

    public void setExposureCompensation(float exposureCompensation) {
        // Takes a fraction of the maximum: 0.5 with a max of 100 sets 50.
        mSeekBar.setProgress((int) (mSeekBar.getMax() * exposureCompensation));
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    @Override
    public void setVisibility(int visibility) {
        // While the view is disabled, every visibility change, including the timed hide, is
        // ignored.
        if (isEnabled()) {
            super.setVisibility(visibility);
            if (visibility != View.VISIBLE && mCameraFocusView != null) {
                // Laying the focus view out at zero size hides it without changing its visibility.
                mCameraFocusView.layout(0, 0, 0, 0);
            }
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        removeCallbacks(this);
        postDelayed(this, FOCUS_TIME);
    }
}
