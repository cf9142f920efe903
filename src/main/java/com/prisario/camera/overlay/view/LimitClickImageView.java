/*
 * A rotating image view that drops any touch gesture whose press comes sooner than the click
 * interval after the last accepted press.
 */
package com.prisario.camera.overlay.view;

import photo.selfie.sweet.effect.camera.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.camera.overlay.rotate.RotateImageView;


public class LimitClickImageView extends RotateImageView {

    /**
     * Set from the clickInterval attribute; a value of 0 lets every press through.
     */
    private long mIntervalTime;
    private long mLastTouchTime;
    private boolean mInterruptEvent;

    public LimitClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.LimitClickImageView);
            mIntervalTime = typedArray.getInt(R.styleable.LimitClickImageView_clickInterval, 0);
            typedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = SystemClock.elapsedRealtime();
            // Example: with an interval of 500 and an accepted press at 1000 ms, a press at 1300
            // is dropped and the mark stays at 1000, so a press at 1600 passes.
            mInterruptEvent = currentTime - mLastTouchTime < mIntervalTime;
            if (!mInterruptEvent) {
                mLastTouchTime = currentTime;
            }
        }
        // The flag set on the press also swallows the rest of that gesture.
        if (mInterruptEvent || super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    public void setIntervalTime(long intervalTime) {
        mIntervalTime = intervalTime;
    }
}
