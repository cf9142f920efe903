/*
 * Wraps the platform seek bar, whose progress runs 0..(max - min), and shifts that progress by min
 * before passing it to its own listener type. The float accessors use the unshifted progress as a
 * fraction of the range. The preset value is only stored and returned.
 */
package com.prisario.camera.overlay.view.seek;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over a min..max range whose float value is the fraction 0..1 of that range. The
 * preset value is the default a reset returns to.
 */
public class BeautySeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(BeautySeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(BeautySeekBar seekBar);

        void onStopTrackingTouch(BeautySeekBar seekBar);
    }

    private int mMin = 0;
    private int mMaxValue = 100;
    private float mPresetValue;

    public BeautySeekBar(Context context) {
        this(context, null);
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults give a range of 100, so progress runs 0..100 until setMinAndMax is called.
        setMax(mMaxValue - mMin);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // E.g. after setMinAndMax(-50, 50), platform progress 30 reaches the listener as
                // -20.
                listener.onProgressChanged(BeautySeekBar.this, progress + mMin, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(BeautySeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(BeautySeekBar.this);
            }
        });
    }

    public void setMinAndMax(int min, int max) {
        mMin = min;
        mMaxValue = max;
        setMax(max - min);
    }

    public void setPresetValueF(float value) {
        mPresetValue = value;
    }

    public float getPresetValueF() {
        return mPresetValue;
    }

    public void setProgressF(float value) {
        // E.g. range 100 and value 0.254 give Math.round(25.4) = 25.
        setProgress(Math.round(value * (mMaxValue - mMin)));
    }

    public float getProgressF() {
        int range = mMaxValue - mMin;
        // A zero range returns 0 instead of dividing by zero.
        return range == 0 ? 0f : getProgress() / (float) range;
    }
}
