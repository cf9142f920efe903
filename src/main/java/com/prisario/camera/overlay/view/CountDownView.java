/*
 * A rotating text view that counts down whole seconds, beeping and updating its number once per
 * second, then runs a stored task. One ValueAnimator runs from 0 to 1 over a second and is
 * repeated once per remaining second. Its repeat callback steps the count and its end callback
 * runs the task. At 60 seconds or less, the number also grows and fades during each second.
 */
package com.prisario.camera.overlay.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.config.FormatUtils;

import com.prisario.camera.model.SoundPlayer;
import com.prisario.camera.overlay.rotate.RotateTextView;

public class CountDownView extends RotateTextView implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private ValueAnimator mValueAnimator;
    private int mRemainingSeconds;
    private float mMinTextSize;
    private float mMaxTextSize;

    private Runnable mTaskAfterCountDown;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinTextSize = getTextSize();
        // During each second the text grows up to eight times its starting size.
        mMaxTextSize = mMinTextSize * 8;
    }

    private void onCountDownFinished() {
        if (mTaskAfterCountDown != null) {
            mTaskAfterCountDown.run();
            mTaskAfterCountDown = null;
        }
    }

    private void updateRemainingText() {
        setText(mRemainingSeconds <= 60 ? String.valueOf(mRemainingSeconds) : FormatUtils.formatDuration(mRemainingSeconds * 1000L));
    }

    public void cancel() {
        // Listeners are removed before the animator is cancelled, so the cancel does not reach
        // onAnimationEnd and run the task.
        setVisibility(GONE);
        if (mTaskAfterCountDown != null) {
            mTaskAfterCountDown = null;
        }
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    public void countDown(int duration, Runnable taskAfterCountDown) {
        cancel();
        mTaskAfterCountDown = taskAfterCountDown;
        mRemainingSeconds = duration / 1000;
        updateRemainingText();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
        setAlpha(1.0f);
        if (mRemainingSeconds >= 1) {
            SoundPlayer.getInstance().playBeep();
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f)
                    .setDuration(1000);
            // Example: 3000 ms gives 3 seconds and two repeats, so "3", "2" and "1" each show for
            // one second with a beep.
            mValueAnimator.setRepeatCount(mRemainingSeconds - 1);
            mValueAnimator.addUpdateListener(this);
            mValueAnimator.addListener(this);
            mValueAnimator.start();
        } else {
            // Under one second, the task runs at once with no beep or animation.
            onCountDownFinished();
        }
    }

    public boolean isRunning() {
        return mValueAnimator != null && mValueAnimator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mRemainingSeconds <= 60) {
            float progress = (Float) animation.getAnimatedValue();
            // Alpha reaches zero at 80 percent of each second.
            setAlpha(Math.max(0, 1 - 1.25f * progress));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize + (mMaxTextSize - mMinTextSize) * progress);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onCountDownFinished();
        // The task runs first, and then cancel hides the view and releases the animator.
        cancel();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        mRemainingSeconds--;
        if (mRemainingSeconds < 0) {
            mRemainingSeconds = 0;
        }
        SoundPlayer.getInstance().playBeep();
        updateRemainingText();
    }
}
