/*
 * An image view used as the tap-to-focus marker. showCameraFocus stores a screen point and runs a
 * 300 ms animator that shrinks the marker from full size to mScale of it. Each animation frame
 * lays the view out by hand, centred on the stored point, with its width and height scaled by the
 * current value.
 */
package com.prisario.camera.overlay.view;

import photo.selfie.sweet.effect.camera.R;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;


public class CameraFocusView extends AppCompatImageView {

    private float mRawX;
    private float mRawY;
    private int mWidth;
    private int mHeight;
    private float mScale;

    private ValueAnimator mSizeAnimator;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraFocusView);
        // Width and height both default to 76dp when the attributes are absent.
        int defaultValue = DensityUtil.dp2px(context, 76);
        mWidth = typedArray.getDimensionPixelSize(R.styleable.CameraFocusView_focusWidth, defaultValue);
        mHeight = typedArray.getDimensionPixelSize(R.styleable.CameraFocusView_focusHeight, defaultValue);
        mScale = typedArray.getFloat(R.styleable.CameraFocusView_focusScale, 0.666f);
        typedArray.recycle();
    }

    private void showCameraFocusLayout(float scale) {
        int width = (int) (mWidth * scale);
        int height = (int) (mHeight * scale);
        // Example: a 228 px width at scale 0.666 gives 151 px, so left is rawX minus 75 after
        // integer halving.
        int left = (int) (mRawX - width / 2);
        int top = (int) (mRawY - height / 2);
        layout(left, top, left + width, top + height);
    }

    public int getFocusWidth() {
        return mWidth;
    }

    public void showCameraFocus(float rawX, float rawY) {
        // The animator is built once and then reused. A running one is ended first, which jumps it
        // to its final value before it restarts at the new point.
        if (mSizeAnimator == null) {
            mSizeAnimator = ValueAnimator.ofFloat(1f, mScale)
                    .setDuration(300);
            mSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    showCameraFocusLayout((Float) animation.getAnimatedValue());
                }
            });
        } else if (mSizeAnimator.isRunning()) {
            mSizeAnimator.end();
        }
        mRawX = rawX;
        mRawY = rawY;
        mSizeAnimator.start();
        setVisibility(View.VISIBLE);
    }
}
